/*
 * Builds YYWebViewActivity through Robolectric and checks the page load, progress bar, title bar,
 * back button and lifecycle. The page url arrives in the yy_url extra, and without that extra
 * nothing is loaded. The WebChromeClient and WebViewClient are taken from the WebView's shadow, so
 * the tests can call their progress, finish and error callbacks directly and in a chosen order.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YYWebViewActivityTest {
    private val url = "http://127.0.0.1/landing"

    /**
     * setup runs create, start and resume, so the WebView is already configured and loading when
     * the test looks at it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(YYWebViewActivity::class.java, intent).setup()

    @Test
    fun showsThePageInYyUrlWithTitleProgressAndBack() {
        val controller = open(Intent(TestAds.app, YYWebViewActivity::class.java).putExtra("yy_url", url))
        val activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.yy_web_view)
        val pb = activity.findViewById<ProgressBar>(R.id.yy_pb)
        val title = activity.findViewById<TextView>(R.id.yy_tv_tittle)
        val shadow = shadowOf(web)
        assertEquals(url, shadow.lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // Progress below 100 shows the bar at that value, and 100 hides it.
        shadow.webChromeClient.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, pb.visibility)
        assertEquals(40, pb.progress)
        shadow.webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, pb.visibility)
        // A late progress of 10 followed by onPageFinished must still leave the bar hidden. The
        // title is read from the WebView passed to onPageFinished, here one whose getTitle returns
        // Landing.
        shadow.webChromeClient.onProgressChanged(web, 10)
        shadow.webViewClient.onPageFinished(object : WebView(activity) { override fun getTitle() = "Landing" }, url)
        assertEquals(View.GONE, pb.visibility)
        assertEquals("Landing", title.text.toString())

        // A main-frame GET for the loaded url, paired below with a host-lookup error, after which
        // the title must show the fixed failure text.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(this@YYWebViewActivityTest.url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        shadow.webViewClient.onReceivedError(web, request, error)
        assertEquals("网页无法打开", title.text.toString())

        // Stopping turns JavaScript off and starting again turns it back on.
        controller.pause().stop()
        assertFalse(web.settings.javaScriptEnabled)
        controller.start().resume()
        assertTrue(web.settings.javaScriptEnabled)

        activity.findViewById<View>(R.id.yy_iv_back).performClick()
        assertTrue(activity.isFinishing)
        // Destroying the activity must destroy the WebView and detach it from its parent.
        controller.pause().stop().destroy()
        assertTrue(shadow.wasDestroyCalled())
        assertNull(web.parent)
    }

    @Test
    fun withoutYyUrlNothingLoadsButBackStillCloses() {
        val activity = open(Intent(TestAds.app, YYWebViewActivity::class.java)).get()
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.yy_web_view)).lastLoadedUrl)
        activity.findViewById<View>(R.id.yy_iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
