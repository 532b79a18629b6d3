package com.cynetor.vnwebsdk.deeplink

import android.net.Uri
import android.view.View
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.TestHost
import com.cynetor.vnwebsdk.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VNWalletDeepLinkHandlerTest {
    private val handler = VNWalletDeepLinkHandler()

    @Before
    fun setUp() = TestHost.reset()

    private fun routeOpenedBy(link: String): String? =
        TestHost.started { handler.handleDeepLink(View(it), Uri.parse(link), it) }?.let { TestHost.config(it).route }

    @Test
    fun aLinkIsHandledWhenItsHostHasVnAndItsPathStartsWithWallet() {
        assertTrue(handler.canHandleDeepLink(Uri.parse("https://app.vn.example/wallet/scanner")))
        assertFalse(handler.canHandleDeepLink(Uri.parse("https://app.VN.example/wallet")))
        assertFalse(handler.canHandleDeepLink(Uri.parse("https://app.vn.example/profile/settings")))
    }

    @Test
    fun eachWalletLinkOpensItsRoute() {
        assertEquals("/wallet?showBadge=1", routeOpenedBy("https://vn.example/wallet?showBadge=1"))
        assertEquals("/wallet/scanner", routeOpenedBy("https://vn.example/wallet/scanner"))
        assertEquals("/profile/settings", routeOpenedBy("https://vn.example/wallet/profile/settings"))
        assertEquals("/wallet", routeOpenedBy("https://vn.example/wallet?other=1"))
        assertNull(routeOpenedBy("https://vn.example/wallet/unknown"))
    }

    @Test
    fun aSignedInUserWithoutATokenOpensNothing() {
        CyneTorWeb.setCurrentUser(User("user-7"))
        CyneTorWeb.setPrivateKeyFileName("missing.pem")

        assertNull(routeOpenedBy("https://vn.example/wallet/scanner"))
    }
}
