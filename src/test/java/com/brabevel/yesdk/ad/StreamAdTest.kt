/*
 * Drives stream ads end to end under Robolectric. Each test initialises the SDK, loads a placement
 * through StreamAd with a StreamEvents recorder, then polls with waitFor until the server reply or
 * the platform callbacks arrive. Rendered views are identified by the text of their first
 * TextView, found through label. Preferences written through SpUtils decide which platform and id
 * a load starts with, so tests clear or seed them before loading. StreamEvents turns load, error,
 * show, click, close, render and video callbacks into strings in seen, which the tests count and
 * compare.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.listener.UEConfirmCallBack
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamAdTest {

    /**
     * Built on first use rather than when the test instance is constructed.
     */
    private val activity by lazy { TestAds.activity() }

    /**
     * Loads the given id and ad count with ev as listener and returns ev, so callers can wait on
     * its ads or seen. Passing the same ev to several loads appends every load's events to one
     * seen list, which the failure test relies on.
     */
    private fun load(id: String, count: Int = 1, ev: StreamEvents = StreamEvents()) = ev.also {
        StreamAd().setStreamConfig(activity, AdPlacement.Builder().setAdId(id).setAdCount(count).build()).loadStreamAd(it)
    }

    /**
     * Follows the first child of each ViewGroup down until it reaches a TextView and returns its
     * text. A null child, or a view that is neither a TextView nor a ViewGroup, makes the cast
     * throw.
     */
    private fun label(v: View?): String = if (v is TextView) v.text.toString() else label((v as ViewGroup).getChildAt(0))

    @Test
    fun eachPlatformsAdsRenderGiveTheirViewsAndTakeTheirListeners() {
        initSdk("ye_test_app")
        // Each case gives a placement, the labels its two ads must show, and how many
        // videoComplete events each rendered ad must report: 0 for stream_1 and 1 for stream_2.
        val cases = listOf(
            Triple("stream_1", listOf("csj stream 887000401", "csj stream 887000401"), 0),
            Triple("stream_2", listOf("gdt native 4001000000000401 #1", "gdt native 4001000000000401 #2"), 1))
        for ((placement, labels, videos) in cases) {
            // Cleared before each case so the platform and ids saved by the previous case do not
            // choose what loads.
            TestAds.clearCache()
            val ev = load(placement, count = 2)
            waitFor("ads") { ev.ads.isNotEmpty() }
            assertEquals(labels, ev.ads.map { label(it.getStreamView()) })
            // each ad reports to the listeners set on it
            val each = ev.ads.map { ad -> StreamEvents().also { ad.setStreamAdInteractionListener(it); ad.setStreamVideoAdListener(it); ad.render() } }
            waitFor("render") { each.all { "rendered" in it.seen } }
            // Extra looper time lets show and video events that follow the render arrive before
            // they are counted.
            TestAds.idleFor(100)
            // Counts rendered, show and videoComplete per ad, so stream_2 must give [1, 1, 1] and
            // stream_1 [1, 1, 0].
            each.forEach { assertEquals(listOf(1, 1, videos), listOf("rendered", "show", "videoComplete").map { e -> it.seen.count { s -> s == e } }) }
            // Event counts are taken before destroy, and a render after destroy must add nothing
            // to any ad's listener.
            val before = each.map { it.seen.size }
            ev.ads.forEach { it.destroy(); it.render() }
            TestAds.idleFor(100)
            assertEquals(before, each.map { it.seen.size })
        }
    }

    @Test
    fun aCachedPlatformLoadsAtOnceWhileTheServerAnswerOnlyRefreshesTheCache() {
        initSdk("ye_test_app")
        // Seeding platform 2 and a gdt id for stream_1 makes the load use gdt with id
        // 4001000000000499 before the server has answered.
        SpUtils.saveInt(app, "stream_last_platform_stream_1", 2)
        SpUtils.saveString(app, "gdt_stream_id_stream_1", "4001000000000499")
        val ev = load("stream_1")
        // The reply stores the csj id 887000401, so seeing it saved shows the reply was handled.
        waitFor("server reply") { SpUtils.getString(app, "csj_stream_id_stream_1") == "887000401" }
        TestAds.idleFor(100)
        // One loaded event only: the later server answer updated preferences without loading a
        // second time.
        assertEquals(listOf("loaded"), ev.seen)
        assertEquals("gdt native 4001000000000499", label(ev.ads.single().getStreamView()))
        // The saved platform is overwritten with 1 from the server's answer.
        assertEquals(1, SpUtils.getInt(app, "stream_last_platform_stream_1"))
    }

    @Test
    fun aClickOnAGdtStreamAdAsksTheAppsDownloadListener() {
        initSdk("ye_test_app")
        TestAds.clearCache()
        // The default count of 1 yields a single gdt ad for stream_2.
        val ad = load("stream_2").also { ev -> waitFor("ads") { ev.ads.isNotEmpty() } }.ads.single()
        val asked = mutableListOf<UEConfirmCallBack>()
        ad.setDownloadConfirmListener(object : UEDownloadConfirmListener {
            override fun onDownloadConfirm(context: Activity, callback: UEConfirmCallBack) { asked += callback }
        })
        // The click goes to the app's download listener, and cancelling its callback must reach
        // the gdt side, seen in the GDTStub log tag.
        ad.getStreamView()!!.performClick()
        asked.single().onCancel()
        assertEquals(listOf("download cancelled gdt native 4001000000000401"), ShadowLog.getLogsForTag("GDTStub").map { it.msg })
    }

    @Test
    fun unknownPlatformMissingConfigAndBlankIdFail() {
        initSdk("ye_test_app")
        val ev = StreamEvents()
        // With no placement configured at all, loading throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { StreamAd().loadStreamAd(ev) }
        // A whitespace-only id is rejected with the message checked below.
        val e = assertThrows(IllegalArgumentException::class.java) { load(" ", ev = ev) }
        assertEquals("广告位id不能为空", e.message)

        // The server maps this id to no known platform, so onError gets 6041, one of the
        // unknown-platform codes listed in ErrorCodesTest.
        load("stream_unknown", ev = ev)
        waitFor("error") { ev.seen.isNotEmpty() }
        load("stream_unknown", ev = ev)
        // seen already holds the first error, so the second reply is awaited through the log line,
        // which must appear twice.
        waitFor("second reply") { logs().count { it == "native streamAds request succeed,Next 99" } == 2 }
        assertEquals(listOf("error:6041", "error:6041"), ev.seen)
    }
}

