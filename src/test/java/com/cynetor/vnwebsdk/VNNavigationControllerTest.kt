package com.cynetor.vnwebsdk

import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VNNavigationControllerTest {
    @Before
    fun setUp() = TestHost.reset()

    @Test
    fun showFnBOpensTheWebViewScreenOnTheDomainWithTheConfig() {
        val screen = TestHost.open { VNNavigationController.showFnB(ServiceType.PICKUP, it) }

        assertEquals(VNWebViewActivity::class.java.name, screen.intent.component?.className)
        assertEquals("http://localhost:8080/", shadowOf(screen.webView).lastLoadedUrl)
        val config = TestHost.config(screen.intent)
        assertEquals(ProductType.FOOD, config.type)
        assertEquals(ServiceType.PICKUP, config.category)
    }

    @Test
    fun aProductScreenCarriesItsIdsTheSignedUserAndTheTheme() {
        CyneTorWeb.setCurrentUser(User("user-7"))
        CyneTorWeb.setPrivateKey(newKeyPair().privatePem())

        val intent = TestHost.started {
            VNNavigationController.showExperienceDetails("menu-1", "item-2", "event-3", context = it)
        }!!

        val json = intent.getStringExtra("WEBVIEW_EXTRA_ID")!!
        listOf(
            "\"product_type\":\"Experience\"", "\"menu_id\":\"menu-1\"", "\"item_id\":\"item-2\"",
            "\"event_id\":\"event-3\"", "\"user\":{\"id\":\"user-7\"}", "\"platform\":\"android\"",
            "\"sdk_version\":\"1.0.0\"", "\"bg_color\":\"#1a3c6e\"", "\"accent_color\":\"#ffffff\"",
        ).forEach { assertTrue("$it in $json", json.contains(it)) }
        assertNotNull(TestHost.config(intent).bearerToken)
        assertEquals("Activity", intent.getStringExtra("WEBVIEW_EXTRA_ORIGIN_CONTEXT"))
    }

    @Test
    fun aSignedInUserWithoutAKeyOpensNothing() {
        CyneTorWeb.setCurrentUser(User("user-7"))
        CyneTorWeb.setPrivateKeyFileName("missing.pem")

        assertNull(TestHost.started { VNNavigationController.showFnB(it) })
    }

    @Test
    fun aRouteScreenCarriesItsRoute() {
        assertEquals("/orders/42", TestHost.config(TestHost.started { VNNavigationController.showOrderReceipt("42", it) }!!).route)
        assertEquals("/wallet?showPayments=1", TestHost.config(TestHost.started { VNNavigationController.showPayments(it) }!!).route)
    }
}
