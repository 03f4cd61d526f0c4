/*
 * Hosts the Cocos2d-x game and links it to the ads: onCreate stores the activity and a banner and
 * a rewarded video ad in static fields, which the static methods then drive. Loads are moved to
 * the UI thread, while showRewardVideo runs on the caller's thread. runJsCode goes back the other
 * way and evaluates its call on the GL thread. The static methods need onCreate to have run first,
 * as app and both ads are null before it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.javascript.ad.DjsBannerAd;
import org.cocos2dx.javascript.ad.DjsRewardVideoAd;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity; the static methods are what the game's JS calls.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;
    private static final String JS_CALLBACK = "cc.nativeAdCallback";
    private static DjsBannerAd bannerAd;
    private static DjsRewardVideoAd rewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        bannerAd = new DjsBannerAd();
        bannerAd.init(this);
        rewardVideoAd = new DjsRewardVideoAd();
        rewardVideoAd.init(this);
    }

    public static void loadBanner(final String placementId) {
        app.runOnUiThread(() -> bannerAd.loadBanner(placementId));
    }

    public static void loadRewardVideo(final String placementId) {
        app.runOnUiThread(() -> rewardVideoAd.loadAd(placementId));
    }

    public static void showRewardVideo() {
        rewardVideoAd.rewardAdShow();
    }

    /**
     * Calls the JS function (JS_CALLBACK when null) with args as JS strings, on the GL thread.
     */
    public static void runJsCode(String function, String... args) {
        StringBuilder js = new StringBuilder(function != null ? function : JS_CALLBACK).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) js.append(',');
            // Backslashes are escaped before quotes so the added escapes are not doubled: a'b
            // becomes 'a\'b'.
            js.append(args[i] == null ? "null"
                    : "'" + args[i].replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
        final String code = js.append(");").toString();
        app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(code));
    }
}