/** Records what a stream ad's listeners hear; shared by the stream and draw stream tests. */
internal class StreamEvents : StreamAdListener, StreamAdInteractionListener, UEVideoListener {
    /**
     * Replaced, not appended, on each onAdLoaded; toList takes a copy of the list the SDK passed.
     */
    var ads = listOf<StreamAdExpress>()
    val seen = mutableListOf<String>()
    override fun onAdLoaded(ads: ArrayList<StreamAdExpress>) { this.ads = ads.toList(); seen += "loaded" }
    override fun onError(errorCode: Int?, msg: String?) { seen += "error:$errorCode" }
    override fun onAdShow() { seen += "show" }
    override fun onAdClicked() { seen += "click" }
    override fun onAdClosed() { seen += "closed" }
    override fun onRenderFailed(code: Int?, msg: String?) { seen += "renderFailed" }
    override fun onRenderSuccess() { seen += "rendered" }
    override fun onVideoAdLoad() { seen += "videoLoad" }
    override fun onVideoAdError(errorCode: Int, extraCode: Int) { seen += "videoError" }
    override fun onVideoAdStartPlay() { seen += "videoStart" }
    override fun onVideoAdPaused() { seen += "videoPaused" }
    override fun onVideoAdComplete() { seen += "videoComplete" }
    override fun onProgressUpdate(current: Long, duration: Long) {}
    override fun onClickRetry() {}
}
