/*
 * Tests the retry limits of interstitial and full-screen video ads while every platform load
 * fails, as no ad network is started. Listeners are dynamic proxies that record each call with its
 * arguments. failedRequests loads once per server address from a cleared cache and counts the
 * failed requests logged for that load, so a test can see how many retries an instance has left
 * after earlier ones were spent.
 */
package com.brabevel.yesdk.ad

import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.activity
import com.brabevel.yesdk.TestAds.app
import com.brabevel.yesdk.TestAds.logs
import com.brabevel.yesdk.TestAds.waitFor
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.listener.InterstitialAdListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** No network is started in this class, so every network load fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullScreenAdRetryTest {

    /**
     * Proxy for interface T that appends the method name and its arguments, space-separated, to
     * list; each call returns null, so it fits interfaces whose methods return nothing.
     */
    private inline fun <reified T> recorder(list: MutableList<String>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            list += (listOf(m.name) + args.orEmpty()).joinToString(" ")
            null
        } as T

    private fun placement(id: String) = AdPlacement.Builder().setAdId(id).build()
    /**
     * A getter, so the server starts only when a test first reads it.
     */
    private val live get() = TestAds.server.baseUrl + "/"
    /**
     * Local port 1, where the requests in these tests fail with a network error.
     */
    private val dead = "http://127.0.0.1:1/"

    /** Loads once against each server in turn, from an empty cache; gives the failed requests of each load. */
    private fun failedRequests(tag: String, servers: List<String>, load: () -> Unit, errors: () -> Int): List<Int> =
        servers.map { url ->
            TestAds.clearCache()
            System.setProperty("yesdk.base.url", url)
            try {
                // Counts before and after the load, since the log also holds lines from earlier
                // loads.
                val before = logs().count { it.startsWith(tag) && it.contains("request failed") }
                val errorsBefore = errors()
                load()
                waitFor("error") { errors() > errorsBefore }
                // Advances the main looper so a retry posted late is logged before counting.
                TestAds.idleFor(200)
                logs().count { it.startsWith(tag) && it.contains("request failed") } - before
            } finally {
                // Restores the live address even when the load or wait fails.
                System.setProperty("yesdk.base.url", TestAds.server.baseUrl + "/")
            }
        }

    @Test
    fun interstitialRetriesWithLastPlatformAndGivesUpAfterTwoRetries() {
        val first = mutableListOf<String>()
        val ad = InterstitialAd().setInterstitialAdConfig(activity(), placement("interstitial_2"))
        // The same instance loads on the live server, then on the failing one.
        val failed = failedRequests("interstitialAds", listOf(live, dead), { ad.loadInterstitialAd(recorder<InterstitialAdListener>(first)) }) { first.size }
        // On the live server the retry naming platform 2 leaves no platform, so the load ends with
        // code 0 and no failed request.
        assertEquals("onError 0 no platform left for placement interstitial_2 after skipping last_platform 2", first[0])
        assertEquals(listOf("onError -1 出现网络问题"), first.drop(1))
        // the platform retry used one of the two retries this instance has
        assertEquals(listOf(0, 2), failed)

        val other = mutableListOf<String>()
        val fresh = InterstitialAd().setInterstitialAdConfig(activity(), placement("interstitial_2"))
        // A fresh instance still has both retries: its first request and two retries make three
        // failures.
        assertEquals(listOf(3), failedRequests("interstitialAds", listOf(dead), { fresh.loadInterstitialAd(recorder<InterstitialAdListener>(other)) }) { other.size })
    }

    @Test
    fun anMtgFullVideoThatFailsToLoadIsRetriedWithLastPlatform() {
        // The MTG full video fails to load as well, and its retry naming platform 5 ends with the
        // same no-platform error.
        TestAds.clearCache()
        val errors = mutableListOf<String>()
        FullVideoAd().setVideoConfig(activity(), placement("full_screen_5")).loadFullVideo(recorder<FullVideoListener>(errors))
        waitFor("error") { errors.isNotEmpty() }
        assertEquals(listOf("onError 0 no platform left for placement full_screen_5 after skipping last_platform 5"), errors)
    }

    @Test
    fun fullVideoRetriesWithLastPlatformAndGivesUpAfterTwoRetries() {
        val first = mutableListOf<String>()
        val ad = FullVideoAd().setVideoConfig(activity(), placement("full_screen_7"))
        val failed = failedRequests("fullscreenVideoAds", listOf(live, dead), { ad.loadFullVideo(recorder<FullVideoListener>(first)) }) { first.size }
        assertEquals("onError 0 no platform left for placement full_screen_7 after skipping last_platform 7", first[0])
        assertEquals(listOf("onError -1 出现网络问题"), first.drop(1))
        // Same counts as the interstitial: none on the live server, two for the used instance,
        // three for a fresh one.
        assertEquals(listOf(0, 2), failed)

        val other = mutableListOf<String>()
        val fresh = FullVideoAd().setVideoConfig(activity(), placement("full_screen_7"))
        assertEquals(listOf(3), failedRequests("fullscreenVideoAds", listOf(dead), { fresh.loadFullVideo(recorder<FullVideoListener>(other)) }) { other.size })
    }
}
