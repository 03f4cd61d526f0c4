/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * loadAD reports loaded and cached (or an error before init); showAD plays the loaded ad once:
 * show, exposure, video complete, reward (carrying the server-side verification values), close.
 */
public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean loaded;

    /** volumeOn is accepted but has no effect in the stand-in. */
    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        if (!GDTAdSdk.isInitialized()) {
            post(() -> listener.onError(new AdError(4000, "gdt sdk not initialized")));
            return;
        }
        post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        post(listener::onVideoCached);
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            post(() -> listener.onError(new AdError(4001, "gdt reward video " + posId + " not loaded")));
            return;
        }
        loaded = false;
        Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("userId", options.userId());
            reward.put("customData", options.customData());
        }
        post(listener::onADShow);
        post(listener::onADExpose);
        post(listener::onVideoComplete);
        post(() -> listener.onReward(reward));
        post(listener::onADClose);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
