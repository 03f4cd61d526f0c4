/*
 * Exercises yy splash and banner ads served by TestAds.server. Splash tests put a container in an
 * activity, load through SplashAd and record listener calls as strings in events. The banner test
 * does the same through BannerAd. Main-looper timing drives the checks: idleFor advances the clock
 * for the countdown, waitFor polls, and stepUntil runs one task at a time so that work queued
 * behind the awaited change has not yet run. Preferences seeded through SpUtils choose the
 * platform and id a load starts with.
 */
package com.brabevel.yesdk.comm.platform.yy

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.idleFor
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.ad.BannerAd
import com.brabevel.yesdk.ad.SplashAd
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YYSelfServedAdTest {
    private val events = mutableListOf<String>()
    /**
     * A getter, so the server's base url is read on every use.
     */
    private val landing get() = TestAds.server.baseUrl + "/landing"

    private val splashListener = object : SplashListener {
        override fun onAdShow() { events += "show" }
        override fun onAdCanceled() { events += "cancel" }
        override fun onAdClicked() { events += "click" }
        override fun onError(code: Int?, msg: String?) { events += "error $code" }
        override fun onTimeOut() { events += "timeout" }
    }

    /**
     * The width defaults to match parent, and a narrower width is passed to trigger the size
     * check.
     */
    private fun loadSplash(adId: String, width: Int = ViewGroup.LayoutParams.MATCH_PARENT): FrameLayout {
        initSdk()
        // Robolectric adds windows as not visible unless told; the splash waits for a visible window.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = TestAds.activity()
        val container = FrameLayout(activity)
        activity.addContentView(container, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
        SplashAd().setSplashConfig(activity, AdPlacement(adID = adId)).loadSplashAd(container, splashListener)
        return container
    }

    /** Runs main-looper messages one by one until done holds, so later replies stay queued. */
    private fun stepUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // Fails the test if done has not held within ten seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            // When the looper is idle it sleeps briefly so background replies can post work;
            // otherwise it runs exactly one queued message.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    @Test
    fun splashShowsTheImageCountsDownAndOpensTheWebViewOnClick() {
        val container = loadSplash("splash_6")
        // Stops as soon as the splash view is added, before show has run, so the next click
        // happens before show.
        stepUntil { container.childCount > 0 }
        val splash = container.getChildAt(0)
        val app = shadowOf(TestAds.app as Application)
        // A click before show must open nothing and report no click; only show is recorded.
        splash.findViewById<View>(R.id.yy_iv_splash).performClick()
        waitFor("splash show") { "show" in events }
        assertNull(app.nextStartedActivity)
        assertEquals(listOf("show"), events)

        val skip = splash.findViewById<TextView>(R.id.yy_tv_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        // The countdown reads Skip 5 after the first pending tasks run and Skip 4 one second
        // later.
        idleFor(0)
        assertEquals("Skip 5", skip.text.toString())
        idleFor(1000)
        assertEquals("Skip 4", skip.text.toString())

        // After show, a click opens YYWebViewActivity with the ad's landing url in yy_url.
        splash.findViewById<View>(R.id.yy_iv_splash).performClick()
        val opened = app.nextStartedActivity
        assertEquals(YYWebViewActivity::class.java.name, opened.component?.className)
        assertEquals(landing, opened.getStringExtra("yy_url"))
        // The remaining four seconds run out, so the countdown ends with cancel after the click.
        idleFor(4000)
        assertEquals(listOf("show", "click", "cancel"), events)
    }

    @Test
    fun skipTapCancelsOnceAndStopsTheCountdown() {
        val container = loadSplash("0000000468")
        waitFor("splash show") { "show" in events }
        idleFor(1000)
        val skip = container.findViewById<TextView>(R.id.yy_tv_skip)
        // Tapping skip after one second cancels. Six more seconds leave the text at Skip 4 and add
        // no second cancel, so the countdown has stopped.
        skip.performClick()
        idleFor(6000)
        assertEquals("Skip 4", skip.text.toString())
        assertEquals(listOf("show", "cancel"), events)
    }

    @Test
    fun aSplashLoadedBeforeItIsShownStartsWhenShownAndStopsWhenRemoved() {
        initSdk()
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = TestAds.activity()
        val container = FrameLayout(activity)
        // The container is not attached yet, so the image loads but no show, countdown or cancel
        // may happen while it is off screen.
        SplashAd().setSplashConfig(activity, AdPlacement(adID = "splash_6")).loadSplashAd(container, splashListener)
        waitFor("image") { container.findViewById<ImageView>(R.id.yy_iv_splash)?.drawable != null }
        idleFor(6000)
        assertEquals(emptyList<String>(), events)
        // Attaching the container to the activity starts the show.
        activity.addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        waitFor("splash show") { "show" in events }
        idleFor(1000)
        (container.parent as ViewGroup).removeView(container)
        // With the container removed after one second, six more seconds bring no cancel, so
        // removal stopped the countdown.
        idleFor(6000)
        assertEquals(listOf("show"), events)
    }

    @Test
    fun aSplashNarrowerThanTheScreenIsRejected() {
        // A container 100 pixels wide fails the size check: the listener gets 4013, and an
        // exception with the size message surfaces from waitFor.
        loadSplash("splash_6", width = 100)
        val e = runCatching { waitFor("size check") { events.isNotEmpty() } }.exceptionOrNull()
        assertEquals("error 4013", events.first())
        assertEquals("广告位尺寸不合法，请严格按照规定尺寸进行展示", e?.message)
    }

    @Test
    fun customAdAnsweringAnErrorCodeIsReported() {
        // Only the server is prepared, and initSdk is not called. The seeded app id, platform 6
        // and id yy_missing decide which request the splash makes.
        TestAds.server
        SpUtils.saveString(TestAds.app, "ye_id", "ye_test_app")
        SpUtils.saveInt(TestAds.app, "splash_last_platform_splash_6", 6)
        SpUtils.saveString(TestAds.app, "yy_splash_id_splash_6", "yy_missing")
        val activity = TestAds.activity()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        SplashAd().setSplashConfig(activity, AdPlacement(adID = "splash_6")).loadSplashAd(container, splashListener)
        waitFor("customAd error") { events.isNotEmpty() }
        idleFor(100)
        // The 404 for the unknown id reaches onError, and nothing is added to the container.
        assertEquals(listOf("error 404"), events)
        assertEquals(0, container.childCount)
    }

    @Test
    fun bannerOpensAnOutsideViewerOnClickAndEmptiesOnClose() {
        initSdk()
        val activity = TestAds.activity()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val listener = object : BannerAdListener {
            override fun onAdCloseOverLay() { events += "closeOverlay" }
            override fun onClicked() { events += "click" }
            override fun onClosed() { events += "closed" }
            override fun onDislikeCanceled() {}
            override fun onDislikeSelected(code: Int, msg: String?) {}
            override fun onDislikeShow() {}
            override fun onError(code: Int?, message: String?) { events += "error $code" }
            // The listener itself adds the loaded view to the container, which the checks below
            // read.
            override fun onLoaded(view: View?) { events += "loaded"; container.addView(view) }
            override fun onShow() { events += "show" }
            override fun onShowAdOverLay() { events += "overlay" }
        }
        BannerAd().setBannerConfig(activity, AdPlacement(adID = "banner_6", width = 320f, height = 50f)).loadAdBanner(listener)
        waitFor("banner show") { "show" in events }
        val banner = container.getChildAt(0) as ViewGroup
        assertTrue(banner.findViewById<android.widget.ImageView>(R.id.yy_iv_banner).drawable != null)

        banner.findViewById<View>(R.id.yy_iv_banner).performClick()
        // A banner click opens the landing url through ACTION_VIEW, not through YYWebViewActivity
        // as the splash does.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(landing, opened.dataString)

        banner.findViewById<View>(R.id.yy_iv_cancel).performClick()
        // The close button empties the banner's own children and reports closed.
        assertEquals(0, banner.childCount)
        assertEquals(listOf("loaded", "show", "click", "closed"), events)
    }
}
