package com.cynetor.vnwebsdk.example

import android.webkit.WebView
import com.cynetor.vnwebsdk.R
import com.cynetor.vnwebsdk.VNWebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example host under Robolectric and prints what the SDK handed the web view screen:
 * mvn -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(VNWebViewActivity::class.java, intent).setup().get()

        println("screen: ${intent.component?.className}")
        println("loads: ${shadowOf(screen.findViewById<WebView>(R.id.webviewView)).lastLoadedUrl}")
        println("opened from: ${intent.getStringExtra("WEBVIEW_EXTRA_ORIGIN_CONTEXT")}")
        println("config: ${intent.getStringExtra("WEBVIEW_EXTRA_ID")}")
    }
}
