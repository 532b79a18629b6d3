package com.cynetor.vnwebsdk.protocol

/**
 * Implemented by the host app to hear the page's analytics events.
 */
interface VNAnalyticsInterface {
    fun trackUserId(id: String)

    fun trackUserAffiliations(affiliations: List<String>)

    fun trackRvcSelection(id: String, name: String, category: String)

    fun trackMenuItemSelection(id: String, name: String, category: String, variant: String, price: Double)

    fun trackBeginCheckout()

    fun trackAddItemToCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long)

    fun trackRemoveItemFromCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long)

    fun trackCompletedPurchase(id: String, quantity: Int, discount: Double, tips: Double, tax: Double, total: Double, paymentTypes: String)

    fun trackCheckoutProgress(id: String, state: String)
}
