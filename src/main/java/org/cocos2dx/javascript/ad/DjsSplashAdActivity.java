/*
 * Launch activity that loads a splash ad into fl_splash. When the ad fails, times out or is
 * cancelled, it starts AppActivity and finishes itself. The canJump flag ties the ad callbacks to
 * the lifecycle: a jump happens only while the activity is resumed, and a jump requested while
 * paused waits for the next onResume. onDestroy releases the splash ad and clears its container.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.coolplaystore.djs.R;
import com.brabevel.yesdk.ad.InterstitialAd;
import com.brabevel.yesdk.ad.SplashAd;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.listener.InterstitialAdListener;
import com.brabevel.yesdk.listener.SplashListener;

import org.cocos2dx.javascript.AppActivity;

public class DjsSplashAdActivity extends Activity {
    private SplashAd splashAd;
    private boolean canJump = false;
    private InterstitialAd interstitialAd;
    private FrameLayout flSplash;
    private FrameLayout flBanner;
    public static DjsSplashAdActivity adApp;
    public static String Tag = "DjsSplashAdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DjsSplashAdActivity", "onCreate");
        setContentView(R.layout.framelayout);
        flSplash = findViewById(R.id.fl_splash);
        OpenScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume finds canJump false and only sets it. A later resume jumps only if an
        // ad callback asked for it while the activity was paused. For example, a click takes the
        // user away (onPause clears the flag), then onAdCanceled sets it, so returning jumps at
        // once.
        if (canJump) {
            gotoMainActivity();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here turns any gotoMainActivity call made while paused into a request
        // that onResume carries out.
        canJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(splashAd!=null){
            splashAd.destroy();
        }
        flSplash.removeAllViews();
    }

    public void OpenScreen(){
        flSplash = findViewById(R.id.fl_splash);
        loadAd("0000000468");
    }

    private void loadAd(String placemendId) {
        Log.d("DjsSplashAdActivity", "   Enter OpenScreen: ");
        splashAd = new SplashAd();
        /**
         * timeOut 开屏广告：加载超时时间，ms
         */
        splashAd.setSplashConfig(this,new AdPlacement.Builder()
                .setAdId(placemendId)
                .setTimeOut(3500)  // 设置超时时间: ms
                .build());

        // The SDK renders into flSplash. Error, timeout and cancel all lead to gotoMainActivity,
        // while show and click only log.
        splashAd.loadSplashAd(flSplash, new SplashListener() {
            @Override
            public void onError(Integer code, String msg) {
                Log.d("DjsSplashAdActivity", "onError");
                gotoMainActivity();
            }

            @Override
            public void onTimeOut() {
                Log.d("DjsSplashAdActivity", "onTimeOut");
                gotoMainActivity();
            }

            @Override
            public void onAdShow() {
                Log.d("DjsSplashAdActivity", "onAdShow");

            }

            @Override
            public void onAdCanceled() {
                Log.d("DjsSplashAdActivity", "onAdCanceled");
                gotoMainActivity();
            }

            @Override
            public void onAdClicked() {
                Log.d("DjsSplashAdActivity", "onAdClicked");
            }
        });

    }

    private void gotoMainActivity() {
        // An error that arrives before the first onResume takes the else branch and sets the flag,
        // and that onResume then starts AppActivity.
        if (canJump) {
            startActivity(new Intent(this, AppActivity.class));
            finish();
        } else {
            canJump = true;
        }
    }

    /**
     * The interstitial is shown as soon as it is cached. All other callbacks, including onError,
     * do nothing.
     */
    private void loadInterstitial(String placemendId) {
        interstitialAd = new InterstitialAd();
        /**
         * isVrtical 是否为类原生插屏
         */
        interstitialAd.setInterstitialAdConfig(this, new AdPlacement.Builder()
                .setAdId(placemendId)
                .isVertical(true)
                .setMinVideoDuration(5)  // 最小视频时长
                .setMaxVideoDuration(61)  // 最大视频时长
                .build());

        interstitialAd.loadInterstitialAd(new InterstitialAdListener() {
            @Override
            public void onAdCached() {
                interstitialAd.show();
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String msg) {

            }
        });
    }
}
