/*
 * Robolectric tests that load a SplashAd into a container, identify which platform rendered it
 * from the text of its views, and follow the callbacks from show to canceled as the splash ends.
 * Each load builds a new SplashAd and calls setSplashConfig before loadSplashAd. The activity's
 * window is made app-visible first, and the shared box is its content view. Tests also check the
 * platform and id stored per placement, the error code for an unknown platform, and that destroy
 * clears views and silences a pending load.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashAdTest {

    /**
     * Public so SplashAdRetryTest can reuse it; records callbacks in order, with the error code
     * and message.
     */
    class Events : SplashListener {
        val list = mutableListOf<String>()
        override fun onAdShow() { list += "show" }
        override fun onAdCanceled() { list += "canceled" }
        override fun onAdClicked() { list += "clicked" }
        override fun onError(code: Int?, msg: String?) { list += "error $code $msg" }
        override fun onTimeOut() { list += "timeout" }
    }

    companion object {
        /** Robolectric adds the window as not app-visible; the yy ads show only in a visible window. */
        fun visibleActivity(): Activity = TestAds.activity().also {
            // dispatchAppVisibility(true) is called on the decor view's parent by reflection
            // because it is not public API.
            ReflectionHelpers.callInstanceMethod<Any>(it.window.decorView.parent, "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        }

        /**
         * Collects the text of every TextView under v depth-first, so a test can tell which
         * platform rendered from its label; other views contribute nothing.
         */
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        fun freshCache() {
            TestAds.clearCache()
        }
    }

    private val act by lazy { visibleActivity() }
    /**
     * Set as the content view so it sits in the visible window.
     */
    private val box by lazy { FrameLayout(act).also { act.setContentView(it) } }
    /**
     * JUnit makes a new instance for each test, so this listener starts empty in every test.
     */
    private val events = Events()

    private fun load(adId: String, container: ViewGroup = box, listener: Events = events): SplashAd =
        SplashAd().setSplashConfig(act, AdPlacement(adID = adId)).also { it.loadSplashAd(container, listener) }

    @Test
    fun eachPlatformShowsItsSplashAndEnds() {
        initSdk("ye_test_app")
        // Each case gives the platform, the prefix of its stored id key and the id the server
        // returns for splash_<p>; for example (2, gdt, …) expects gdt_splash_id_splash_2.
        val cases = listOf(
            Triple(1, "csj", "887000001"), Triple(2, "gdt", "4001000000000001"), Triple(4, "baidu", "7000001"),
            Triple(6, "yy", "yy_splash_1"), Triple(7, "ow", "ow_splash_1"), Triple(8, "imb", "1621000000001"))
        // Views show "<label> <id>". Platform 6 has no label here, so its text isn't checked.
        val labels = mapOf(1 to "csj splash", 2 to "gdt splash", 4 to "bd splash", 7 to "ow splash", 8 to "inmobi native")
        for ((p, key, id) in cases) {
            freshCache()
            events.list.clear()
            // Removes the previous platform's view so texts(box) sees only the current one.
            box.removeAllViews()
            load("splash_$p")
            waitFor("splash $p shown") { "show" in events.list }
            labels[p]?.let { assertTrue(texts(box).toString(), texts(box).contains("$it $id")) }
            // Advances the clock 6 s so the splash ends on its own and "canceled" arrives.
            TestAds.idleFor(6000)
            assertEquals("platform $p", listOf("show", "canceled"), events.list)
            assertEquals(p, SpUtils.getInt(app, "splash_last_platform_splash_$p"))
            assertEquals(id, SpUtils.getString(app, "${key}_splash_id_splash_$p"))
        }
    }

    @Test
    fun aCachedPlatformLoadsWhileTheServerAnswerOnlyRefreshesTheCache() {
        initSdk("ye_test_app")
        SpUtils.saveInt(app, "splash_last_platform_splash_2", 1)
        SpUtils.saveString(app, "csj_splash_id_splash_2", "887000777")
        load("splash_2")
        waitFor("cache refreshed") { SpUtils.getInt(app, "splash_last_platform_splash_2") == 2 }
        waitFor("cached ad shown") { "show" in events.list }
        TestAds.idleFor(1000)
        assertEquals("4001000000000001", SpUtils.getString(app, "gdt_splash_id_splash_2"))
        assertEquals(listOf("csj splash 887000777"), texts(box))
        assertFalse(logs().any { it.contains("Present Module-Gdt") })
    }

    @Test
    fun aBlankCsjIdIsAPlatformErrorSoTheNextPlatformShows() {
        initSdk("ye_test_app")
        load("splash_blank")
        waitFor("gdt shown") { "show" in events.list }
        assertTrue(texts(box).toString(), texts(box).contains("gdt splash 4001000000000001"))
    }

    @Test
    fun anUnknownPlatformGivesTheSplashErrorCode() {
        initSdk("ye_test_app")
        load("splash_unknown")
        waitFor("error") { events.list.isNotEmpty() }
        assertTrue(events.list.single(), events.list.single().startsWith("error 6011 "))
        // the unknown platform is cached, so the next load fails at once
        events.list.clear()
        load("splash_unknown")
        // Checked without waiting: the error must arrive during loadSplashAd itself.
        assertTrue(events.list.single().startsWith("error 6011 "))
    }

    @Test
    fun aMissingConfigOrAdIdFailsAtOnce() {
        // Both failures throw IllegalArgumentException out of the call and send nothing to the
        // listener.
        val noConfig = runCatching { SplashAd().loadSplashAd(box, events) }.exceptionOrNull()
        assertTrue(noConfig is IllegalArgumentException)
        val noId = runCatching { load(" ") }.exceptionOrNull()
        assertTrue(noId is IllegalArgumentException)
        assertEquals(emptyList<String>(), events.list)
    }

    @Test
    fun destroyDropsAPendingLoadAndTheShownAd() {
        initSdk("ye_test_app")
        val shown = load("splash_4")
        waitFor("bd shown") { "show" in events.list }
        // Clears stored platforms so splash_1 has no stored choice to load from.
        freshCache()
        val other = FrameLayout(act)
        val pending = Events()
        load("splash_1", other, pending).destroy()
        shown.destroy()
        // The stored csj id shows that the server reply for the destroyed load has been handled.
        waitFor("server answer") { SpUtils.getString(app, "csj_splash_id_splash_1") != null }
        TestAds.idleFor(6000)
        assertEquals(listOf("show"), events.list)
        assertEquals(emptyList<String>(), texts(box))
        assertEquals(emptyList<String>(), pending.list)
        assertEquals(0, other.childCount)
    }
}
