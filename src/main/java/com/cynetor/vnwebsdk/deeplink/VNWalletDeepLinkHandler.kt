/*
 * Turns wallet deep-link URIs into a web view screen. `canHandleDeepLink` decides whether a URI
 * belongs here, and `handleDeepLink` repeats that check. `handleDeepLink` then tries two exact
 * path-plus-query forms, and after that falls back to matching the path alone. Every matched
 * branch collects the same session and theme values: bearer token, external-payment flag, app
 * version and two colors. It packs them with the current user and a route into a `DeepLinkConfig`,
 * asks `VNNavigationController` for an intent, and starts that intent from the given context. The
 * handler keeps no state, so each call reads fresh values from `CyneTorWeb` and the resources.
 */
package com.cynetor.vnwebsdk.deeplink

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.protocol.VNDeepLinkable

/**
 * Stateless implementation of `VNDeepLinkable`. Holding one instance or creating one per link
 * behaves the same, because nothing is cached between calls.
 */
class VNWalletDeepLinkHandler : VNDeepLinkable {

    /**
     * Two conditions must both hold. The host must contain the exact lowercase substring "vn",
     * checked case-sensitively, so "app.vn.example" passes (index 4) but "APP.VN.EXAMPLE" gives -1
     * and fails. The path must start with "/wallet", which is a prefix test, so "/walletx" also
     * passes. A null host maps to -1 and a null path maps to false, so either one rejects the URI.
     */
    override fun canHandleDeepLink(uri: Uri): Boolean {
        return (uri.host?.indexOf("vn", ignoreCase = false) ?: -1) >= 0 && (uri.path?.startsWith("/wallet") ?: false)
    }

