package org.cocos2dx.javascript.ad;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brabevel.yesdk.ad.RewardVideoAd;
import com.brabevel.yesdk.ad.YOUEAdConstants;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.listener.RewardListener;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

/**
 * Wraps one rewarded video; state lives in isLoaded and rvAd, both public and set from SDK
 * callbacks.
 */
public class DjsRewardVideoAd {
    private AppActivity mainActive = null;
    public static String Tag = "DjsRewardVideoAd";
    public boolean isLoaded=false;
    public RewardVideoAd rvAd = null;

    public void init(AppActivity app) {
        this.mainActive = app;
    }

    //获取activity
    public Context getActivity() {
        return mainActive;
    }

    /**
     * Every call replaces rvAd, so a video loaded earlier but not shown can no longer be shown;
     * the new one is ready once it is cached.
     */
    public void loadAd(String placemendId){
        isLoaded = false;
        rvAd = new RewardVideoAd();
        /**
         * userID   用户唯一标识
         * customData  传递给自有服务器的自定义数据
         * scenes  多场景激励位使用，标识当前使用场景
         */
        rvAd.setRewardConfig(mainActive, new AdPlacement.Builder()
                .setAdId(placemendId)
                .setUserID("youe_TEST")
                .setCustomData("youe_data")
                .setExpressViewAcceptedSize(500, 500)
                .setScenes(YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                .setOrientation(1)
                .build())
                .loadRewardVideo(new RewardListener() {
                    @Override
                    public void onError(@Nullable Integer code, @Nullable String msg) {
                        Log.d(Tag, "onError : code: " + code + " msg : " + msg);
                        // Every event is forwarded to the JS side with the same first three
                        // arguments, so the JS handler tells events apart only by the event name.
                        AppActivity.runJsCode(null,"2","1","onError","code: " + code + " msg : " + msg);
                    }

                    @Override
                    public void onVideoCached() {
                        // Only a cached video counts as ready; rewardAdShow checks this flag.
                        isLoaded = true;
                        AppActivity.runJsCode(null,"2","1","onVideoCached",null);
                    }

                    @Override
                    public void onADLoaded() {
                        // Load finishing before the cache does resets readiness, so a show request
                        // between the two is refused.
                        isLoaded = false;
                        AppActivity.runJsCode(null,"2","1","onADLoaded",null);
                    }

                    @Override
                    public void onADShow() {
                        Log.d(Tag, "onADShow");
                        AppActivity.runJsCode(null,"2","1","onADShow",null);
                    }

                    @Override
                    public void onReward(@Nullable Boolean isRewarded, @Nullable Integer extraStateCode, @Nullable String msg, @Nullable Integer callbackCode, @Nullable String errorMsg, @Nullable Map<String, Object> extraMap) {
                        Log.d(Tag, "onReward " + isRewarded + " Count: " + extraStateCode + " Name: " + msg + " errorC: " + callbackCode + " errorM: " + errorMsg);
                        // The reward payload (isRewarded, codes, extraMap) is only logged; JS gets
                        // the event name alone, and only for a verified reward.
                        if (Boolean.TRUE.equals(isRewarded)) {
                            AppActivity.runJsCode(null,"2","1","onReward",null);
                        }
                    }

                    @Override
                    public void onADComplete() {
                        AppActivity.runJsCode(null,"2","1","onADComplete",null);
                    }

                    @Override
                    public void onVideoBarClick() {
                        AppActivity.runJsCode(null,"2","1","onVideoBarClick",null);
                    }

                    @Override
                    public void onSKipVideo() {
                        AppActivity.runJsCode(null,"2","1","onSKipVideo",null);
                    }

                    @Override
                    public void onClosed() {
                        AppActivity.runJsCode(null,"2","1","onClosed",null);
                    }
                });


    }


    /**
     * Needs both a cached video and a live rvAd; otherwise only logs.
     */
    public void rewardAdShow() {
        if (isLoaded && rvAd != null) {
            // Cleared at once, so a second call before the show runs fails the check until the
            // next video is cached.
            isLoaded = false;
            mainActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown once; rvAd is cleared so a second call fails the null check until
                    // loadAd runs again.
                    rvAd.show();
                    rvAd = null;
                }
            });
        } else {
            Log.e(Tag, "广告无法展示");
        }
    }
}
