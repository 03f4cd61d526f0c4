/*
 * Checks SDK start-up against the test ad server under Robolectric: initSDK fetches the
 * per-network ids for an app id, caches them in preferences and starts the networks. Each test
 * reads its results from the preferences and the UEAds log, waiting on the main looper through
 * TestAds. The cases are a full reply, a reply whose ids are partly unusable, an unknown app
 * followed by a start from cache with the server unreachable, a start with csj already cached, and
 * a missing app id.
 */
package com.brabevel.yesdk

import android.app.Application
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.comm.holder.GDTAdManagerHolder
import com.brabevel.yesdk.comm.holder.IMBAdManagerHolder
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.comm.holder.OWAdManagerHolder
import com.brabevel.yesdk.comm.holder.BDAdManagerHolder
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YOUEAdSdkTest {

    @Test
    fun initStartsEveryNetworkFromTheServerAndCachesTheIds() {
        // initSdk returns only once the log shows the init reply, so the ids are cached by now;
        // only the MTG start needs its own wait.
        initSdk("ye_test_app")
        assertEquals("ye_test_app", SpUtils.getString(app, "ye_id"))
        assertEquals("5001121", SpUtils.getString(app, "csj_id"))
        assertEquals("1110001", SpUtils.getString(app, "gdt_id"))
        assertEquals("e866cfb0", SpUtils.getString(app, "baidu_id"))
        assertEquals("144002,7c22942b749fe6a6e361b675e96b3ee9", SpUtils.getString(app, "mtg_id"))
        assertEquals("ow_demo_key", SpUtils.getString(app, "ow_id"))
        assertEquals("4028cb8b2c3a0b45012c3a8a2f9e0001", SpUtils.getString(app, "imb_id"))
        TestAds.waitFor("mtg init callback") { MTGAdManagerHolder.isInit() }
        assertTrue(GDTAdManagerHolder.isInit() && BDAdManagerHolder.sInit && OWAdManagerHolder.isInit() && IMBAdManagerHolder.isInit())
        assertEquals("1.3.5.0", YOUEAdSdk.getSDKVersion())
    }

    @Test
    fun blankIdsAndAnMtgIdWithoutKeyAreNotCached() {
        // Each assertNull relies on SpUtils.getString giving null for a key that was never saved,
        // so these ids were skipped, not stored empty.
        initSdk("ye_cache_app")
        assertEquals("5001122", SpUtils.getString(app, "csj_id"))
        assertNull(SpUtils.getString(app, "gdt_id"))
        assertNull(SpUtils.getString(app, "baidu_id"))
        assertNull(SpUtils.getString(app, "mtg_id"))
        assertTrue(logs().contains("Missing required parameters"))
    }

    @Test
    fun theNextStartBeginsFromTheCacheEvenWithoutTheServer() {
        // An app the server does not know gets no ids: the SDK finds no cache, logs an init error
        // and saves no csj id.
        initSdk("unknown_app")
        assertTrue(logs().contains("No Caches, Ready to initialize"))
        assertTrue(logs().any { it.startsWith("INITIALIZE ERROR") })
        assertNull(SpUtils.getString(app, "csj_id"))

        SpUtils.saveString(app, "csj_id", "5001121")
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            // Counting the message before and after shows this start did not log it again, as it
            // began from the cached csj id.
            val before = logs().count { it == "No Caches, Ready to initialize" }
            YOUEAdSdk.initSDK(app, YOUEAdManager().appId("ye_test_app").build())
            TestAds.waitFor("network failure") { logs().any { it.startsWith("request Failed") } }
            assertEquals(before, logs().count { it == "No Caches, Ready to initialize" })
            assertEquals("5001121", SpUtils.getString(app, "csj_id"))
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
    }

    @Test
    fun aStartFromCachedIdsStartsCsjOnceAndTheReplyDoesNotStartItAgain() {
        // A cached csj id lets init start csj before the reply arrives; the count checks that the
        // reply does not start it a second time.
        SpUtils.saveString(app, "csj_id", "5001121")
        initSdk("ye_test_app")
        assertTrue(TTAdManagerHolder.isInit())
        // once, or not at all where an earlier test in this JVM has started it
        assertTrue(logs().count { it == "Module-C Start Loading" } <= 1)
    }

    @Test
    fun aMissingAppIdFailsAtOnce() {
        // With no app id initSDK throws at once, and no fetch is logged.
        val e = runCatching { YOUEAdSdk.initSDK(app, YOUEAdManager().build()) }.exceptionOrNull()
        assertEquals("key is null, please check.", e?.message)
        assertFalse(logs().contains("Fetch initialization info"))
    }
}
