/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTRewardVideoAd {

    private static final int DEFAULT_REWARD_AMOUNT = 1;
    private static final String DEFAULT_REWARD_NAME = "reward";

    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: show, video complete, reward, close. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesMsg) {
        // Posts the whole sequence at once with no video, always verifying a reward of 1 named
        // reward; the CSJ SDK plays a video first.
        if (shown) {
            return;
        }
        shown = true;
        CsjStub.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        CsjStub.post(() -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        CsjStub.post(() -> {
            if (listener != null) {
                listener.onRewardVerify(true, DEFAULT_REWARD_AMOUNT, DEFAULT_REWARD_NAME, 0, null);
            }
        });
        CsjStub.post(() -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }
}
