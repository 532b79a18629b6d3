package com.cynetor.vnwebsdk.protocol

import android.content.Context

/**
 * Implemented by the host app that processes the page's payments itself.
 */
interface VNPaymentProcessorInterface {
    fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit)

    fun completedPayment(id: String, quantity: Int, discount: Double, tips: Double, tax: Double, total: Double, paymentTypes: String)
}
