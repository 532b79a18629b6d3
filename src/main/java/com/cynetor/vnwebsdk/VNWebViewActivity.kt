package com.cynetor.vnwebsdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The web view screen; its layout holds WebViewFragment, which reads this activity's intent.
 */
class VNWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vn_activity_webview)
    }
}
