/*
 * Robolectric tests that load RewardVideoAd from the TestAds server and play each video through.
 * They check callback order, the reward flag, the platform and orientation stored per placement,
 * and that destroy stops a later show. Each test calls initSdk itself, and the tests that use MTG
 * also wait for its holder to report init. load starts loading and returns the ad, and playThrough
 * waits for "cached", shows the ad and checks the rest of the sequence. saveCache writes a
 * platform and id the way a server reply leaves them, so a test can start from a stored choice.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.initSdk
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardVideoAdTest {

    /**
     * onReward records only the verify flag and onError only the code, so lists compare codes
     * without messages.
     */
    private class Events(val onLoaded: () -> Unit = {}) : RewardListener {
        val seen = mutableListOf<String>()
        override fun onADLoaded() { seen += "loaded"; onLoaded() }
        override fun onReward(verify: Boolean?, rewardAmount: Int?, rewardName: String?, errorCode: Int?, errorMsg: String?, map: Map<String, Any>?) { seen += "reward:$verify" }
        override fun onADShow() { seen += "show" }
        override fun onADComplete() { seen += "complete" }
        override fun onVideoCached() { seen += "cached" }
        override fun onError(errorCode: Int?, msg: String?) { seen += "error:$errorCode" }
        override fun onClosed() { seen += "closed" }
        override fun onVideoBarClick() { seen += "click" }
        override fun onSKipVideo() { seen += "skip" }
    }

    private val activity by lazy { TestAds.activity() }

    /**
     * Returns the ad rather than the listener, so callers can show or destroy it; the listener is
     * passed in to read results.
     */
    private fun load(id: String, orientation: Int = 1, ev: Events = Events()) = RewardVideoAd()
        .setRewardConfig(activity, AdPlacement.Builder().setAdId(id).setOrientation(orientation).build())
        .also { it.loadRewardVideo(ev) }

    /**
     * Idles 100 ms after "cached" so a stray callback would show up before the list must be
     * exactly loaded, cached. The remaining four are compared as a set because their order may
     * vary, and the total size of 6 rules out extras or duplicates.
     */
    private fun playThrough(ad: RewardVideoAd, ev: Events) {
        waitFor("cached") { "cached" in ev.seen }
        TestAds.idleFor(100)
        assertEquals(listOf("loaded", "cached"), ev.seen)
        ad.show()
        waitFor("closed") { "closed" in ev.seen }
        assertEquals(setOf("show", "complete", "reward:true", "closed"), ev.seen.drop(2).toSet())
        assertEquals(6, ev.seen.size)
    }

    /**
     * The id key is "<key>_<placement>"; for example saveCache("reward_1", 2,
     * "gdt_rewardVideo_id", id) writes gdt_rewardVideo_id_reward_1.
     */
    private fun saveCache(placement: String, platform: Int, key: String, id: String) {
        SpUtils.saveInt(app, "rewardVideo_last_platform_$placement", platform)
        SpUtils.saveString(app, "${key}_$placement", id)
    }

    @Test
    fun eachPlatformLoadsShowsAndRewards() {
        initSdk("ye_test_app")
        waitFor("mtg init") { MTGAdManagerHolder.isInit() }
        // reward_<p> must resolve to platform p and play through with a verified reward.
        for (p in listOf(1, 2, 4, 5, 7)) {
            TestAds.clearCache()
            val ev = Events()
            playThrough(load("reward_$p", ev = ev), ev)
            assertEquals(p, SpUtils.getInt(app, "rewardVideo_last_platform_reward_$p"))
            if (p == 5) assertEquals("290701,462701", SpUtils.getString(app, "mtg_rewardView_id_reward_5"))
        }
    }

    @Test
    fun aCsjVideoShownFromOnADLoadedPlays() {
        initSdk("ye_test_app")
        TestAds.clearCache()
        val ad = RewardVideoAd()
        val ev = Events { ad.show() }
        ad.setRewardConfig(activity, AdPlacement.Builder().setAdId("reward_1").build()).loadRewardVideo(ev)
        waitFor("closed") { "closed" in ev.seen }
        assertEquals(listOf("show", "complete", "reward:true", "closed"), ev.seen - listOf("loaded", "cached"))
    }

    @Test
    fun aCachedPlatformLoadsAtOnceUnlessTheOrientationChanged() {
        initSdk("ye_test_app")
        SpUtils.saveInt(app, "rewardVideo_last_orientation_reward_1", 1)
        saveCache("reward_1", 2, "gdt_rewardVideo_id", "4001000000000701")
        val ev = Events()
        val ad = load("reward_1", ev = ev)
        // The csj id appearing means the server reply has been handled after the ad already
        // started from the stored gdt choice.
        waitFor("server reply") { SpUtils.getString(app, "csj_rewardVideo_id_reward_1") == "887000701" }
        playThrough(ad, ev)
        assertEquals(1, SpUtils.getInt(app, "rewardVideo_last_platform_reward_1"))
        // Exactly one Present log, so the server reply started no second ad.
        assertEquals(listOf("rewardVideoAds Present Module-Gdt"), logs().filter { "Present" in it })

        // Restores the gdt choice the first reply overwrote, so the second load differs from the
        // first only in orientation.
        saveCache("reward_1", 2, "gdt_rewardVideo_id", "4001000000000701")
        val ev2 = Events()
        playThrough(load("reward_1", orientation = 2, ev = ev2), ev2)
        assertEquals("rewardVideoAds Present Module-C", logs().last { "Present" in it })
        assertEquals(2, SpUtils.getInt(app, "rewardVideo_last_orientation_reward_1"))
    }

    @Test
    fun unknownPlatformMissingConfigAndBlankIdFail() {
        initSdk("ye_test_app")
        val ev = Events()
        assertThrows(IllegalArgumentException::class.java) { RewardVideoAd().loadRewardVideo(ev) }
        val e = assertThrows(IllegalArgumentException::class.java) { load(" ", ev = ev) }
        assertEquals("广告位ID不能为空或空格，请检查", e.message)

        val ad = load("reward_unknown", ev = ev)
        waitFor("error") { ev.seen.isNotEmpty() }
        ad.loadRewardVideo(ev)
        waitFor("second reply") { logs().count { it == "rewardVideoAds request succeed,Next 99" } == 2 }
        assertEquals(listOf("error:6071", "error:6071"), ev.seen)
    }

    @Test
    fun destroyReleasesTheMtgAndOwAds() {
        initSdk("ye_test_app")
        waitFor("mtg init") { MTGAdManagerHolder.isInit() }
        saveCache("reward_5", 5, "mtg_rewardView_id", "290701,462701")
        val ev = Events()
        val mtg = load("reward_5", ev = ev).also { it.destroy() }
        saveCache("reward_7", 7, "ow_rewardVideo_id", "ow_reward_1")
        val ow = load("reward_7", ev = ev).also { it.destroy() }
        waitFor("server replies") { logs().count { it.startsWith("rewardVideoAds request succeed") } == 2 }
        mtg.show()
        ow.show()
        TestAds.idleFor(100)
        assertEquals(emptyList<String>(), ev.seen)
    }
}
