/*
 * Holds a nullable bridge method together with a map of named JSON values.
 */
package com.cynetor.vnwebsdk.models

import com.cynetor.vnwebsdk.types.BridgeDataMethod
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Both properties have defaults, so JSON that lacks either key still decodes.
 */
@Serializable
data class BridgeDataConfig(
    var method: BridgeDataMethod? = null,
    var data: Map<String, JsonElement> = emptyMap()
)
