package com.cynetor.vnwebsdk.protocol

import com.cynetor.vnwebsdk.types.VNWebPageType

/**
 * Implemented by the host app to hear when the web view screen closes.
 */
interface VNNavigationControllerInterface {
    fun vnFinish()

    fun vnDidDismissWebView(pageType: VNWebPageType)

    fun vnFinish(pageType: VNWebPageType, originContext: String)
}
