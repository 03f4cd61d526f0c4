/*
 * Robolectric test of SplashAd retries when no platform can load. The first load of splash_2 fails
 * at gdt, asks again with gdt skipped and reports that no platform is left. The second load has
 * gdt stored and an unreachable server; it must end with three failed-request logs and a single
 * network error.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import android.widget.FrameLayout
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
class SplashAdRetryTest {

    @Test
    fun aPlatformErrorAsksAgainWithLastPlatformAndRetriesShareOneCount() {
        // Reads TestAds.server and saves the app id directly rather than calling initSdk.
        TestAds.server
        SpUtils.saveString(app, "ye_id", "ye_test_app")
        val act = TestAds.activity()
        val first = SplashAdTest.Events()
        SplashAd().setSplashConfig(act, AdPlacement(adID = "splash_2")).loadSplashAd(FrameLayout(act), first)
        waitFor("first error") { first.list.isNotEmpty() }
        assertEquals(listOf("error 0 no platform left for placement splash_2 after skipping last_platform 2"), first.list)

        // gdt is now cached: its error and the failed requests use up the two retries together
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/")
        try {
            val second = SplashAdTest.Events()
            SplashAd().setSplashConfig(act, AdPlacement(adID = "splash_2")).loadSplashAd(FrameLayout(act), second)
            val failed = { logs().count { it.startsWith("splashAds request failed") } }
            waitFor("three failed requests") { failed() == 3 && second.list.isNotEmpty() }
            // Sleeps and idles after the condition holds, so a fourth request or a second error
            // would still be caught by the assertions.
            Thread.sleep(300)
            TestAds.idleFor(100)
            assertEquals(3, failed())
            assertEquals(listOf("error -1 出现网络问题"), second.list)
        } finally {
            System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
        }
    }
}
