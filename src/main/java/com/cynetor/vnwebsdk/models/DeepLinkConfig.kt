/*
 * Holds the settings that open a deep link, as one serializable record whose Kotlin property names
 * are mapped to snake_case keys. Every property is mutable, and all but one are nullable and
 * default to null.
 */
package com.cynetor.vnwebsdk.models

import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Several keys differ from the property names: primaryColorHex travels as bg_color,
 * onPrimaryColorHex as accent_color, and cyneTorAppVersionName as sdk_version.
 * isExternalPaymentProcessor is a String, so it is written as the text "false", not a boolean.
 * When decoding, a missing key falls back to its default value.
 */
@Serializable
data class DeepLinkConfig(
    @SerialName("product_type")
    var type: ProductType? = null,
    @SerialName("service_type")
    var category: ServiceType? = null,
    @SerialName("event_id")
    var eventId: String? = null,
    @SerialName("menu_id")
    var menuId: String? = null,
    @SerialName("item_id")
    var itemId: String? = null,
    @SerialName("variant_id")
    var variantId: String? = null,
    @SerialName("user")
    var user: User? = null,
    @SerialName("route")
    var route: String? = null,
    @SerialName("platform")
    var platform: String? = null,
    @SerialName("bearer_token")
    var bearerToken: String? = null,
    @SerialName("is_external_payment_processor")
    var isExternalPaymentProcessor: String = "false",
    @SerialName("sdk_version")
    var cyneTorAppVersionName: String? = null,
    @SerialName("bg_color")
    var primaryColorHex: String? = null,
    @SerialName("accent_color")
    var onPrimaryColorHex: String? = null,
)
