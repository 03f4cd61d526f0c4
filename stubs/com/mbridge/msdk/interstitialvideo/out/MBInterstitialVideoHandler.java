/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * Interstitial video, built on the reward video handler (same load/ready/show flow); its
 * callbacks are forwarded to the InterstitialVideoListener. No IV reward is reported.
 */
public class MBInterstitialVideoHandler {
    private final MBRewardVideoHandler video;
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.video = new MBRewardVideoHandler(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
        video.setRewardVideoListener(listener == null ? null : new Forwarder(listener));
    }

    public void load() {
        video.load();
    }

    public boolean isReady() {
        return video.isReady();
    }

    public void show() {
        video.show(null, null);
    }

    /** Drops the loaded ad and the listener; nothing is reported afterwards. */
    public void clearVideoCache() {
        listener = null;
        video.clearVideoCache();
    }

    private static final class Forwarder implements RewardVideoListener {
        private final InterstitialVideoListener target;

        Forwarder(InterstitialVideoListener target) {
            this.target = target;
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            target.onLoadSuccess(ids);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            target.onVideoLoadSuccess(ids);
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String msg) {
            target.onVideoLoadFail(ids, msg);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            target.onAdShow(ids);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String msg) {
            target.onShowFail(ids, msg);
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            target.onVideoAdClicked(ids);
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            target.onVideoComplete(ids);
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            target.onEndcardShow(ids);
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            target.onAdClose(ids, info);
        }
    }
}
