package com.cynetor.vnwebsdk.protocol

/**
 * A payment that the host's processor completed, handed back to the page.
 */
interface PaymentRepresentable {
    fun getNonce(): String

    fun getInstrument(): String
}
