/*
 * Classifies a web page from its URL and gives each page a lowercase serialized name. getType
 * appends any query to the path and checks the result against substrings and exact strings in a
 * fixed order, and the first match wins. Anything that matches none of them becomes UNKNOWN.
 */
package com.cynetor.vnwebsdk.types

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VNWebPageType(type: String) {
    @SerialName("vendors")
    VENDORS("vendors"),

    @SerialName("menu")
    MENU("menu"),

    @SerialName("receipt")
    RECEIPT("receipt"),

    @SerialName("wallet")
    WALLET("wallet"),

    @SerialName("wallet_vc_activity")
    WALLET_VC_ACTIVITY("wallet_vc_activity"),

    @SerialName("wallet_vc_transfer")
    WALLET_VC_TRANSFER("wallet_vc_transfer"),

    @SerialName("wallet_awards_rules")
    WALLET_AWARDS_RULES("wallet_awards_rules"),

    @SerialName("wallet_settings")
    WALLET_SETTINGS("wallet_settings"),

    @SerialName("wallet_payments")
    WALLET_PAYMENTS("wallet_payemnts"),

    @SerialName("wallet_badge")
    WALLET_BADGE("wallet_badge"),

    @SerialName("wallet_scan_and_pay")
    WALLET_SCAN_AND_PAY("wallet_scan_and_pay"),

    @SerialName("wallet_scanner")
    WALLET_SCANNER("wallet_scanner"),

    @SerialName("wallet_qr_code")
    WALLET_QR_CODE("wallet_qr_code"),

    @SerialName("unknown")
    UNKNOWN("unknown");

    companion object {
        /**
         * The defaults let callers pass only a path, and either argument may be null. For example,
         * path /wallet with query showBadge=1 joins to /wallet?showBadge=1 and returns
         * WALLET_BADGE.
         */
        fun getType(urlPath: String? = "", urlQuery: String? = ""): VNWebPageType {
            // A null urlPath is concatenated as the text null; a non-empty query is appended after ?.
            val joinedPath = urlPath + if (!urlQuery.isNullOrEmpty()) "?$urlQuery" else ""

            // Substring tests come first, so their order decides overlaps: /experiences/orders/3
            // contains /orders/ and returns RECEIPT before the /experiences test is reached.
            return when {
                joinedPath.contains("/orders/") -> RECEIPT
                joinedPath.contentEquals("/experience_orders") -> RECEIPT
                joinedPath.contains("/menu/") -> MENU
                joinedPath.contains("/experiences") -> MENU
                // The wallet and profile checks compare the whole joined string, so any extra
                // query, such as /wallet?tab=2, matches none of them and falls through to UNKNOWN.
                joinedPath == "/wallet" -> WALLET
                joinedPath == "/wallet/virtual-currency/activity" -> WALLET_VC_ACTIVITY
                joinedPath == "/wallet/virtual-currency/transfer" -> WALLET_VC_TRANSFER
                joinedPath == "/wallet/virtual-currency/awards-rules" -> WALLET_AWARDS_RULES
                joinedPath == "/profile/settings" -> WALLET_SETTINGS
                joinedPath == "/wallet?showPayments=1" -> WALLET_PAYMENTS
                joinedPath == "/wallet?showBadge=1" -> WALLET_BADGE
                joinedPath == "/wallet/scan-and-pay" -> WALLET_SCAN_AND_PAY
                joinedPath == "/wallet/scanner" -> WALLET_SCANNER
                joinedPath == "/wallet/qrcode" -> WALLET_QR_CODE
                // This tests urlPath alone, so / with any query still returns VENDORS.
                urlPath == "/" -> VENDORS
                else -> UNKNOWN
            }
        }
    }
}
