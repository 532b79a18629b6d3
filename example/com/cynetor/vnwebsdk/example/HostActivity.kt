package com.cynetor.vnwebsdk.example

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.protocol.PaymentRepresentable
import com.cynetor.vnwebsdk.protocol.TransactionData
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.protocol.VNPaymentProcessorInterface
import com.cynetor.vnwebsdk.types.ServiceType
import com.cynetor.vnwebsdk.types.VNWebPageType

/**
 * Example host app: sets the SDK up and opens the food pick-up screen.
 */
class HostActivity : Activity(), VNNavigationControllerInterface, VNPaymentProcessorInterface {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CyneTorWeb.setDomain("http://localhost:8080/")
        // a PEM file in the app's assets (here the tests' key)
        CyneTorWeb.setPrivateKeyFileName("vn_test_key.pem")
        CyneTorWeb.setCurrentUser(User("guest-42"))
        VNNavigationController.addNavigationListener(this)
        CyneTorWeb.addProcessorListener(this)

        VNNavigationController.showFnB(ServiceType.PICKUP, this)
    }

    override fun vnFinish() {}

    override fun vnDidDismissWebView(pageType: VNWebPageType) {}

    override fun vnFinish(pageType: VNWebPageType, originContext: String) {
        Log.i("HostActivity", "web view closed on $pageType, opened from $originContext")
    }

    override fun processPayment(context: Context, transactionData: TransactionData, completion: (PaymentRepresentable) -> Unit) {
        Log.i("HostActivity", "pay ${transactionData.orderTotal}")
    }

    override fun completedPayment(id: String, quantity: Int, discount: Double, tips: Double, tax: Double, total: Double, paymentTypes: String) {}
}
