/*
 * Drives the banner retry path with no ad network started, so each platform load fails and the
 * banner asks the server again, naming the platform that failed. The first half reads which
 * platform the server offers on each request; the second sends requests to an address where they
 * fail, showing that network failures draw on the same per-instance retry count: the used instance
 * reports after one failed request, a fresh one after three.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** No network is started in this class, so every platform load fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerAdRetryTest {

    private fun failedRequests() = logs().count { it.startsWith("bannerAds request failed") }

    /**
     * Waits for the first event, then sleeps and advances the main looper so a late second event
     * would still show in the returned list.
     */
    private fun loadUntilError(banner: BannerAd): List<String> {
        val events = BannerAdTest.Events()
        banner.loadAdBanner(events)
        waitFor("error") { events.list.isNotEmpty() }
        Thread.sleep(300)
        TestAds.idleFor(100)
        return events.list
    }

    @Test
    fun platformErrorsAskAgainWithLastPlatformAndNetworkFailuresShareTheCount() {
        // Starts the server but not the SDK; saving ye_id gives the banner the app id that initSDK
        // would otherwise have cached.
        TestAds.server
        SpUtils.saveString(app, "ye_id", "ye_test_app")
        val act = TestAds.activity()
        val banner = BannerAd().setBannerConfig(act, AdPlacement(adID = "game_banner"))
        // game_banner lists csj then gdt: three retries alternate between them, the fourth error is reported
        assertEquals(listOf("error 4000 gdt sdk not initialized"), loadUntilError(banner))
        // The last word of each succeeded-request log is the platform offered: csj (1) and gdt (2)
        // in turn across the four requests.
        assertEquals(listOf("1", "2", "1", "2"),
            logs().filter { it.startsWith("bannerAds request succeed") }.map { it.substringAfterLast(" ") })

        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            assertEquals(listOf("error -1 出现网络问题"), loadUntilError(banner))
            assertEquals(1, failedRequests())
            val fresh = BannerAd().setBannerConfig(act, AdPlacement(adID = "game_banner"))
            assertEquals(listOf("error -1 出现网络问题"), loadUntilError(fresh))
            assertEquals(4, failedRequests())
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
    }
}
