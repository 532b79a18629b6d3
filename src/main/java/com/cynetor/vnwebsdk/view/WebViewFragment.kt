/*
 * Hosts a WebView that loads the SDK's current domain and exchanges JSON messages with the page in
 * both directions. The page posts a serialized BridgeDataConfig through the VN_DATA_BRIDGE object,
 * and onDataReceived dispatches it by method to the brightness, location, analytics, payment and
 * modal-state handlers. Native code talks back through evaluateJavascript: sendConfig pushes the
 * raw deep link extra after each finished page load, and sendData posts results such as a
 * location, a payment nonce or a go-back request. Shared state includes the deep link config read
 * from the activity intent, the cached screen brightness, the modal flags, the pending WebView
 * permission request and the location client. Closing notifies the navigation listeners before it
 * finishes the activity and destroys the WebView.
 */
package com.cynetor.vnwebsdk.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.extensions.getAsJsonArray
import com.cynetor.vnwebsdk.extensions.getAsString
import com.cynetor.vnwebsdk.models.BridgeDataConfig
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.protocol.TransactionData
import com.cynetor.vnwebsdk.types.AnalyticsEvent
import com.cynetor.vnwebsdk.types.BridgeDataMethod
import com.cynetor.vnwebsdk.types.VNWebPageType
import com.cynetor.vnwebsdk.util.Utils

import java.net.URL

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

class WebViewFragment : Fragment() {
    private lateinit var webView: WebView
    private lateinit var deepLinkConfig: DeepLinkConfig

    /**
     * Holds the latest WebView permission request so the dialog buttons and
     * onRequestPermissionsResult can grant or deny it later. Each new request replaces the
     * previous one.
     */
    private lateinit var permissionRequest: PermissionRequest

    /**
     * These three are set together in getLastKnownLocation; onDestroy checks locationCallback to
     * tell whether updates were ever requested.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    /**
     * Window brightness captured in onViewCreated and restored when the page sends
     * SET_BRIGHTNESS_LEVEL without a level. A negative value means the window has no brightness
     * override.
     */
    private var cachedBrightness: Float = 0f

