/*
 * Robolectric tests of how RewardVideoAd, StreamAd and DrawStreamAd react when a platform load or
 * a server request fails. A platform error makes the ad ask the server again with the failed
 * platform as last_platform. A failing server uses up a per-ad retry count: one for reward, three
 * for stream and two for draw stream, counted by "Server Exception" log lines. Both listeners
 * write "loaded" or "<code> <msg>" into one shared seen list, and firstError waits for its first
 * entry.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** No network is started in this class (ye_id as cached by an earlier start), so every network load fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardAndStreamRetryTest {

    /**
     * Shared by both listeners and cleared before each test and each network check, so single() in
     * firstError sees only the current load.
     */
    private val seen = mutableListOf<String>()
    private val activity by lazy { TestAds.activity() }

    /**
     * Only onADLoaded and onError record anything; the other reward callbacks are ignored.
     */
    private val reward = object : RewardListener {
        override fun onADLoaded() { seen += "loaded" }
        override fun onReward(verify: Boolean?, rewardAmount: Int?, rewardName: String?, errorCode: Int?, errorMsg: String?, map: Map<String, Any>?) {}
        override fun onADShow() {}
        override fun onADComplete() {}
        override fun onVideoCached() {}
        override fun onError(errorCode: Int?, msg: String?) { seen += "$errorCode $msg" }
        override fun onClosed() {}
        override fun onVideoBarClick() {}
        override fun onSKipVideo() {}
    }

    private val stream = object : StreamAdListener {
        override fun onAdLoaded(ads: ArrayList<StreamAdExpress>) { seen += "loaded" }
        override fun onError(errorCode: Int?, msg: String?) { seen += "$errorCode $msg" }
    }

    private fun placement(id: String) = AdPlacement.Builder().setAdId(id).build()

    @Before
    fun fresh() {
        TestAds.server
        TestAds.clearCache()
        seen.clear()
    }

    /**
     * Starts the load and waits for the first callback; single() fails the test if more than one
     * has arrived by then.
     */
    private fun firstError(load: () -> Unit): String {
        load()
        waitFor("error") { seen.isNotEmpty() }
        return seen.single()
    }

    /** With the server down, `retries` retries, then the network failure; the next load's network error gets no retry. */
    private fun networkFailuresUseTheRetries(retries: Int, load: () -> Unit): String {
        // Resets state so the network error is the only entry in seen.
        fresh()
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            assertEquals("-1 出现网络问题", firstError(load))
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
        // The "Server Exception" count must equal the ad's retry count; for example stream expects
        // 3.
        assertEquals(retries, logs().count { it.startsWith("Server Exception") })
        // A second load with the test server restored; its callback is returned as seen[1].
        load()
        waitFor("second error") { seen.size == 2 }
        return seen[1]
    }

    @Test
    fun rewardRetriesOnceWithTheFailedPlatform() {
        val ad = RewardVideoAd().setRewardConfig(activity, placement("reward_retry"))
        assertEquals("4000 csj sdk not initialized", firstError { ad.loadRewardVideo(reward) })
        assertEquals(1, logs().count { it.startsWith("rewardVideoAds retrying") })
        assertEquals(1, SpUtils.getInt(app, "rewardVideo_last_platform_reward_retry"))
        assertEquals("887000702", SpUtils.getString(app, "csj_rewardVideo_id_reward_retry"))

        val ad4 = RewardVideoAd().setRewardConfig(activity, placement("reward_4"))
        assertEquals("4701 bd sdk not initialized", networkFailuresUseTheRetries(1) { ad4.loadRewardVideo(reward) })
    }

    @Test
    fun streamRetriesThreeTimesWithTheFailedPlatform() {
        // The failed csj load is retried with last_platform 1 and finds no platform left. A second
        // ad then uses three retries on the failing network, and its next load reports the csj
        // error.
        val ad = StreamAd().setStreamConfig(activity, placement("stream_1"))
        assertEquals("0 no platform left for placement stream_1 after skipping last_platform 1", firstError { ad.loadStreamAd(stream) })
        val again = StreamAd().setStreamConfig(activity, placement("stream_1"))
        assertEquals("4000 csj sdk not initialized", networkFailuresUseTheRetries(3) { again.loadStreamAd(stream) })
    }

    @Test
    fun drawStreamRetriesTwiceWithTheFailedPlatform() {
        // Same path as the stream test, but the network failure uses two retries.
        val ad = DrawStreamAd().setDrawStreamConfig(activity, placement("draw_stream_1"))
        assertEquals("0 no platform left for placement draw_stream_1 after skipping last_platform 1", firstError { ad.loadDrawStreamAd(stream) })
        val again = DrawStreamAd().setDrawStreamConfig(activity, placement("draw_stream_1"))
        assertEquals("4000 csj sdk not initialized", networkFailuresUseTheRetries(2) { again.loadDrawStreamAd(stream) })
    }
}
