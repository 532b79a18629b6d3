/*
 * Enumerates product types, each serialized under a capitalized SerialName that matches its value
 * string, with ALL listed beside Food, Merchandise and Experience.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Product type enum
 */
@Serializable
enum class ProductType(val value: String) {
    @SerialName("Food")
    FOOD("Food"),

    @SerialName("Merchandise")
    MERCHANDISE("Merchandise"),

    @SerialName("Experience")
    EXPERIENCE("Experience"),

    @SerialName("All")
    ALL("All");
}
