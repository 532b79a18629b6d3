/*
 * Lists analytics event kinds. Each value string equals its constant name, and serialization uses
 * the constant names because no SerialName is set.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.Serializable

@Serializable
enum class AnalyticsEvent(val value: String) {
    TRACK_USER("TRACK_USER"),
    TRACK_USER_AFFILIATIONS("TRACK_USER_AFFILIATIONS"),
    TRACK_RVC_SELECTION("TRACK_RVC_SELECTION"),
    TRACK_MENU_ITEM_SELECTION("TRACK_MENU_ITEM_SELECTION"),
    BEGIN_CHECKOUT("BEGIN_CHECKOUT"),
    ADD_ITEM_TO_CART("ADD_ITEM_TO_CART"),
    REMOVE_ITEM_FROM_CART("REMOVE_ITEM_FROM_CART"),
    COMPLETED_PURCHASE("COMPLETED_PURCHASE"),
    CHECKOUT_PROGRESS("CHECKOUT_PROGRESS"),
}
