/*
 * Walks the host app through a full start under Robolectric. One server is started for the whole
 * class on a free port, and its url is passed on through the yesdk.base.url property. The single
 * test then moves from SDK init through the splash and the game activity to the banner and the
 * reward video. Each step waits on something it can observe: a saved preference, a view, a started
 * intent or a JS bridge log line. waitFor idles the main looper and sleeps for up to about ten
 * seconds, while idle advances the looper clock by a fixed time so timed ads move on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.business.YOUEAdManager;

import org.cocos2dx.javascript.ad.DjsSplashAdActivity;
import org.cocos2dx.javascript.tools.PicUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the app in Robolectric, its host, against the ad server stand-in: the Application, the
 * splash screen until it opens AppActivity, then the game's banner and reward-video calls.
 * Prints the log and saves a PNG of each screen under target/. Not part of the test run:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's log output to standard out, so the run prints it.
        ShadowLog.stream = System.out;
        // Set in a class hook, which runs before Robolectric creates the Application for the test,
        // so the Application's init sees this base url.
        server = AdServer.start(0, Paths.get("stubs/adserver/ads.json"));
        System.setProperty("yesdk.base.url", server.getBaseUrl() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        step("Application: initSDK from the server's ids");
        // csj_id appearing in the youe_ad_sdk preferences marks that init has stored the server's
        // ids.
        waitFor(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("youe_ad_sdk", 0).contains("csj_id"));

        step("Splash screen");
        Activity splash = Robolectric.buildActivity(DjsSplashAdActivity.class).setup().get();
        waitFor(() -> splash.findViewById(com.coolplaystore.djs.R.id.yy_iv_splash) != null);
        idle(Duration.ofMillis(1500));
        screenshot(splash, "splash");
        Intent next = null;
        // Checks for the activity the splash starts, one second of looper time at a time, for at
        // most 20 seconds.
        for (int i = 0; i < 20 && next == null; i++) {
            idle(Duration.ofSeconds(1));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash opens AppActivity", next);

        step("AppActivity: " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        step("Game JS: loadBanner(game_banner)");
        AppActivity.loadBanner("game_banner");
        // The banner counts as loaded once the fl_banner container has a child.
        waitFor(() -> ((android.view.ViewGroup) game.findViewById(com.coolplaystore.djs.R.id.fl_banner))
                .getChildCount() > 0);
        idle(Duration.ofMillis(500));
        screenshot(game, "game_banner");

        step("Game JS: loadRewardVideo(game_reward), then showRewardVideo()");
        AppActivity.loadRewardVideo("game_reward");
        // The reward flow is followed through the Cocos2dxJS log tag: onVideoCached must arrive
        // before showing, and onClosed after it.
        waitFor(() -> jsGot("onVideoCached"));
        AppActivity.showRewardVideo();
        waitFor(() -> jsGot("onClosed"));
        screenshot(game, "game_after_reward");

        step("Second start: initSDK begins from the cached ids");
        // Calling initSDK again, with the preferences already filled, runs the start path that
        // begins from the cached ids.
        YOUEAdSdk.INSTANCE.initSDK(RuntimeEnvironment.getApplication(),
                new YOUEAdManager().appId("ye_test_app").appName("Djs").build());
        idle(Duration.ofSeconds(1));
    }

    private static boolean jsGot(String event) {
        return ShadowLog.getLogsForTag("Cocos2dxJS").stream().anyMatch(l -> l.msg.contains(event));
    }

    private static void step(String what) {
        System.out.println("==== " + what);
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of looper idle plus a 20 ms sleep, about ten seconds, followed by one
        // last check that throws if done still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, and a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        // Files.write fails unless the target directory already exists.
        Files.write(out.toPath(), PicUtil.BmpToByteArray(bitmap, true));
        step("saved " + out);
    }
}