    override fun handleDeepLink(view: View, uri: Uri, context: Context) {
        // Handles direct calls that skip `canHandleDeepLink`. A URI outside the accepted host and
        // path returns silently without starting anything.
        if (!canHandleDeepLink(uri)) {
            return
        }

        // The query-aware matching runs only when a query exists. A URI with no query skips
        // straight to the path-only matching below.
        uri.query?.let { query ->
            val urlString = "${uri.path}?${query}"
            when (urlString) {
                "/wallet?showPayments=1" -> {
                    // Each branch fetches the token at the moment the link is handled, so the
                    // screen gets whatever `CyneTorWeb` holds for this context right now.
                    val authToken = CyneTorWeb.getBearerToken(context)
                    // The Boolean becomes the text "true" or "false", because the config carries
                    // this flag as a string.
                    val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                    // Reads the version name from the SDK's string resources rather than from the
                    // package manager.
                    val appVersion = context.getString(R.string.vn_app_version)
                    // `getColor` returns an ARGB int. Masking with `0xFFFFFF` drops the alpha
                    // byte, and `%06x` pads to six lowercase hex digits. For example, `0xFF1A2B3C`
                    // becomes "#1a2b3c" and `0xFF0000FF` becomes "#0000ff". Any transparency in
                    // the color resource is lost.
                    val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                    val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                    // The config's route keeps the query, so the web view is asked to open the
                    // payments view of the wallet rather than the bare wallet page.
                    VNNavigationController.getWebviewIntent(
                            DeepLinkConfig(
                                user = CyneTorWeb.getCurrentUser(),
                                route = "/wallet?showPayments=1",
                                platform = "android",
                                bearerToken = authToken,
                                isExternalPaymentProcessor = isExternalPayment,
                                cyneTorAppVersionName = appVersion,
                                primaryColorHex = colorPrimary,
                                onPrimaryColorHex = colorOnPrimary
                            ),
                            context
                        )?.let {
                            // The intent starts from whatever context was passed in. If
                            // `getWebviewIntent` returns null, nothing opens and the method still
                            // returns.
                            context.startActivity(it)
                        }
                    // Returning here stops the path-only matching below, which would otherwise
                    // open the "/wallet" route a second time for the same link.
                    return
                }
                "/wallet?showBadge=1" -> {
                    // Same steps as the payments case. Only the route differs, and it also keeps
                    // its query.
                    val authToken = CyneTorWeb.getBearerToken(context)
                    val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                    val appVersion = context.getString(R.string.vn_app_version)
                    val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                    val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                    VNNavigationController.getWebviewIntent(
                            DeepLinkConfig(
                                user = CyneTorWeb.getCurrentUser(),
                                route = "/wallet?showBadge=1",
                                platform = "android",
                                bearerToken = authToken,
                                isExternalPaymentProcessor = isExternalPayment,
                                cyneTorAppVersionName = appVersion,
                                primaryColorHex = colorPrimary,
                                onPrimaryColorHex = colorOnPrimary
                            ),
                            context
                        )?.let {
                            // Started the same way as the payments case, and only when an intent
                            // is returned.
                            context.startActivity(it)
                        }
                    // Returns for the same reason as the payments case: without it, path "/wallet"
                    // would match again below.
                    return
                }
            }
        }

        // Path matching is exact equality and ignores any query. A trailing slash such as
        // "/wallet/", or any path not listed, matches no case and the call ends without opening
        // anything.
        when (uri.path) {
            "/wallet/profile/settings" -> {
                // This case drops the "/wallet" prefix: the link path "/wallet/profile/settings"
                // is sent to the web view as route "/profile/settings". All the other cases pass
                // their matched path through unchanged.
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                // The `DeepLinkConfig` fields are the same in every case apart from `route`. A
                // field added here must be added to each case to stay consistent.
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/profile/settings",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        // The settings screen opens only when an intent comes back.
                        context.startActivity(it)
                    }
            }
            "/profile/settings" -> {
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/profile/settings",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        context.startActivity(it)
                    }
            }
            "/wallet" -> {
                // Reached for a bare "/wallet" path. That includes links with no query and links
                // whose query did not exactly match either query case above.
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                // Like every branch, this unwraps the intent with a safe call. When
                // getWebviewIntent yields null here, nothing is started.
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                        user = CyneTorWeb.getCurrentUser(),
                        route = "/wallet",
                        platform = "android",
                        bearerToken = authToken,
                        isExternalPaymentProcessor = isExternalPayment,
                        cyneTorAppVersionName = appVersion,
                        primaryColorHex = colorPrimary,
                        onPrimaryColorHex = colorOnPrimary
                    ),
                    context
                )?.let {
                    context.startActivity(it)
                }
            }
            "/wallet/scanner" -> {
                // The scanner route equals the matched path, so the web view receives
                // "/wallet/scanner" as is.
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/scanner",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        // Started from the caller's context, like every other case.
                        context.startActivity(it)
                    }
            }
            "/wallet/qrcode" -> {
                // The QR code route is passed through unchanged as "/wallet/qrcode".
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/qrcode",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        context.startActivity(it)
                    }
            }
            "/wallet/virtual-currency/activity" -> {
                // The virtual-currency cases below each forward their full three-segment path as
                // the route, for example "/wallet/virtual-currency/activity".
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/virtual-currency/activity",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        context.startActivity(it)
                    }
            }
            "/wallet/virtual-currency/awards-rules" -> {
                // Same construction as the activity case. Only the route string differs, here
                // "/wallet/virtual-currency/awards-rules".
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/virtual-currency/awards-rules",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        context.startActivity(it)
                    }
            }
            "/wallet/virtual-currency/transfer" -> {
                // The transfer screen receives the same token, flag, version and colors as every
                // other case, read fresh for this call.
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/virtual-currency/transfer",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        context.startActivity(it)
                    }
            }
            "/wallet/scan-and-pay" -> {
                // Last path case. A path that reaches here and does not equal
                // "/wallet/scan-and-pay" opens nothing.
                val authToken = CyneTorWeb.getBearerToken(context)
                val isExternalPayment = CyneTorWeb.isExternalPaymentProcessor().toString()
                val appVersion = context.getString(R.string.vn_app_version)
                val colorPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorPrimary))
                val colorOnPrimary = String.format("#%06x", 0xFFFFFF and ContextCompat.getColor(context, R.color.vnColorOnPrimary))
                VNNavigationController.getWebviewIntent(
                        DeepLinkConfig(
                            user = CyneTorWeb.getCurrentUser(),
                            route = "/wallet/scan-and-pay",
                            platform = "android",
                            bearerToken = authToken,
                            isExternalPaymentProcessor = isExternalPayment,
                            cyneTorAppVersionName = appVersion,
                            primaryColorHex = colorPrimary,
                            onPrimaryColorHex = colorOnPrimary
                        ),
                        context
                    )?.let {
                        // As in every case, a null intent from `getWebviewIntent` ends the call
                        // quietly, with no error or fallback screen.
                        context.startActivity(it)
                    }
            }
        }
    }
}
