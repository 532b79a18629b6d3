package com.cynetor.vnwebsdk.view

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.TestHost
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.VNWebViewActivity
import com.cynetor.vnwebsdk.lastSent
import com.cynetor.vnwebsdk.post
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.webView
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    private lateinit var screen: VNWebViewActivity

    @Before
    fun setUp() {
        TestHost.reset()
        screen = TestHost.open { VNNavigationController.showRvCs(it) }
    }

    private val toolbar get() = screen.findViewById<Toolbar>(R.id.toolbar)

    private fun tapBack() {
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
    }

    @Test
    fun onPageFinishedTheConfigGoesToThePage() {
        shadowOf(screen.webView).webViewClient.onPageFinished(screen.webView, "http://localhost:8080/")

        assertEquals(screen.intent.getStringExtra("WEBVIEW_EXTRA_ID"), screen.lastSent("DEEPLINK_BRIDGE"))
    }

    @Test
    fun backGoesBackInTheWebHistoryThenCloses() {
        shadowOf(screen.webView).setCanGoBack(true)
        tapBack()
        assertEquals(1, shadowOf(screen.webView).goBackInvocations)
        assertFalse(screen.isFinishing)

        shadowOf(screen.webView).setCanGoBack(false)
        tapBack()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun closeFinishesAndTellsTheListenersThePageType() {
        screen.webView.loadUrl("http://localhost:8080/orders/42?tab=1")

        toolbar.menu.performIdentifierAction(R.id.action_close, 0)

        assertTrue(screen.isFinishing)
        assertEquals(listOf("vnFinish", "vnDidDismissWebView RECEIPT", "vnFinish RECEIPT Activity"), TestHost.calls)
    }

    @Test
    fun anOrdersPageLosesTheBackIconUnlessMultipleOrdersAreSupported() {
        val client = shadowOf(screen.webView).webViewClient
        CyneTorWeb.setSupportsMultipleOrders(true)
        client.doUpdateVisitedHistory(screen.webView, "http://localhost:8080/orders/42", false)
        assertNotNull(toolbar.navigationIcon)

        CyneTorWeb.setSupportsMultipleOrders(false)
        client.doUpdateVisitedHistory(screen.webView, "http://localhost:8080/menu/3", false)
        assertNotNull(toolbar.navigationIcon)
        client.doUpdateVisitedHistory(screen.webView, "http://localhost:8080/orders/42", false)
        assertNull(toolbar.navigationIcon)
    }

    @Test
    fun brightnessIsSetAndThenRestored() {
        val before = screen.window.attributes.screenBrightness

        screen.post("""{"method":"SET_BRIGHTNESS_LEVEL","data":{"level":"0.8"}}""")
        assertEquals(0.8f, screen.window.attributes.screenBrightness)

        screen.post("""{"method":"SET_BRIGHTNESS_LEVEL"}""")
        assertEquals(before, screen.window.attributes.screenBrightness)
    }

    @Test
    fun analyticsEventsReachTheListenersParsed() {
        screen.post("""{"method":"ANALYTICS_EVENT","data":{"event":"ADD_ITEM_TO_CART","id":"i1","name":"Tea","category":"Drinks","variant":"Hot","price":"2.5","quantity":3}}""")
        screen.post("""{"method":"ANALYTICS_EVENT","data":{"event":"TRACK_USER_AFFILIATIONS","affiliations":[{"name":"Gold"},{"name":"Staff"}]}}""")
        screen.post("""{"method":"ANALYTICS_EVENT","data":{"event":"COMPLETED_PURCHASE","id":"o1","quantity":"2","discount":"1","tips":"0.5","tax":"0.3","total":"9.8","paymentTypes":"card"}}""")

        assertEquals(
            listOf(
                "trackAddItemToCart i1 Tea Drinks Hot 2.5 3",
                "trackUserAffiliations [Gold, Staff]",
                "trackCompletedPurchase o1 2 1.0 0.5 0.3 9.8 card",
                "completedPayment o1 2 1.0 0.5 0.3 9.8 card",
            ),
            TestHost.calls,
        )
    }

    @Test
    fun aPaymentRequestGoesToTheProcessorAndItsAnswerToThePage() {
        TestHost.payment = object : PaymentRepresentable {
            override fun getNonce() = "nonce-1"
            override fun getInstrument() = "card"
        }

        screen.post("""{"method":"SDK_PAYMENT_REQUEST","data":{"subtotal":"10","discount":"1","serviceCharge":"0.5","tax":"0.8","tip":"1","orderTotal":"11.3","email":"a@b.c"}}""")

        assertEquals(
            listOf("processPayment TransactionData(subtotal=10, discount=1, serviceCharge=0.5, tax=0.8, tip=1, orderTotal=11.3, email=a@b.c)"),
            TestHost.calls,
        )
        assertEquals(
            Json.parseToJsonElement("""{"method":"SDK_PAYMENT_REQUEST","data":{"nonce":"nonce-1","type":"card"}}"""),
            Json.parseToJsonElement(screen.lastSent("DATA_BRIDGE")!!),
        )
    }

    @Test
    fun withAModalOpenBackAsksThePageToGoBackExceptOnThePaymentsRoute() {
        screen.post("""{"method":"SDK_MODAL_OPEN","data":{"badge":"yes"}}""")
        tapBack()
        assertEquals("""{"method":"SDK_GO_BACK"}""", screen.lastSent("DATA_BRIDGE"))
        assertFalse(screen.isFinishing)

        screen = TestHost.open { VNNavigationController.showPayments(it) }
        screen.post("""{"method":"SDK_MODAL_OPEN","data":{"payments":"yes"}}""")
        tapBack()
        assertTrue(screen.isFinishing)
    }

    private class Request : PermissionRequest() {
        val granted = mutableListOf<String>()
        override fun getOrigin(): Uri = Uri.parse("http://localhost:8080/")
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>) { granted += resources }
        override fun deny() {}
    }

    @Test
    fun theCameraIsAskedForBeforeThePageGetsIt() {
        val request = Request()
        shadowOf(screen.webView).webChromeClient.onPermissionRequest(request)

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        grantRequested(Manifest.permission.CAMERA)

        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), request.granted)
    }

    @Test
    fun aGrantedCameraGoesToThePageAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val request = Request()

        shadowOf(screen.webView).webChromeClient.onPermissionRequest(request)

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), request.granted)
    }

    /** The system's answer: the permission that the screen asked for is granted and reported back. */
    private fun grantRequested(permission: String) {
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(permission), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun setLocation() {
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12 }
        shadowOf(screen.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    private fun assertLocationSent() {
        val sent = Json.parseToJsonElement(screen.lastSent("DATA_BRIDGE")!!)
        assertEquals(Json.parseToJsonElement("""{"method":"REQUEST_LOCATION","data":{"lat":"51.5","lon":"-0.12"}}"""), sent)
    }

    @Test
    fun aLocationRequestIsAnsweredWithLatAndLon() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        setLocation()

        screen.post("""{"method":"REQUEST_LOCATION"}""")

        assertLocationSent()
    }

    @Test
    fun aLocationRequestWaitsForThePermission() {
        setLocation()

        screen.post("""{"method":"REQUEST_LOCATION"}""")
        assertNull(screen.lastSent("DATA_BRIDGE"))

        grantRequested(Manifest.permission.ACCESS_FINE_LOCATION)
        assertLocationSent()
    }
}