    /**
     * Set only from SDK_MODAL_OPEN messages; goBack reads them to decide whether back should close
     * a modal instead of navigating.
     */
    private var isBadgeModalOpen: Boolean = false
    private var isPaymentsModalOpen: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vn_fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.webviewView)
        // Remote debugging of web contents is turned on only when the host app is built
        // debuggable. The setting is static, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The clients are attached before loadUrl so the first page load already triggers
        // onPageFinished and sendConfig.
        webView.webViewClient = getWebViewClient()
        webView.webChromeClient = getWebChromeClient()
        // JavaScript must be on for both the bridge object and the evaluateJavascript calls to
        // work.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets media start without a tap, which the camera scanning flow in onPermissionRequest
        // relies on.
        webView.settings.mediaPlaybackRequiresUserGesture = false

        context?.apply {
            // Exposes the bridge as window.VN_DATA_BRIDGE before the first load; only
            // jsBridgePostMessage is callable from the page because it is the only method
            // annotated with @JavascriptInterface.
            webView.addJavascriptInterface(getJsBridgeInterface(this), "VN_DATA_BRIDGE")
        }

        webView.loadUrl(CyneTorWeb.getCurrentDomain())

        activity?.apply {
            val layoutParams = window.attributes
            cachedBrightness = layoutParams.screenBrightness

            // The deep link extra must be present: the !! throws if the activity was started
            // without it, and goBack later reads deepLinkConfig.route.
            val serializedDeepLinkConfig = intent.getStringExtra("WEBVIEW_EXTRA_ID")
            deepLinkConfig = Json.decodeFromString(DeepLinkConfig.serializer(), serializedDeepLinkConfig!!)
        }

        // The back chevron routes through goBack, so an open modal is closed before history
        // navigation happens.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.chevron_left)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { goBack() }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.vn_main_menu)
        // Every menu click is reported as consumed, but only action_close does anything.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (it.itemId == R.id.action_close) {
                handleClose()
            }
            return@setOnMenuItemClickListener true
        }

        context?.apply {
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setTint(ContextCompat.getColor(this, R.color.vnColorOnPrimary))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops updates that are still registered when the fragment is destroyed before the first
        // location arrives.
        if (this::locationCallback.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    /**
     * With a modal open, back asks the page to close it through SDK_GO_BACK and returns without
     * navigating. Example: route "/" with isPaymentsModalOpen true sends SDK_GO_BACK; the flags
     * stay unchanged until the page reports SDK_MODAL_OPEN again.
     */
    fun goBack() {
        if (isBadgeModalOpen ||
                isPaymentsModalOpen) {
            var shouldClosePaymentsOrBadge = true
            // When the session was opened straight into the payments or badge view, there is no
            // page under the modal, so back falls through to history or close.
            if(deepLinkConfig.route == "/wallet?showPayments=1" ||
                deepLinkConfig.route == "/wallet?showBadge=1") {
                shouldClosePaymentsOrBadge = false
            }
    
            if (shouldClosePaymentsOrBadge) {
                sendData(BridgeDataConfig(BridgeDataMethod.SDK_GO_BACK))
                return
            }
        }
        // Without web history to pop, back closes the whole screen.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            handleClose()
        }
    }

    private fun sendConfig() {
        activity?.apply {
            // Sends the raw intent string rather than re-serializing deepLinkConfig.
            // encodeForJSEval prepares it for embedding inside the single-quoted JavaScript string
            // literal.
            val payloadBridge: String = intent.getStringExtra("WEBVIEW_EXTRA_ID")!!
            webView.evaluateJavascript("window.CYNETOR_WEBSDK.DEEPLINK_BRIDGE('${Utils.encodeForJSEval(payloadBridge)}')", null)
        }
    }

    /**
     * Serializes on the calling thread and then moves to the UI thread, because callers include
     * the JavaScript bridge thread and location and payment callbacks. Nothing is sent when the
     * fragment has no activity.
     */
    private fun sendData(data: BridgeDataConfig) {
        val serializedData = Json.encodeToString(data)

        activity?.apply {
            Utils.Thread.runOnUiThread(this, Runnable {
                webView.evaluateJavascript("window.CYNETOR_WEBSDK.DATA_BRIDGE('${Utils.encodeForJSEval(serializedData)}')", null)
            })
        }
    }

    private fun getWebViewClient() : WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view : WebView?, url : String?) {
                super.onPageFinished(view, url)
                // Runs after every finished page load, so each new page receives the deep link
                // payload again.
                sendConfig()
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Apps without multiple-order support lose the back chevron once an order page is
                // reached, which leaves the close menu item as the way out. Example:
                // "/experience_orders/42" matches only the second check, because its "orders/"
                // follows an underscore and not a slash.
                if (!CyneTorWeb.getSupportsMultipleOrders()) {
                    val urlPath = URL(url).path
                    if (urlPath.contains("/orders/") || urlPath.contains("/experience_orders/")) {
                        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
                        toolbar.navigationIcon = null
                    }
                }
            }
        }
    }

    private fun getWebChromeClient() : WebChromeClient {
        return object : WebChromeClient() {
            /**
             * Only video capture is acted on. If the camera permission is already held it is
             * granted at once; otherwise a dialog explains the use, and Allow starts runtime
             * request 1010, which completes in onRequestPermissionsResult.
             */
            override fun onPermissionRequest(request: PermissionRequest) {
                permissionRequest = request
                for (permission in permissionRequest.resources) {
                    if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder(requireActivity())
                                .setTitle("Allow permission to Camera")
                                .setMessage("Camera use is limited to only this scanning session.")
                                .setPositiveButton("Allow") { dialog, _ ->
                                    dialog.dismiss()

                                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 1010)
                                }
                                .setNegativeButton("Deny") { dialog, _ ->
                                    dialog.dismiss()
                                    permissionRequest.deny()
                                }
                                .create()
                                .show()
                        } else {
                            // Grants only the video capture resource, even when the request listed
                            // several.
                            permissionRequest.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                        }
                    }
                }
            }

            /**
             * Replaces WebView's default poster, shown before a video starts, with a blank 10 by
             * 10 bitmap whose pixels start fully transparent.
             */
            override fun getDefaultVideoPoster(): Bitmap? {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request codes match those used in the code: 1010 comes from the camera dialog and 1011
        // from checkLocation. A denied location request sends nothing back to the page.
        when (requestCode) {
            1010 -> {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    permissionRequest.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                } else {
                    permissionRequest.deny()
                }
            }

            1011 -> {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    getLastKnownLocation()
                }
            }
        }
    }

    private fun getJsBridgeInterface(context: Context) : JsBridgeInterface {
        return object : JsBridgeInterface(context) {
            /**
             * Bridge calls arrive on a WebView background thread, which is why handlers that touch
             * the window or views switch to the UI thread. A missing method or one not listed here
             * is ignored.
             */
            override fun onDataReceived(data: BridgeDataConfig) {
                val method = data.method ?: return

                when (method) {
                    BridgeDataMethod.SET_BRIGHTNESS_LEVEL -> setBrightnessLevel(data)

                    BridgeDataMethod.REQUEST_LOCATION -> checkLocation()

                    BridgeDataMethod.ANALYTICS_EVENT -> handleAnalyticsEvent(data)

                    BridgeDataMethod.SDK_PAYMENT_REQUEST -> handleSDKPaymentRequest(data)

                    BridgeDataMethod.SDK_MODAL_OPEN -> handleSDKModalOpen(data)
                    else -> {}
                }
            }
        }
    }

    /**
     * The level arrives as a string and is parsed with toFloat, so "0.8" sets 0.8 and a
     * non-numeric value throws NumberFormatException. Writing the attributes back to the window is
     * what applies the change.
     */
    fun setBrightnessLevel(config: BridgeDataConfig) {
        activity?.let {
            Utils.Thread.runOnUiThread(it, Runnable {
                // Applies the requested level, or restores the cached one when none is given
                val layoutParams = it.window.attributes
                val level = config.data?.get("level")?.getAsString()
                if (level != null) {
                    layoutParams.screenBrightness = level.toFloat()
                } else {
                    layoutParams.screenBrightness = cachedBrightness
                }
                it.window.attributes = layoutParams
            })
        }
    }

    /**
     * With the permission already held it goes straight to a location fix; otherwise it requests
     * it with code 1011, and onRequestPermissionsResult continues the flow.
     */
    fun checkLocation() {
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLastKnownLocation()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1011
                )
            }
        }
    }

    //Close the view with deep link config context
    fun handleClose() {
        // Each listener gets vnFinish(), then vnDidDismissWebView with the current page type, then
        // vnFinish with the page type parsed from the URL and the origin context extra, which must
        // be present. The activity is finished and the WebView destroyed only after all listeners
        // run, since both page type lookups read webView.url.
        activity?.apply {
            VNNavigationController.navigationListeners?.forEach {
                val uri = Uri.parse(webView.url)

                it.vnFinish()
                it.vnDidDismissWebView(getWebViewPageType())

                activity?.apply {
                    val originContext = intent.getStringExtra("WEBVIEW_EXTRA_ORIGIN_CONTEXT")
                    val pageType = VNWebPageType.getType(uri.path, uri.query)
                    it.vnFinish(pageType, originContext!!)
                }
            }

            finish()
            webView.destroy()
        }
    }

    /**
     * Order matters because the checks are substring tests. Examples: "/orders/12" gives RECEIPT,
     * "/menu/5" gives MENU, "/" gives VENDORS, "/wallet" gives UNKNOWN, and "/menu/orders/1" gives
     * RECEIPT because order paths are checked first.
     */
    fun getWebViewPageType(): VNWebPageType {
        val urlPath = URL(webView.url).path

        if (urlPath.contains("/orders/") || urlPath.contains("/experience_orders/")) {
            return VNWebPageType.RECEIPT
        } else if (urlPath.contains("/menu/") || urlPath.contains("/experiences/")) {
            return VNWebPageType.MENU
        } else if (urlPath == "/") {
            return VNWebPageType.VENDORS
        }

        return VNWebPageType.UNKNOWN
    }

    // Tracks whether the badge or payments modal is open so goBack can
    // ask the web page to close it first
    fun handleSDKModalOpen(config: BridgeDataConfig) {
        // A missing key leaves its flag unchanged, and any value other than "yes" clears it.
        // Example: {"badge":"yes"} opens the badge flag and leaves payments as it was.
        val badgeOpen: String? = config.data?.get("badge")?.getAsString()
        val paymentsOpen: String? = config.data?.get("payments")?.getAsString()
        if (badgeOpen != null) {
            isBadgeModalOpen = badgeOpen == "yes"
        }
        if (paymentsOpen != null) {
            isPaymentsModalOpen = paymentsOpen == "yes"
        }
    }

    /**
     * The event string must equal an AnalyticsEvent constant name exactly, or enumValueOf throws
     * IllegalArgumentException. Every field is read as a string and converted, so a missing key
     * throws; price "4.50" becomes 4.5 and quantity "2" becomes 2L.
     */
    fun handleAnalyticsEvent(config: BridgeDataConfig) {
        val event = config.data?.get("event")?.getAsString()
        when (enumValueOf<AnalyticsEvent>(event!!)) {
            AnalyticsEvent.TRACK_USER -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackUserId(this["id"]?.getAsString()!!)
                    }
                }
            }
            AnalyticsEvent.TRACK_USER_AFFILIATIONS -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        //Each affiliation is an object; only its name is reported
                        val affiliationOptions = this["affiliations"]!!
                        val affiliationsArray = affiliationOptions.getAsJsonArray()!!
                        val affiliations = mutableListOf<String>()
                        affiliationsArray.forEach {
                            // Each affiliation must decode as a map of strings with a name key.
                            // Example: [{"name":"A"},{"name":"B"}] reports ["A","B"]; the list is
                            // rebuilt for every listener.
                            val affiliation = Json.decodeFromJsonElement<Map<String,String>>(it)
                            val affiliationName = affiliation["name"]!!
                            affiliations.add(affiliationName)
                        }
                        it.trackUserAffiliations(affiliations.toList())
                    }
                }
            }
            AnalyticsEvent.TRACK_RVC_SELECTION -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackRvcSelection(this["id"]?.getAsString()!!, this["name"]?.getAsString()!!, this["category"]?.getAsString()!!)
                    }
                }
            }
            AnalyticsEvent.TRACK_MENU_ITEM_SELECTION -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackMenuItemSelection(this["id"]?.getAsString()!!, this["name"]?.getAsString()!!, this["category"]?.getAsString()!!, this["variant"]?.getAsString()!!, this["price"]?.getAsString()!!.toDouble())
                    }
                }
            }
            AnalyticsEvent.BEGIN_CHECKOUT -> {
                CyneTorWeb.getAnalyticsListeners()?.forEach {
                    it.trackBeginCheckout()
                }
            }
            AnalyticsEvent.ADD_ITEM_TO_CART -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackAddItemToCart(this["id"]?.getAsString()!!, this["name"]?.getAsString()!!, this["category"]?.getAsString()!!, this["variant"]?.getAsString()!!, this["price"]?.getAsString()!!.toDouble(), this["quantity"]?.getAsString()!!.toLong())
                    }
                }
            }
            AnalyticsEvent.REMOVE_ITEM_FROM_CART -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackRemoveItemFromCart(this["id"]?.getAsString()!!, this["name"]?.getAsString()!!, this["category"]?.getAsString()!!, this["variant"]?.getAsString()!!, this["price"]?.getAsString()!!.toDouble(), this["quantity"]?.getAsString()!!.toLong())
                    }
                }
            }
            AnalyticsEvent.COMPLETED_PURCHASE -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackCompletedPurchase(this["id"]?.getAsString()!!, this["quantity"]?.getAsString()!!.toInt(), this["discount"]?.getAsString()!!.toDouble(), this["tips"]?.getAsString()!!.toDouble(), this["tax"]?.getAsString()!!.toDouble(), this["total"]?.getAsString()!!.toDouble(), this["paymentTypes"]?.getAsString()!!)
                    }
                    // A completed purchase reaches the processor listeners as well as the
                    // analytics listeners, with the same seven values.
                    CyneTorWeb.getProcessorListeners()?.forEach {
                        it.completedPayment(this["id"]?.getAsString()!!, this["quantity"]?.getAsString()!!.toInt(), this["discount"]?.getAsString()!!.toDouble(), this["tips"]?.getAsString()!!.toDouble(), this["tax"]?.getAsString()!!.toDouble(), this["total"]?.getAsString()!!.toDouble(), this["paymentTypes"]?.getAsString()!!)
                    }
                }
            }
            AnalyticsEvent.CHECKOUT_PROGRESS -> {
                config.data?.apply {
                    CyneTorWeb.getAnalyticsListeners()?.forEach {
                        it.trackCheckoutProgress(this["id"]?.getAsString()!!, this["state"]?.getAsString()!!)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * All seven amount and email fields are required as strings. Each processor listener gets
     * finalizePayment as its callback, and listeners are skipped while the fragment is detached.
     */
    private fun handleSDKPaymentRequest(data: BridgeDataConfig) {
        data.data?.apply {
            val transactionData = TransactionData(
                this["subtotal"]?.getAsString()!!,
                this["discount"]?.getAsString()!!,
                this["serviceCharge"]?.getAsString()!!,
                this["tax"]?.getAsString()!!,
                this["tip"]?.getAsString()!!,
                this["orderTotal"]?.getAsString()!!,
                this["email"]?.getAsString()!!,
            )
            CyneTorWeb.getProcessorListeners()?.forEach {
                if (context != null) {
                    it.processPayment(requireContext(), transactionData, ::finalizePayment)
                }
            }
        }
    }

    private fun finalizePayment(data: PaymentRepresentable) {
        val method = BridgeDataMethod.SDK_PAYMENT_REQUEST
        val nonce = data.getNonce()
        val type = data.getInstrument()
        // The reply reuses the SDK_PAYMENT_REQUEST method, so the page receives it under the same
        // method it used for the request, carrying the nonce and the instrument type.
        val bridgeData = BridgeDataConfig(method, hashMapOf("nonce" to Json.encodeToJsonElement(nonce), "type" to Json.encodeToJsonElement(type)))
        sendData(bridgeData)
    }

    /**
     * The class is open so getJsBridgeInterface can override onDataReceived; the base version
     * ignores messages. A payload that fails to decode throws on the bridge thread before any
     * handler runs.
     */
    open class JsBridgeInterface(val context: Context?) {
        @JavascriptInterface
        fun jsBridgePostMessage(serializedData : String) {
            val data: BridgeDataConfig = Json.decodeFromString(BridgeDataConfig.serializer(), serializedData)
            onDataReceived(data)
        }

        open fun onDataReceived(data: BridgeDataConfig) {}
    }

    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() {
        val activity = requireActivity()
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
            locationRequest = LocationRequest()
            // Intervals are in milliseconds. The 100 metre displacement only limits later updates,
            // and only the first one is used.
            locationRequest.interval = 250
            locationRequest.fastestInterval = 100
            locationRequest.smallestDisplacement = 100f
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    locationResult ?: return
                    if (this@WebViewFragment::locationRequest.isInitialized) {
                        if (locationResult.locations.isNotEmpty()) {
                            val location = locationResult.lastLocation
                            val method = BridgeDataMethod.REQUEST_LOCATION
                            // Coordinates are sent as decimal strings under the keys "lat" and
                            // "lon".
                            val lat = location!!.latitude.toString()
                            val lng = location.longitude.toString()
                            val bridgeData = BridgeDataConfig(
                                method,
                                hashMapOf("lat" to Json.encodeToJsonElement(lat), "lon" to Json.encodeToJsonElement(lng))
                            )
                            sendData(bridgeData)
                            // Unregistering here, after the fix has been sent, is what limits each
                            // request to a single reply.
                            fusedLocationClient.removeLocationUpdates(this)
                        }
                    }
                }
            }
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null /* Looper */
            )
        }
    }
}
