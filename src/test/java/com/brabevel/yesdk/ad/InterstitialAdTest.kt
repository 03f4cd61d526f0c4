/*
 * Robolectric tests that load an interstitial per platform from the TestAds server, show it and
 * check the callback order, the platform stored per placement and the module named in the show
 * log. Each test clears stored state with fresh(), configures the ad through one of the
 * setInterstitialAdConfig overloads, then calls loadInterstitialAd with or without a VideoOption.
 * waitFor polls until the expected callback or stored value appears, because loading is
 * asynchronous. The media and download-confirm listeners are set only after "cached". One test
 * checks that the app's media listener and VideoOption take effect on a Gdt ad.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.activity
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.InterstitialAdListener
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.SpUtils
import com.qq.e.ads.cfg.VideoOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialAdTest {

    /**
     * Records callbacks as strings in arrival order; onError keeps the code and message so tests
     * can compare a prefix.
     */
    private class Events : InterstitialAdListener {
        val list = mutableListOf<String>()
        override fun onAdShow() { list += "show" }
        override fun onAdLoaded() { list += "loaded" }
        override fun onAdCached() { list += "cached" }
        override fun onAdClicked() { list += "click" }
        override fun onVideoComplete() { list += "complete" }
        override fun onAdClosed() { list += "close" }
        override fun onError(error: Int?, msg: String?) { list += "error $error $msg" }
    }

    /**
     * A JDK dynamic proxy for interface T whose methods all return null, used where a test only
     * needs some listener instance to pass in.
     */
    private inline fun <reified T> noop(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun placement(id: String) = AdPlacement.Builder().setAdId(id).build()

    private fun load(id: String, events: Events = Events()) = events.also {
        InterstitialAd().setInterstitialAdConfig(activity(), placement(id)).loadInterstitialAd(it)
    }

    /**
     * Platform stored by the last server reply for the placement; 0 when none is stored, as the
     * orientation test's first pass shows.
     */
    private fun cachedPlatform(id: String) = SpUtils.getInt(app, "interstitial_last_platform_$id")

    private fun fresh() {
        TestAds.clearCache()
    }

    @Before
    fun start() = initSdk("ye_test_app")

    @Test
    fun eachPlatformLoadsShowsAndCloses() {
        // Video platforms report "complete" between show and close, while the plain ones go
        // straight from show to close.
        val video = listOf("loaded", "cached", "show", "complete", "close")
        val plain = listOf("loaded", "cached", "show", "close")
        // Maps each platform to the module expected in the "Present Module-" log and to its
        // expected callback list; for example 4 expects "BD" and the plain list.
        val expected = mapOf(1 to ("C" to video), 2 to ("Gdt" to video), 4 to ("BD" to plain), 8 to ("IM" to plain))
        for ((p, want) in expected) {
            fresh()
            val ad = InterstitialAd()
            val events = Events()
            // Platform 1 uses the overload taking an id, a vertical flag and two ints, and the
            // others take an AdPlacement. Platform 2 also loads with a default VideoOption, so
            // every load overload runs at least once.
            if (p == 1) ad.setInterstitialAdConfig(activity(), "interstitial_1", false, 5, 30)
            else ad.setInterstitialAdConfig(activity(), placement("interstitial_$p"))
            if (p == 2) ad.loadInterstitialAd(VideoOption.Builder().build(), events) else ad.loadInterstitialAd(events)
            waitFor("cached $p") { "cached" in events.list }
            // The Gdt listeners are set after "cached", once the Gdt ad has loaded.
            if (p == 2) {
                ad.setMediaListener(noop<InterstitialMediaListener>())
                ad.setDownloadConfirmListener(noop<UEDownloadConfirmListener>())
            }
            ad.show()
            // The platform 8 ad shows in a dialog. Its first container child must carry the inmobi
            // text, and clicking the dialog's close button is what produces "close".
            if (p == 8) {
                val dialog = ShadowDialog.getLatestDialog()
                assertTrue(dialog.isShowing)
                val ad8 = dialog.findViewById<ViewGroup>(R.id.yy_imb_ad_container).getChildAt(0) as TextView
                assertEquals("inmobi native 1621000000201", ad8.text.toString())
                dialog.findViewById<View>(R.id.yy_btn_close).performClick()
            }
            waitFor("close $p") { "close" in events.list }
            assertEquals(want.second, events.list)
            // The stored platform must equal the one the placement was expected to resolve to.
            assertEquals(p, cachedPlatform("interstitial_$p"))
            assertTrue(logs().last { "Present Module-" in it }.endsWith("Present Module-${want.first}"))
        }
    }

    @Test
    fun theAppsMediaListenerHearsTheGdtVideoAndItsVideoOptionIsUsed() {
        // Loads interstitial_2 with the given option, or through the overload without one when it
        // is null. It sets the recording listener after "cached", shows the ad, and returns the
        // media method names paired with the callback list.
        fun play(option: VideoOption?): Pair<List<String>, List<String>> {
            fresh()
            val media = mutableListOf<String>()
            val events = Events()
            val ad = InterstitialAd().setInterstitialAdConfig(activity(), placement("interstitial_2"))
            if (option == null) ad.loadInterstitialAd(events) else ad.loadInterstitialAd(option, events)
            waitFor("cached") { "cached" in events.list }
            ad.setMediaListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InterstitialMediaListener::class.java)) { _, m, _ ->
                media += m.name; null
            } as InterstitialMediaListener)
            ad.show()
            waitFor("close") { "close" in events.list }
            return media to events.list
        }
        // Without an app option the video starts and completes, so the media listener hears
        // onVideoStart and onVideoComplete and the ad listener gets "complete".
        assertEquals(listOf("onVideoStart", "onVideoComplete") to listOf("loaded", "cached", "show", "complete", "close"), play(null))
        // the app's option stops auto-play, where the controller's own would play
        val never = VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER).build()
        // No media callback and no "complete" arrive, yet "close" still does.
        assertEquals(emptyList<String>() to listOf("loaded", "cached", "show", "close"), play(never))
    }

    @Test
    fun aCachedPlatformLoadsAtOnceAndTheServerAnswerOnlyRefreshesTheCache() {
        fresh()
        SpUtils.saveInt(app, "interstitial_last_platform_interstitial_2", 1)
        SpUtils.saveString(app, "csj_interstitial_id_interstitial_2", "887000201")
        val events = load("interstitial_2")
        waitFor("refresh") { cachedPlatform("interstitial_2") == 2 }
        TestAds.idleFor(200)
        assertEquals(listOf("loaded", "cached"), events.list)
        assertEquals("4001000000000201", SpUtils.getString(app, "gdt_interstitial_id_interstitial_2"))

        // Requests now go to a failing local address. The stored platform 2 still loads the ad
        // once while the log records three failed requests, and the finally block restores the
        // test server's URL.
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            val offline = load("interstitial_2")
            waitFor("retries") { logs().count { it.startsWith("interstitialAds request failed") } == 3 }
            TestAds.idleFor(200)
            assertEquals(listOf("loaded", "cached"), offline.list)
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
    }

    @Test
    fun anOrientationChangeClearsTheCachedPlatform() {
        fresh()
        val ad = InterstitialAd()
        // Each pass records the stored platform right after loading, then waits for the reply to
        // store 1 again. Repeating the vertical flag keeps 1 and each change clears it to 0,
        // giving 0, 1, 0, 1, 0.
        val seen = listOf(true, true, false, false, true).map { vertical ->
            ad.setInterstitialAdConfig(activity(), "interstitial_1", vertical, 5, 30)
            ad.loadInterstitialAd(Events())
            cachedPlatform("interstitial_1").also { waitFor("refresh") { cachedPlatform("interstitial_1") == 1 } }
        }
        assertEquals(listOf(0, 1, 0, 1, 0), seen)
    }

    @Test
    fun anUnknownPlatformOrAMissingConfigFails() {
        fresh()
        val events = load("interstitial_unknown")
        waitFor("error") { events.list.isNotEmpty() }
        assertTrue(events.list.single().startsWith("error 6021 未知的广告平台-99"))
        assertEquals(99, cachedPlatform("interstitial_unknown"))
        val again = load("interstitial_unknown")
        assertTrue(again.list.single().startsWith("error 6021 未知的广告平台-99"))
        waitFor("refresh") { logs().count { it == "interstitialAds request succeed,Next 99" } == 2 }
        assertEquals(1, again.list.size)

        fresh()
        // Loading with no config throws IllegalArgumentException. A one-space id is rejected with
        // the empty-id message, so whitespace alone counts as no id.
        val noConfig = assertThrows(IllegalArgumentException::class.java) { InterstitialAd().loadInterstitialAd(Events()) }
        assertEquals("UEAds:  Please Invoke the Method 'BannerConfig' First!! ", noConfig.message)
        val blank = assertThrows(IllegalArgumentException::class.java) { load(" ") }
        assertEquals("插屏广告位id为空，请先填写广告位ID!!", blank.message)
    }

    @Test
    fun destroyReleasesOnlyTheControllersThisLoadMade() {
        fresh()
        val ad = InterstitialAd()
        ad.show()
        ad.destroy()
        val events = Events()
        ad.setInterstitialAdConfig(activity(), placement("interstitial_1")).loadInterstitialAd(events)
        waitFor("cached") { "cached" in events.list }
        // the setters only reach a gdt controller; none exists after a csj load
        ad.setMediaListener(noop<InterstitialMediaListener>())
        ad.setDownloadConfirmListener(noop<UEDownloadConfirmListener>())
        ad.destroy()
        ad.destroy()
        ad.show()
        TestAds.idleFor(200)
        assertEquals(listOf("Module C-interstitialAds destroyed"), logs().filter { it.contains("destroyed") })
        assertEquals(listOf("loaded", "cached"), events.list)
    }
}
