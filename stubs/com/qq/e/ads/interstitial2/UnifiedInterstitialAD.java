/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Serves a video creative when a VideoOption was set before loading (pattern type 2), otherwise
 * an image one (pattern type 1). A load reports received, cached (video) and rendered, after
 * which the ad is valid; show / showFullScreenAD plays it once: opened, exposure, video events
 * to the media listener (video only, unless its auto-play policy is NEVER), closed.
 */
public class UnifiedInterstitialAD {

    private static final int PATTERN_IMAGE = 1;
    private static final int PATTERN_VIDEO = 2;

    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int adPatternType;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public boolean isValid() {
        return valid;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    public void show() {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        downloadConfirmListener = null;
        valid = false;
    }

    /**
     * Here every load succeeds once the SDK is initialized, with no ad request made. The real SDK
     * fetches the ad from its servers, so onNoAD can also come when no ad is served.
     */
    private void load() {
        if (!GDTAdSdk.isInitialized()) {
            post(() -> {
                if (listener != null) listener.onNoAD(new AdError(4000, "gdt sdk not initialized"));
            });
            return;
        }
        boolean video = videoOption != null;
        post(() -> {
            if (listener == null) return;
            adPatternType = video ? PATTERN_VIDEO : PATTERN_IMAGE;
            valid = true;
            listener.onADReceive();
        });
        if (video) {
            post(() -> {
                if (listener != null) listener.onVideoCached();
            });
        }
        post(() -> {
            if (listener != null) listener.onRenderSuccess();
        });
    }

    private void play() {
        if (!valid) return;
        valid = false;
        boolean video = adPatternType == PATTERN_VIDEO
                && videoOption.getAutoPlayPolicy() != VideoOption.AutoPlayPolicy.NEVER;
        post(() -> {
            if (listener != null) listener.onADOpened();
        });
        post(() -> {
            if (listener != null) listener.onADExposure();
        });
        if (video) {
            post(() -> {
                if (mediaListener != null) mediaListener.onVideoStart();
            });
            post(() -> {
                if (mediaListener != null) mediaListener.onVideoComplete();
            });
        }
        post(() -> {
            if (listener != null) listener.onADClosed();
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
