/*
 * Holds helpers for reading PEM key bodies, Base64-encoding strings for JavaScript evaluation, and
 * moving work to the main thread. The Thread overloads end in either Activity.runOnUiThread, when
 * a usable Activity is found, or a post to a main-looper Handler; a null runnable is dropped on
 * both paths.
 */
package com.cynetor.vnwebsdk.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.regex.Pattern
import kotlin.text.Charsets

object Utils {
    @Throws(FileNotFoundException::class)
    fun loadPEM(resource: String, context: Context): String {
        val inputStream: InputStream = context.assets.open(resource) ?: throw FileNotFoundException()
        // ISO_8859_1 maps every byte to one char, so no input byte is rejected before the regex
        // runs.
        val pem = inputStream.use { it.readBytes() }.toString(Charsets.ISO_8859_1)
        // keeps only the body between the BEGIN and END lines
        val pemParser =
            Pattern.compile("(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*")
        // The match runs from the BEGIN line to the end of input and is replaced by the captured
        // body. For example, "-----BEGIN X-----\nABC\n-----END X-----\n" gives "\nABC\n", and text
        // without armor comes back unchanged.
        return pemParser.matcher(pem).replaceFirst("$1")
    }

    fun extractPEM(keyString: String, context: Context): String {
        // keeps only the body between the BEGIN and END lines
        val pemParser =
            Pattern.compile("(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*")
        return pemParser.matcher(keyString).replaceFirst("$1")
    }

    fun encodeForJSEval(params: String): String {
        // With NO_PADDING, "ab" encodes to "YWI" instead of "YWI=", and NO_WRAP keeps the result
        // on one line.
        return Base64.encodeToString(params.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.NO_PADDING)
    }

    object Thread {
        fun runOnUiThread(runnable: Runnable?) {
            if (runnable == null) return

            // This always queues the runnable, even when the caller is already on the main thread.
            Handler(Looper.getMainLooper()).post(runnable)
        }

        fun runOnUiThread(view: View?, runnable: Runnable?) {
            // A null view yields a null context, which falls through to the Handler path.
            runOnUiThread(view?.context, runnable)
        }

        fun runOnUiThread(context: Context?, runnable: Runnable?) {
            // Application or service contexts are not Activities, so they use the Handler path.
            val activity: Activity? = context as? Activity

            if (activity != null) {
                runOnUiThread(activity, runnable)
            } else {
                runOnUiThread(runnable)
            }
        }

        fun runOnUiThread(activity: Activity?, runnable: Runnable?) {
            if (activity == null || runnable == null) return

            // Activity.runOnUiThread runs the runnable at once when already on the UI thread and
            // posts it otherwise.
            activity.runOnUiThread(runnable)
        }

        fun isUiThread(): Boolean {
            return Looper.getMainLooper().thread == java.lang.Thread.currentThread()
        }
    }
}
