package com.cynetor.vnwebsdk.extensions

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

fun JsonElement.getAsString(): String? {
    // Strips every double quote from the JSON text, so a JSON string yields its bare content, and
    // quotes inside the value or inside nested objects are removed too.
    return  this.toString().replace("\"", "")
}

fun JsonElement.getAsStringList(): List<String>? {
    return if (this is JsonArray) {
        Json.decodeFromJsonElement<List<String>?>(
            this
        )
    } else {
        // Non-arrays give an empty list rather than null.
        listOf<String>()
    }
}

fun JsonElement.getAsJsonArray(): JsonArray? {
    return if (this is JsonArray) {
        this
    } else {
        null
    }
}
