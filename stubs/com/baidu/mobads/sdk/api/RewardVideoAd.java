/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        boolean started = BDStub.started;
        BDStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!started) {
                listener.onAdFailed(BDStub.NOT_INITIALIZED);
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * show posts show, completion, a verified reward and close at once with no video played; the
     * Baidu SDK reports these as a real video plays.
     */
    public void show() {
        boolean wasReady = ready;
        ready = false;
        BDStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdFailed("bd reward video " + adPlaceId + " not ready");
                return;
            }
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onAdSkip(float playProgress);

        void onRewardVerify(boolean verify);

        void onAdClose(float playProgress);
    }
}
