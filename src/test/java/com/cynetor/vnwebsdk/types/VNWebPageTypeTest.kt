package com.cynetor.vnwebsdk.types

import org.junit.Assert.assertEquals
import org.junit.Test

class VNWebPageTypeTest {
    @Test
    fun ordersComeBeforeMenusAndWalletPagesMatchExactly() {
        assertEquals(VNWebPageType.RECEIPT, VNWebPageType.getType("/orders/1/menu/2", null))
        assertEquals(VNWebPageType.MENU, VNWebPageType.getType("/experiences", null))
        assertEquals(VNWebPageType.WALLET_PAYMENTS, VNWebPageType.getType("/wallet", "showPayments=1"))
        assertEquals(VNWebPageType.UNKNOWN, VNWebPageType.getType("/wallet/", null))
        assertEquals(VNWebPageType.WALLET, VNWebPageType.getType("/wallet", ""))
        assertEquals(VNWebPageType.WALLET_SCANNER, VNWebPageType.getType("/wallet/scanner"))
        assertEquals(VNWebPageType.VENDORS, VNWebPageType.getType("/", "tab=1"))
    }
}
