/*
 * Tests draw feed ads against the test ad server: a load with a count yields that many ads, each
 * giving its view, rendering and reporting to the listeners set on it. Further cases cover a
 * cached platform loading at once while the server reply only updates the cache, argument checks,
 * and the error for a platform the SDK cannot use. Ads are checked through the text of their
 * views, which names platform and id.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import android.view.View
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
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawStreamAdTest {

    private val activity by lazy { TestAds.activity() }

    /**
     * Builds a placement from id and count and loads it, returning the events object so the test
     * can wait on it.
     */
    private fun load(id: String, count: Int = 1, ev: StreamEvents = StreamEvents()) = ev.also {
        DrawStreamAd().setDrawStreamConfig(activity, AdPlacement.Builder().setAdId(id).setAdCount(count).build()).loadDrawStreamAd(it)
    }

    /**
     * The ads' views here are TextViews, compared by their text.
     */
    private fun label(v: View?) = (v as TextView).text.toString()

    @Test
    fun adsRenderGiveTheirViewsAndTakeTheirListeners() {
        initSdk("ye_test_app")
        val ev = load("draw_stream_1", count = 2)
        waitFor("ads") { ev.ads.isNotEmpty() }
        // Two ads are asked for and both come back with the csj id the server gave.
        assertEquals(listOf("csj draw 887000601", "csj draw 887000601"), ev.ads.map { label(it.getStreamView()) })
        // each ad reports to the listeners set on it
        val each = ev.ads.map { ad -> StreamEvents().also { ad.setStreamAdInteractionListener(it); ad.setStreamVideoAdListener(it); ad.render() } }
        waitFor("render") { each.all { "rendered" in it.seen } }
        TestAds.idleFor(100)
        // After render and idling, each listener has seen render, show and video completion
        // exactly once.
        each.forEach { assertEquals(listOf(1, 1, 1), listOf("rendered", "show", "videoComplete").map { e -> it.seen.count { s -> s == e } }) }
        val before = each.map { it.seen.size }
        // Destroying and then rendering again must reach no listener, so each event count stays as
        // it was.
        ev.ads.forEach { it.destroy(); it.render() }
        TestAds.idleFor(100)
        assertEquals(before, each.map { it.seen.size })
    }

    @Test
    fun aCachedPlatformLoadsAtOnceWhileTheServerAnswerOnlyRefreshesTheCache() {
        initSdk("ye_test_app")
        // A cached last platform and an older csj id let the load start at once, before the server
        // answers.
        SpUtils.saveInt(app, "draw_stream_last_platform_draw_stream_1", 1)
        SpUtils.saveString(app, "csj_draw_stream_id_draw_stream_1", "887000699")
        val ev = load("draw_stream_1")
        // The server reply overwrites the cached id, but the ad already loaded keeps the old id
        // and no further event fires.
        waitFor("server reply") { SpUtils.getString(app, "csj_draw_stream_id_draw_stream_1") == "887000601" }
        TestAds.idleFor(100)
        assertEquals(listOf("loaded"), ev.seen)
        assertEquals("csj draw 887000699", label(ev.ads.single().getStreamView()))
        assertEquals(1, SpUtils.getInt(app, "draw_stream_last_platform_draw_stream_1"))
    }

    @Test
    fun unknownPlatformMissingConfigAndBlankIdFail() {
        initSdk("ye_test_app")
        val ev = StreamEvents()
        // No config, then a blank id, each throw; a lone space counts as blank.
        assertThrows(IllegalArgumentException::class.java) { DrawStreamAd().loadDrawStreamAd(ev) }
        val e = assertThrows(IllegalArgumentException::class.java) { load(" ", ev = ev) }
        assertEquals("广告位id不能为空", e.message)

        // The unknown platform gives error 6061; the second load is awaited through its second
        // matching request log, then both errors are checked.
        load("draw_stream_unknown", ev = ev)
        waitFor("error") { ev.seen.isNotEmpty() }
        load("draw_stream_unknown", ev = ev)
        waitFor("second reply") { logs().count { it == "draw native streamAds request succeed,Next 99" } == 2 }
        assertEquals(listOf("error:6061", "error:6061"), ev.seen)
    }
}
