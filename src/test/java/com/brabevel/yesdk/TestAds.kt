package com.brabevel.yesdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import adserver.AdServer
import com.brabevel.yesdk.business.YOUEAdManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.nio.file.Paths
import java.time.Duration

/**
 * Shared by the tests: the ad server stand-in (one per test JVM, each test class runs in its own)
 * with the SDK pointed at it, and waiting on the paused main looper.
 */
object TestAds {
    /**
     * The base url property is set as the server starts, so any SDK request made after first use
     * reaches it.
     */
    val server: AdServer by lazy {
        AdServer.start(0, Paths.get("stubs/adserver/ads.json")).also {
            System.setProperty("yesdk.base.url", it.baseUrl + "/")
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until done holds; network replies arrive from other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The main looper is paused, so posted callbacks run only here.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the network threads time between passes.
            Thread.sleep(10)
        }
    }

    /** Moves the main looper's clock on, running what falls due (timers, delayed callbacks). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The SDK started for appId from the server, as an app's Application does it. */
    fun initSdk(appId: String = "ye_test_app") {
        // Touching the server starts it before init reads the base url.
        server
        YOUEAdSdk.initSDK(app, YOUEAdManager().appId(appId).appName("Djs").build())
        // Init ends with one of these two log lines, whether it succeeds or fails.
        waitFor("init reply") { logs().any { it.contains("Initialization Complete") || it.contains("INITIALIZE ERROR") } }
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun logs(): List<String> = ShadowLog.getLogsForTag("UEAds").map { it.msg }

    /** A fresh ad cache, as on a new install once initSDK has saved the app id. */
    fun clearCache() = app.getSharedPreferences("youe_ad_sdk", 0).edit().clear()
        .putString("ye_id", "ye_test_app").commit()
}
