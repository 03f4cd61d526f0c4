/*
 * Robolectric tests that drive FullVideoAd through loading, showing and destroying against the
 * TestAds server, and check which listener callbacks arrive and in what order. They also check
 * what the ad stores in SpUtils. Each test clears stored state with fresh(), configures the ad
 * with setVideoConfig and then calls loadFullVideo, because loading without a config throws.
 * Events records each callback as a string. Loading is asynchronous, so waitFor polls until an
 * expected string, stored value or log line appears before anything is asserted. The key
 * fullScreen_video_last_platform_<id> holds the platform chosen by the last server reply for that
 * placement.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.activity
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullVideoAdTest {

    /**
     * Records each callback as a short string in arrival order, and errors as "error <code> <msg>"
     * so tests can match a prefix. onLoaded runs after "loaded" is recorded, which lets a test
     * call show() from inside the loaded callback.
     */
    private class Events(val onLoaded: () -> Unit = {}) : FullVideoListener {
        val list = mutableListOf<String>()
        override fun onAdShow() { list += "show" }
        override fun onAdLoaded() { list += "loaded"; onLoaded() }
        override fun onAdCached() { list += "cached" }
        override fun onAdSkipped() { list += "skip" }
        override fun onAdClicked() { list += "click" }
        override fun onAdComplete() { list += "complete" }
        override fun onAdClosed() { list += "close" }
        override fun onError(error: Int?, msg: String?) { list += "error $error $msg" }
    }

    /**
     * Orientation defaults to 1; the orientation test passes 2 to change it between loads.
     */
    private fun config(id: String, orientation: Int = 1) = AdPlacement.Builder().setAdId(id).setOrientation(orientation).build()

    /**
     * Returns the listener as soon as loading starts, before any callback has arrived, so callers
     * must waitFor the events they need.
     */
    private fun load(id: String, events: Events = Events()) = events.also {
        FullVideoAd().setVideoConfig(activity(), config(id)).loadFullVideo(it)
    }

    /**
     * Reads 0 when nothing is stored for the placement, as the first pass of the orientation test
     * expects right after fresh().
     */
    private fun cachedPlatform(id: String) = SpUtils.getInt(app, "fullScreen_video_last_platform_$id")

    private fun fresh() {
        TestAds.clearCache()
    }

    /**
     * Runs before each test and blocks until the MTG holder reports init, so the platform 5 case
     * never loads before that SDK is ready.
     */
    @Before
    fun start() {
        initSdk("ye_test_app")
        waitFor("mtg init") { MTGAdManagerHolder.isInit() }
    }

    @Test
    fun eachPlatformLoadsShowsAndCloses() {
        // Placement full_screen_<p> must resolve to platform p, and the value is the module named
        // in the show log; for example p = 5 must end the last "Present Module-" line with
        // "Present Module-MTG".
        for ((p, module) in mapOf(1 to "C", 2 to "Gdt", 5 to "MTG", 7 to "OW")) {
            // Clears the previous iteration's stored platform so it can't decide this load.
            fresh()
            val ad = FullVideoAd()
            val events = Events()
            ad.setVideoConfig(activity(), config("full_screen_$p")).loadFullVideo(events)
            // show() runs only after "cached", so the exact list below is loaded, cached, then
            // show, complete and close with nothing between.
            waitFor("cached $p") { "cached" in events.list }
            ad.show()
            waitFor("close $p") { "close" in events.list }
            // An exact match, so a skip, click or error callback on any platform fails the test.
            assertEquals(listOf("loaded", "cached", "show", "complete", "close"), events.list)
            assertEquals(p, cachedPlatform("full_screen_$p"))
            assertTrue(logs().last { "Present Module-" in it }.endsWith("Present Module-$module"))
            // For the MTG case the stored id is also checked; it holds two ids joined by a comma.
            if (p == 5) assertEquals("290501,462501", SpUtils.getString(app, "mtg_fullscreen_video_id_full_screen_5"))
        }
    }

    @Test
    fun aCachedPlatformLoadsAtOnceAndTheServerAnswerOnlyRefreshesTheCache() {
        fresh()
        SpUtils.saveInt(app, "fullScreen_video_last_platform_full_screen_5", 1)
        SpUtils.saveString(app, "csj_fullScreen_video_id_full_screen_5", "887000501")
        val events = load("full_screen_5")
        waitFor("refresh") { cachedPlatform("full_screen_5") == 5 }
        // Lets any callback caused by the server reply arrive before the list is checked.
        TestAds.idleFor(200)
        assertEquals(listOf("loaded", "cached"), events.list)

        // Points the SDK's base URL at a local address where every request fails; the stored
        // platform 5 still serves the ad.
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            val offline = load("full_screen_5")
            // Waits for three failed-request log lines. The finally block restores the test
            // server's URL so later tests reach it again.
            waitFor("retries") { logs().count { it.startsWith("fullscreenVideoAds  request failed") } == 3 }
            TestAds.idleFor(200)
            assertEquals(listOf("loaded", "cached"), offline.list)
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
    }

    @Test
    fun aCsjVideoShownFromOnAdLoadedPlays() {
        fresh()
        val ad = FullVideoAd()
        val events = Events { ad.show() }
        ad.setVideoConfig(activity(), config("full_screen_1")).loadFullVideo(events)
        waitFor("close") { "close" in events.list }
        assertEquals(listOf("show", "complete", "close"), events.list - listOf("loaded", "cached"))
    }

    @Test
    fun eachPlacementLoadsItsOwnCachedPlatform() {
        fresh()
        load("full_screen_1").also { waitFor("cached") { "cached" in it.list } }
        val ad = FullVideoAd()
        val events = Events()
        ad.setVideoConfig(activity(), config("full_screen_7")).loadFullVideo(events)
        waitFor("cached") { "cached" in events.list }
        ad.show()
        waitFor("close") { "close" in events.list }
        assertTrue(logs().last { "Present Module-" in it }.endsWith("Present Module-OW"))
    }

    @Test
    fun anOrientationChangeClearsTheCachedPlatform() {
        fresh()
        val ad = FullVideoAd()
        // Each pass records the stored platform right after loadFullVideo returns, then waits for
        // the reply to store 7 again. Repeating orientation 1 or 2 keeps 7, while each switch
        // between 1 and 2 clears it, so the passes read 0, 7, 0, 7, 0.
        val seen = listOf(1, 1, 2, 2, 1).map { orientation ->
            ad.setVideoConfig(activity(), config("full_screen_7", orientation)).loadFullVideo(Events())
            cachedPlatform("full_screen_7").also { waitFor("refresh") { cachedPlatform("full_screen_7") == 7 } }
        }
        assertEquals(listOf(0, 7, 0, 7, 0), seen)
    }

    @Test
    fun anUnknownPlatformOrAMissingConfigFails() {
        fresh()
        val events = load("full_screen_unknown")
        waitFor("error") { events.list.isNotEmpty() }
        assertTrue(events.list.single().startsWith("error 6051 未知的广告平台-99"))
        assertEquals(99, cachedPlatform("full_screen_unknown"))
        // Checked with no wait: the stored 99 makes the second load fail inside loadFullVideo
        // itself.
        val again = load("full_screen_unknown")
        assertTrue(again.list.single().startsWith("error 6051 未知的广告平台-99"))
        // Two "succeed,Next 99" lines mean both replies have been handled, so the size check below
        // would see any error the second reply added.
        waitFor("refresh") { logs().count { it == "fullscreenVideoAds request succeed,Next 99" } == 2 }
        assertEquals(1, again.list.size)

        fresh()
        // A missing config or an empty id throws IllegalArgumentException out of the call instead
        // of reaching onError.
        val noConfig = assertThrows(IllegalArgumentException::class.java) { FullVideoAd().loadFullVideo(Events()) }
        assertEquals("UEAds:  Please Invoke the Method 'setVideoConfig' First!! ", noConfig.message)
        val blank = assertThrows(IllegalArgumentException::class.java) { load("") }
        assertEquals("全屏视频广告位ID为空，请先填写广告位id！", blank.message)
    }

    @Test
    fun destroyReleasesTheLoadedControllerOnce() {
        fresh()
        val ad = FullVideoAd()
        ad.show()
        ad.destroy()
        val events = Events()
        ad.setVideoConfig(activity(), config("full_screen_7")).loadFullVideo(events)
        waitFor("cached") { "cached" in events.list }
        ad.destroy()
        ad.destroy()
        ad.show()
        TestAds.idleFor(200)
        assertEquals(listOf("Module OW-fullscreenVideoAds destroyed"), logs().filter { it.contains("destroyed") })
        assertEquals(listOf("loaded", "cached"), events.list)
    }
}
