package com.cynetor.vnwebsdk

import android.content.Context
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.protocol.VNAnalyticsInterface
import com.cynetor.vnwebsdk.protocol.VNPaymentProcessorInterface
import com.cynetor.vnwebsdk.util.PrivateKeyUtil

const val TAG = "CyneTorWeb"

/**
 * The host app's settings for the web view: the web app's domain, the key that signs the bearer
 * token, the signed-in user, the two flags and the listeners that the page's messages reach.
 */
object CyneTorWeb {
    internal var currentUser: User? = null
    internal var isExternalPaymentProcessor: Boolean = false

    private var domain: String = ""
    private var privateKeyFileName: String? = null
    private var privateKey: String? = null
    private var supportsMultipleOrders: Boolean = false

    // Should last for the duration of the app lifecycle
    private val analyticsListeners = mutableListOf<VNAnalyticsInterface>()
    private val processorListeners = mutableListOf<VNPaymentProcessorInterface>()

    fun setDomain(domain: String) {
        this.domain = domain
    }

    fun getCurrentDomain(): String = domain

    /**
     * The name of a PEM file in the app's assets that holds the EC private key.
     */
    fun setPrivateKeyFileName(fileName: String) {
        privateKeyFileName = fileName
        privateKey = null
    }

    /**
     * The EC private key as PEM text.
     */
    fun setPrivateKey(pem: String) {
        privateKey = pem
        privateKeyFileName = null
    }

    /**
     * A null user signs the current user out.
     */
    fun setCurrentUser(user: User?) {
        currentUser = user
    }

    fun getCurrentUser(): User? = currentUser

    fun setExternalPaymentProcessor(isExternal: Boolean) {
        isExternalPaymentProcessor = isExternal
    }

    fun isExternalPaymentProcessor(): Boolean = isExternalPaymentProcessor

    fun setSupportsMultipleOrders(supports: Boolean) {
        supportsMultipleOrders = supports
    }

    fun getSupportsMultipleOrders(): Boolean = supportsMultipleOrders

    fun addAnalyticsListener(listener: VNAnalyticsInterface) {
        analyticsListeners.add(listener)
    }

    fun getAnalyticsListeners(): List<VNAnalyticsInterface>? = analyticsListeners

    fun addProcessorListener(listener: VNPaymentProcessorInterface) {
        processorListeners.add(listener)
    }

    fun getProcessorListeners(): List<VNPaymentProcessorInterface>? = processorListeners

    /**
     * The current user signed with the private key, in whichever form it was given; null with no
     * signed-in user or no key.
     */
    fun getBearerToken(context: Context): String? {
        currentUser ?: return null
        privateKeyFileName?.let { return PrivateKeyUtil.getSignedJWTFromAssets(it, context) }
        privateKey?.let { return PrivateKeyUtil.getSignedJWTFromString(it, context) }
        return null
    }
}
