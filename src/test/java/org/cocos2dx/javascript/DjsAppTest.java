/*
 * Robolectric tests that start the splash activity and AppActivity against the ad setup that
 * TestAds provides, and check what each screen does with its ads. Waiting is done through TestAds:
 * waitFor polls a condition under a label, and idleFor lets a given number of milliseconds pass.
 * Results are read from three places: the app shadow's queue of started activities, the activity
 * views, and the messages logged under the Cocos2dxJS tag. Tests in this class share two pieces of
 * global state, the logs and the yesdk.base.url system property. One test redirects that property
 * and restores it in a finally block so later tests are not affected.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.yesdk.TestAds;
import com.coolplaystore.djs.R;

import org.cocos2dx.javascript.ad.DjsSplashAdActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The app as it starts: its Application, the splash screen, then the game's banner and reward video. */
@RunWith(RobolectricTestRunner.class)
public class DjsAppTest {

    @BeforeClass
    public static void startServer() {
        // Fetches the server from TestAds once, before any test runs. aSplashErrorOpensTheGame
        // reads the same server's base URL later to restore the property it changes.
        TestAds.INSTANCE.getServer();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue. A second
     * call therefore returns null unless another activity was started, which is how the tests
     * check that the game opens only once.
     */
    private static Intent nextStarted() {
        return shadowOf(TestAds.INSTANCE.getApp()).getNextStartedActivity();
    }

    /**
     * Returns only after the splash ad's image is inside fl_splash and the "Present" log line has
     * appeared. Callers can then assume the ad is on screen and the game has not been started yet.
     */
    private static ActivityController<DjsSplashAdActivity> splashWithAd() {
        ActivityController<DjsSplashAdActivity> splash = Robolectric.buildActivity(DjsSplashAdActivity.class).setup();
        ViewGroup flSplash = splash.get().findViewById(R.id.fl_splash);
        TestAds.INSTANCE.waitFor("splash ad", () -> flSplash.findViewById(R.id.yy_iv_splash) != null
                && TestAds.INSTANCE.logs().contains("splashAd Present Module-YY"));
        return splash;
    }

    @Test
    public void splashShowsItsAdThenOpensTheGameOnce() {
        ActivityController<DjsSplashAdActivity> splash = splashWithAd();
        assertNull(nextStarted());
        // Lets 6000 ms pass while the ad is showing. The assertions that follow expect that by
        // then the splash has started AppActivity and is finishing.
        TestAds.INSTANCE.idleFor(6000);
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Proves the game was started exactly once, not once per ad event.
        assertNull(nextStarted());
    }

    @Test
    public void anAdEndingWhilePausedOpensTheGameOnResume() {
        ActivityController<DjsSplashAdActivity> splash = splashWithAd();
        // Pausing before the ad ends means the end arrives while the splash is in the background.
        // No activity may be started then; the start must wait until resume.
        splash.pause();
        TestAds.INSTANCE.idleFor(6000);
        assertNull(nextStarted());
        splash.resume();
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void aSplashErrorOpensTheGame() {
        // Points the SDK at port 1 on the loopback address. The test expects nothing to answer
        // there, so the splash fails and logs onError instead of showing an ad.
        System.setProperty("yesdk.base.url", "http://127.0.0.1:1/");
        try {
            Robolectric.buildActivity(DjsSplashAdActivity.class).setup();
            TestAds.INSTANCE.waitFor("splash error", () -> ShadowLog.getLogsForTag("DjsSplashAdActivity")
                    .stream().anyMatch(l -> l.msg.equals("onError")));
            assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Restores the server's URL. The slash is appended so the value ends with "/", like
            // the one set above.
            System.setProperty("yesdk.base.url", TestAds.INSTANCE.getServer().getBaseUrl() + "/");
        }
    }

    @Test
    public void theGameShowsABanner() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup flBanner = game.findViewById(R.id.fl_banner);
        // loadBanner is static and is called after setup, because the banner needs the activity's
        // fl_banner container to exist.
        AppActivity.loadBanner("game_banner");
        TestAds.INSTANCE.waitFor("csj banner", () -> flBanner.getChildCount() == 1);
        assertEquals("csj banner 887000901", ((TextView) flBanner.getChildAt(0)).getText().toString());
    }

    @Test
    public void closingTheBannerEmptiesItsPlace() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup flBanner = game.findViewById(R.id.fl_banner);
        AppActivity.loadBanner("banner_6");
        // Waits for the cancel view to be shown, not just to exist, because clicking a view that
        // is present but not shown would not test what a user can do.
        TestAds.INSTANCE.waitFor("yy banner", () -> flBanner.findViewById(R.id.yy_iv_cancel) != null
                && flBanner.findViewById(R.id.yy_iv_cancel).isShown());
        flBanner.findViewById(R.id.yy_iv_cancel).performClick();
        assertEquals(0, flBanner.getChildCount());
    }

    /**
     * Lists the JS bridge messages in the order they were logged. The tests use its size as a
     * count of callbacks delivered so far.
     */
    private static List<String> js() {
        return ShadowLog.getLogsForTag("Cocos2dxJS").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theGamesRewardVideoHandsEachEventToTheJsBridge() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.showRewardVideo();
        // Asking to show before any load must send nothing to the bridge.
        assertTrue(js().isEmpty());
        AppActivity.loadRewardVideo("game_reward");
        TestAds.INSTANCE.waitFor("cached", () -> js().size() == 2);
        assertEquals("evalString: cc.nativeAdCallback('2','1','onVideoCached',null);", js().get(1));
        AppActivity.showRewardVideo();
        TestAds.INSTANCE.waitFor("closed", () -> js().size() == 6);
        assertEquals(List.of("onADLoaded", "onVideoCached", "onADShow", "onADComplete", "onReward", "onClosed"),
                js().stream().map(s -> s.split("'")[5]).collect(Collectors.toList()));
        AppActivity.showRewardVideo();
        TestAds.INSTANCE.idleFor(1000);
        // A third show after the video has closed must add no events within 1000 ms.
        assertFalse(js().size() > 6);
    }

    @Test
    public void aRewardVideoIsShownOnlyOnceCachedAndOnceForTwoQuickAsks() throws InterruptedException {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.loadRewardVideo("game_reward");
        TestAds.INSTANCE.waitFor("cached", () -> js().size() == 2);
        // Two asks in a row from a non-main thread. Only one video may play, so the event count
        // settles at 6, not 10.
        Thread game = new Thread(() -> {
            AppActivity.showRewardVideo();
            AppActivity.showRewardVideo();
        });
        game.start();
        game.join();
        TestAds.INSTANCE.waitFor("closed", () -> js().size() == 6);
        // the next video is refused until it is cached, then shows
        AppActivity.loadRewardVideo("game_reward");
        // This show comes before the second video is cached and must be refused. Size 8 then means
        // only onADLoaded and onVideoCached were added.
        AppActivity.showRewardVideo();
        TestAds.INSTANCE.waitFor("cached again", () -> js().size() == 8);
        AppActivity.showRewardVideo();
        TestAds.INSTANCE.waitFor("closed again", () -> js().size() == 12);
        TestAds.INSTANCE.idleFor(1000);
        // Still 12 after idling, so neither the refused ask nor the duplicate one plays late.
        assertEquals(12, js().size());
    }
}
