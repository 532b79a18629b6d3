package com.cynetor.vnwebsdk.extensions

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

fun JsonElement.getAsString(): String? {
    // A primitive yields its content, unescaped and without quotes; an array or object its JSON text.
    return (this as? JsonPrimitive)?.content ?: this.toString()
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
