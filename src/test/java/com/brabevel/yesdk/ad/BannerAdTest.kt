/*
 * Runs BannerAd end to end under Robolectric against the test ad server: loading banner_N makes
 * the banner use platform N, and the test checks the view placed in the box, the listener events,
 * and the id and last platform cached in preferences. Further tests cover a GDT click confirmed
 * through the SDK's dialog or through an app's listener, the error for an unknown platform,
 * argument checks before any request, and destroy dropping both a shown banner and a load still
 * waiting for the server. Events records each callback as a short string so whole sequences
 * compare at once.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.ad.SplashAdTest.Companion.freshCache
import com.brabevel.yesdk.ad.SplashAdTest.Companion.texts
import com.brabevel.yesdk.ad.SplashAdTest.Companion.visibleActivity
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.listener.UEConfirmCallBack
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerAdTest {

    /** Puts the loaded banner into box, as an app does. */
    class Events(private val box: ViewGroup? = null) : BannerAdListener {
        val list = mutableListOf<String>()
        /**
         * Adds the loaded view to the box, so texts(box) can find the platform's label.
         */
        override fun onLoaded(view: View?) { list += "loaded"; view?.let { box?.addView(it) } }
        override fun onShow() { list += "show" }
        override fun onError(code: Int?, message: String?) { list += "error $code $message" }
        override fun onClosed() { list += "closed" }
        override fun onClicked() { list += "clicked" }
        override fun onAdCloseOverLay() { list += "closeOverlay" }
        override fun onShowAdOverLay() { list += "showOverlay" }
        override fun onDislikeCanceled() { list += "dislikeCanceled" }
        override fun onDislikeSelected(code: Int, msg: String?) { list += "dislike" }
        override fun onDislikeShow() { list += "dislikeShow" }
    }

    /**
     * Lazy, so the activity and box are built on first use within a test, and box becomes the
     * activity's content view.
     */
    private val act by lazy { visibleActivity() }
    private val box by lazy { FrameLayout(act).also { act.setContentView(it) } }
    private val events by lazy { Events(box) }

    private fun load(adId: String, listener: Events = events): BannerAd =
        BannerAd().setBannerConfig(act, AdPlacement(adID = adId)).also { it.loadAdBanner(listener) }

    @Test
    fun eachPlatformShowsItsBannerAndCachesItsId() {
        initSdk("ye_test_app")
        // Each case is a platform number, its cache key prefix and the banner id the server gives
        // for it.
        val cases = listOf(
            Triple(1, "csj", "887000301"), Triple(2, "gdt", "4001000000000301"), Triple(4, "baidu", "7000301"),
            Triple(5, "mtg", "290301,462301"), Triple(6, "yy", "yy_banner_1"), Triple(8, "imb", "1621000000301"))
        // The text each platform's view shows; yy has no entry, so its text goes unchecked, and
        // the mtg label holds only the part of its id after the comma.
        val labels = mapOf(1 to "csj banner 887000301", 2 to "gdt banner 4001000000000301",
            4 to "bd banner 7000301", 5 to "mtg banner 462301", 8 to "inmobi native 1621000000301")
        for ((p, key, id) in cases) {
            // Each case starts from freshCache with an empty event list and box, so nothing from
            // the previous platform can count.
            freshCache()
            events.list.clear()
            box.removeAllViews()
            load("banner_$p")
            waitFor("banner $p shown") { "show" in events.list }
            labels[p]?.let { assertTrue(texts(box).toString(), texts(box).contains(it)) }
            // Exactly loaded then show, with no error, for each platform.
            assertEquals("platform $p", listOf("loaded", "show"), events.list)
            assertEquals(p, SpUtils.getInt(app, "banner_last_platform"))
            assertEquals(id, SpUtils.getString(app, "${key}_banner_id"))
        }
    }

    @Test
    fun aClickOnAGdtBannerShowsTheSdksDialogOrAsksTheAppsListener() {
        initSdk("ye_test_app")
        freshCache()
        val ad = load("banner_2")
        waitFor("gdt shown") { "show" in events.list }
        val banner = box.getChildAt(0)
        fun answers() = ShadowLog.getLogsForTag("GDTStub").map { it.msg }

        // With no app listener set, a click opens the SDK's own dialog; pressing cancel answers
        // the GDT side, which logs it under its own tag.
        banner.performClick()
        // idleFor(0) runs the tasks already posted to the main looper, so the dialog exists before
        // its button is pressed.
        TestAds.idleFor(0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestAds.idleFor(0)
        assertEquals(listOf("download cancelled 4001000000000301"), answers())

        val asked = mutableListOf<UEConfirmCallBack>()
        // Once the app's listener is set, a click asks it instead: no dialog opens, and confirming
        // through the callback it got reaches the GDT side.
        ad.setDownloadConfirmListener(object : UEDownloadConfirmListener {
            override fun onDownloadConfirm(context: Activity, callback: UEConfirmCallBack) { asked += callback }
        })
        // Reset so the dialog from the first click cannot meet the null check below.
        ShadowAlertDialog.reset()
        banner.performClick()
        asked.single().onConfirm()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("download cancelled 4001000000000301", "download confirmed 4001000000000301"), answers())
        // Both clicks reach the banner listener, whichever way the download was answered.
        assertEquals(listOf("loaded", "show", "clicked", "clicked"), events.list)
    }

    @Test
    fun anUnknownPlatformGivesTheBannerErrorCode() {
        initSdk("ye_test_app")
        load("banner_unknown")
        waitFor("error") { events.list.isNotEmpty() }
        // Only the code is fixed; the message after it is not checked.
        assertTrue(events.list.single(), events.list.single().startsWith("error 6031 "))
    }

    @Test
    fun aMissingConfigOrAdIdFailsAtOnce() {
        // Loading with no config, and a blank id, both throw before any listener call, so events
        // stays empty.
        val noConfig = runCatching { BannerAd().loadAdBanner(events) }.exceptionOrNull()
        assertTrue(noConfig is IllegalArgumentException)
        val noId = runCatching { load("") }.exceptionOrNull()
        assertTrue(noId is IllegalArgumentException)
        assertEquals(emptyList<String>(), events.list)
    }

    @Test
    fun destroyDropsAPendingLoadAndTheShownBanner() {
        initSdk("ye_test_app")
        val shown = load("banner_1")
        waitFor("csj shown") { "show" in events.list }
        val pending = Events(FrameLayout(act))
        // The second load is destroyed before the server answers, and the shown banner is
        // destroyed as well.
        load("banner_2", pending).destroy()
        shown.destroy()
        // The cached gdt id shows the pending load's reply did arrive; after idling it must still
        // have reached neither its listener nor the box.
        waitFor("server answer") { SpUtils.getString(app, "gdt_banner_id") != null }
        TestAds.idleFor(100)
        assertEquals(emptyList<String>(), texts(box))
        assertEquals(emptyList<String>(), pending.list)
    }
}
