package com.cynetor.vnwebsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.protocol.TransactionData
import com.cynetor.vnwebsdk.protocol.VNAnalyticsInterface
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.protocol.VNPaymentProcessorInterface
import com.cynetor.vnwebsdk.types.VNWebPageType
import com.cynetor.vnwebsdk.view.WebViewFragment
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import kotlinx.serialization.json.Json
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part: its listeners record what reaches them, and it opens screens through the
 * SDK. The page's part: posting on the bridge and reading what the screen evaluated.
 */
object TestHost : VNNavigationControllerInterface, VNAnalyticsInterface, VNPaymentProcessorInterface {
    val calls = mutableListOf<String>()
    var payment: PaymentRepresentable? = null

    /** CyneTorWeb lives as long as the test run: the listeners are added once, the calls cleared each test. */
    fun reset() {
        if (CyneTorWeb.getAnalyticsListeners()?.contains(this) != true) {
            VNNavigationController.addNavigationListener(this)
            CyneTorWeb.addAnalyticsListener(this)
            CyneTorWeb.addProcessorListener(this)
        }
        calls.clear()
        payment = null
        CyneTorWeb.setDomain("http://localhost:8080/")
        CyneTorWeb.setCurrentUser(null)
        CyneTorWeb.setSupportsMultipleOrders(false)
    }

    fun started(show: (Context) -> Unit): Intent? {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        show(host)
        return shadowOf(host).nextStartedActivity
    }

    fun open(show: (Context) -> Unit): VNWebViewActivity =
        Robolectric.buildActivity(VNWebViewActivity::class.java, started(show)!!).setup().get()

    fun config(intent: Intent): DeepLinkConfig =
        Json.decodeFromString(DeepLinkConfig.serializer(), intent.getStringExtra("WEBVIEW_EXTRA_ID")!!)

    override fun vnFinish() { calls += "vnFinish" }
    override fun vnDidDismissWebView(pageType: VNWebPageType) { calls += "vnDidDismissWebView $pageType" }
    override fun vnFinish(pageType: VNWebPageType, originContext: String) { calls += "vnFinish $pageType $originContext" }

    override fun trackUserId(id: String) { calls += "trackUserId $id" }
    override fun trackUserAffiliations(affiliations: List<String>) { calls += "trackUserAffiliations $affiliations" }
    override fun trackRvcSelection(id: String, name: String, category: String) { calls += "trackRvcSelection $id $name $category" }
    override fun trackMenuItemSelection(id: String, name: String, category: String, variant: String, price: Double) {
        calls += "trackMenuItemSelection $id $name $category $variant $price"
    }
    override fun trackBeginCheckout() { calls += "trackBeginCheckout" }
    override fun trackAddItemToCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {
        calls += "trackAddItemToCart $id $name $category $variant $price $quantity"
    }
    override fun trackRemoveItemFromCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {
        calls += "trackRemoveItemFromCart $id $name $category $variant $price $quantity"
    }
    override fun trackCompletedPurchase(id: String, quantity: Int, discount: Double, tips: Double, tax: Double, total: Double, paymentTypes: String) {
        calls += "trackCompletedPurchase $id $quantity $discount $tips $tax $total $paymentTypes"
    }
    override fun trackCheckoutProgress(id: String, state: String) { calls += "trackCheckoutProgress $id $state" }

    override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {
        calls += "processPayment $transactionData"
        payment?.let(completion)
    }
    override fun completedPayment(id: String, quantity: Int, discount: Double, tips: Double, tax: Double, total: Double, paymentTypes: String) {
        calls += "completedPayment $id $quantity $discount $tips $tax $total $paymentTypes"
    }
}

val VNWebViewActivity.webView: WebView get() = findViewById(R.id.webviewView)

/** The page posts a message on the VN_DATA_BRIDGE interface that the screen registered. */
fun VNWebViewActivity.post(message: String) {
    (shadowOf(webView).getJavascriptInterface("VN_DATA_BRIDGE") as WebViewFragment.JsBridgeInterface).jsBridgePostMessage(message)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The JSON that the screen last handed the page through window.CYNETOR_WEBSDK.[bridge]('base64'). */
fun VNWebViewActivity.lastSent(bridge: String): String? {
    val script = shadowOf(webView).lastEvaluatedJavascript ?: return null
    val prefix = "window.CYNETOR_WEBSDK.$bridge('"
    if (!script.startsWith(prefix)) return null
    return String(Base64.decode(script.removePrefix(prefix).removeSuffix("')"), Base64.DEFAULT))
}

/** A fresh EC P-256 key pair, and its private key as PEM text. */
fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

fun KeyPair.privatePem(): String =
    "-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(private.encoded) + "\n-----END PRIVATE KEY-----\n"
