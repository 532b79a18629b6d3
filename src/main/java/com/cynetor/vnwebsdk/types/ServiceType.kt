/*
 * Enumerates the two service types, each serialized under a SerialName string equal to its value
 * field.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service type enum
 */
@Serializable
enum class ServiceType(val value: String) {
    @SerialName("Delivery")
    DELIVERY("Delivery"),

    @SerialName("Pickup")
    PICKUP("Pickup");
}
