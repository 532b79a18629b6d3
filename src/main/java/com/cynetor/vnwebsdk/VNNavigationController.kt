/*
 * Opens the SDK's web view screen on a chosen product list, menu, item or wallet page. Each public
 * show method builds a DeepLinkConfig at call time from CyneTorWeb.currentUser, a bearer token
 * from CyneTorWeb.getBearerToken, the platform name, the app version string and two theme colors,
 * plus the fields that pick the page. It then passes that config to getWebviewIntent and starts
 * the intent it returns. getWebviewIntent returns null when a signed-in user has no token;
 * otherwise it serializes the config to JSON and puts it in an intent extra for VNWebViewActivity.
 * The object also holds a process-wide listener list that addNavigationListener appends to.
 */
package com.cynetor.vnwebsdk

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import com.cynetor.vnwebsdk.models.DeepLinkConfig
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Controls navigation for the web view
 *
 */
object VNNavigationController {
    // Should last for the duration of the app lifecycle
    internal var navigationListeners: MutableList<VNNavigationControllerInterface>? = mutableListOf()

    /**
     * Appends to the shared listener list without checking for duplicates, so adding the same
     * listener twice stores it twice. Nothing in this object removes entries, so a listener stays
     * in the list for as long as the object lives.
     */
    fun addNavigationListener(navListener: VNNavigationControllerInterface) {
        // The list is nullable and written through ?., so if internal code ever sets
        // navigationListeners to null, every later add is dropped with no error and no log.
        navigationListeners?.add(navListener)
    }

    /**
     * Opens the web view on ProductType.ALL with no category, menu, item or route set. Like every
     * show method, it reads the current user and token when it is called, so a sign-in, sign-out
     * or token change takes effect on the next call.
     */
    fun showRvCs(context: Context) {
        // The two color fields mask getColor's ARGB Int with 0xFFFFFF to drop the alpha byte, so
        // %06x prints exactly six zero-padded lowercase hex digits. For example, opaque 0xFF1A2B3C
        // becomes 0x1A2B3C and prints as "#1a2b3c", and 0xFF00000A prints as "#00000a". Without
        // the mask, an opaque color is a negative Int and %x would print eight digits, such as
        // "ff1a2b3c". The alpha is lost, so a translucent theme color reaches the web page as
        // opaque.
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.ALL,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        // getWebviewIntent returns null when there is a signed-in user but no token. The ?.also
        // then skips startActivity, so the call's only trace is the error log written inside
        // getWebviewIntent.
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            // The intent carries no flags, so which task the web view activity joins depends on
            // the kind of context the caller passes.
            context.startActivity(it)
        }
    }

    /**
     * Sends ProductType.FOOD with no category. The overload below uses the same type and also
     * narrows it with a ServiceType.
     */
    fun showFnB(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.FOOD,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        // Same null handling as every show method: no intent, no launch.
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Same as showFnB(context), but category is set from serviceType. This overload takes
     * serviceType first and context last, the order followed by all the show methods that take
     * extra arguments.
     */
    fun showFnB(
        serviceType: ServiceType,
        context: Context,
    ) {
        // type stays FOOD here too, so the two showFnB overloads differ only by whether category
        // is present in the config.
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.FOOD,
                category = serviceType,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Differs from showFnB(context) only in the ProductType sent, MERCHANDISE. Every other field
     * is built the same way.
     */
    fun showMerchandise(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.MERCHANDISE,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Sends ProductType.EXPERIENCE with no menu or item, the experience counterpart of
     * showFnB(context) and showMerchandise.
     */
    fun showExperiences(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.EXPERIENCE,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Sends menuId with no type, so the config this builds is the same as the one
     * showMerchandiseMenu builds for the same menuId and the same current state. The menuId string
     * is passed through unchecked, including an empty one.
     */
    fun showFnBMenu(
        menuId: String,
        context: Context,
    ) {
        val deepLinkConfig =
            DeepLinkConfig(
                menuId = menuId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Builds the same config fields as showFnBMenu: menuId with no type.
     */
    fun showMerchandiseMenu(
        menuId: String,
        context: Context,
    ) {
        val deepLinkConfig =
            DeepLinkConfig(
                menuId = menuId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Unlike the two menu methods above, this one sets type to EXPERIENCE. It also passes eventId,
     * which may be null. A null eventId is written into the config unchanged rather than replaced.
     */
    fun showExperienceMenu(
        menuId: String,
        eventId: String?,
        context: Context,
    ) {
        // The argument order inside DeepLinkConfig has no effect on the result, because named
        // arguments bind by name.
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.EXPERIENCE,
                menuId = menuId,
                eventId = eventId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Sends type FOOD with both menuId and itemId, so the web page gets the menu and the item
     * within it. Neither id is validated here.
     */
    fun showFoodMenuItem(
        menuId: String,
        itemId: String,
        context: Context,
    ) {
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.FOOD,
                menuId = menuId,
                itemId = itemId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Same shape as showFoodMenuItem, with type MERCHANDISE in place of FOOD.
     */
    fun showMerchandiseMenuItem(
        menuId: String,
        itemId: String,
        context: Context,
    ) {
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.MERCHANDISE,
                menuId = menuId,
                itemId = itemId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * eventId and variantId default to null and context comes after them. Callers that leave those
     * defaults out must pass context by name, as in showExperienceDetails("m1", "i7", context =
     * ctx). This is the only show method that sets variantId.
     */
    fun showExperienceDetails(
        menuId: String,
        itemId: String,
        eventId: String? = null,
        variantId: String? = null,
        context: Context,
    ) {
        // Sets type EXPERIENCE with menuId, itemId, eventId and variantId, the most specific
        // experience config built here.
        val deepLinkConfig =
            DeepLinkConfig(
                type = ProductType.EXPERIENCE,
                menuId = menuId,
                eventId = eventId,
                itemId = itemId,
                variantId = variantId,
                user = CyneTorWeb.currentUser,
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * From here on, the methods pass no type, menuId or itemId; only the route string picks the
     * page. This one uses the bare "/wallet" route.
     */
    fun showWallet(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        // An absent token still blocks the launch only when a signed-in user with a non-empty id
        // is set. Route-based pages follow the same rule as product pages.
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config for the virtual-currency activity page under /wallet.
     */
    fun showVirtualCurrencyActivity(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/virtual-currency/activity",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config; note that this page sits under /profile, not /wallet.
     */
    fun showOrderHistory(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/profile/orders",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * receiptId is placed into the route as is, with no escaping. "A12" gives "/orders/A12", and
     * "12/3" gives "/orders/12/3", a path one segment deeper. An empty receiptId gives "/orders/".
     */
    fun showOrderReceipt(
        receiptId: String,
        context: Context,
    ) {
        // Unlike the /profile/orders list in showOrderHistory, the receipt route has no /profile
        // prefix.
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/orders/$receiptId",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config for the virtual-currency transfer page.
     */
    fun showSendVirtualCurrency(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/virtual-currency/transfer",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config for the awards-rules page under /wallet/virtual-currency.
     */
    fun showBenefitsAndRewards(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/virtual-currency/awards-rules",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config that opens /profile/settings.
     */
    fun showMyInfo(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/profile/settings",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * The route carries its own query string, "showPayments=1". It reaches the web page only as
     * part of this route field, not as a separate config field.
     */
    fun showPayments(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet?showPayments=1",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Same pattern as showPayments, with "showBadge=1" as the query string on the /wallet route.
     */
    fun showBadge(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet?showBadge=1",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config for /wallet/scan-and-pay. It still passes isExternalPaymentProcessor,
     * unlike showScanner and showQrCode below.
     */
    fun showScanAndPay(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/scan-and-pay",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                isExternalPaymentProcessor =
                    CyneTorWeb.isExternalPaymentProcessor.toString(),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Unlike the other show* methods, this one leaves isExternalPaymentProcessor out, so the
     * config keeps that field's default rather than the current CyneTorWeb setting. showQrCode
     * does the same.
     */
    fun showScanner(context: Context) {
        // Apart from the omitted isExternalPaymentProcessor, this config is built the same way as
        // in the other route-based methods.
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/scanner",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    /**
     * Route-only config for /wallet/qrcode.
     */
    fun showQrCode(context: Context) {
        val deepLinkConfig =
            DeepLinkConfig(
                user = CyneTorWeb.currentUser,
                route = "/wallet/qrcode",
                platform = "android",
                bearerToken =
                    CyneTorWeb.getBearerToken(
                        context,
                    ),
                cyneTorAppVersionName = context.getString(R.string.vn_app_version),
                primaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorPrimary) and 0xFFFFFF,
                    ),
                onPrimaryColorHex =
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(context, R.color.vnColorOnPrimary) and 0xFFFFFF,
                    ),
            )
        getWebviewIntent(
            deepLinkConfig,
            context,
        )?.also {
            context.startActivity(it)
        }
    }

    // region Internal
    internal fun getWebviewIntent(
        deepLinkConfig: DeepLinkConfig,
        context: Context,
    ): Intent? {
        // Blocks only when all three parts hold: a current user exists, that user's id is not the
        // empty string, and the config has a null bearerToken. For example, no user and no token
        // builds an intent; a user whose id is "" and no token also builds one; a user "42" with
        // no token returns null. Only null is checked, so an empty token string lets the intent
        // through.
        if ((
                CyneTorWeb.currentUser != null &&
                    CyneTorWeb.currentUser?.id != ""
            ) && deepLinkConfig.bearerToken == null
        ) {
            // The error is logged here, so callers of the show methods get no return value or
            // exception to tell them that nothing opened.
            Log.e(
                TAG,
                "Signed JWT not present or creation failed. " +
                    "Please visit https://sdk-docs.example/android-2/quick-start-guide/ for more information.",
            )
            // Returning null before the Intent is created means nothing is serialized for a config
            // that will not be used.
            return null
        }
        // The intent explicitly targets VNWebViewActivity by class, so it does not go through
        // intent filters. The extras are attached in the also block before the intent is returned.
        return Intent(context, VNWebViewActivity::class.java).also {
            // Json here is kotlinx.serialization's default instance, so DeepLinkConfig must be
            // @Serializable. With the default settings, properties whose value equals their
            // declared default are left out of the JSON.
            val json =
                Json.encodeToString(deepLinkConfig)
            // The whole config travels as one JSON string under this key, so the receiving
            // activity must decode it with a matching DeepLinkConfig serializer.
            it.putExtra("WEBVIEW_EXTRA_ID", json)
            // Only the simple class name of the caller's context is sent, for example
            // "MainActivity", not the context itself. Two classes with the same simple name in
            // different packages give the same value.
            it.putExtra("WEBVIEW_EXTRA_ORIGIN_CONTEXT", context::class.java.simpleName)
        }
    }
    // endregion
}
