/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Reward video: ready after load with a started SDK; show() reports onAdShow, onVideoComplete,
 * then onAdClose with a completed-view RewardInfo (amount 1, name "reward").
 */
public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private int muteMode;
    private boolean rewardPlus;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** Stored only; the stand-in plays nothing. */
    public void playVideoMute(int muteMode) {
        this.muteMode = muteMode;
    }

    /** Stored only. */
    public void setRewardPlus(boolean rewardPlus) {
        this.rewardPlus = rewardPlus;
    }

    /**
     * Every load succeeds here once the SDK is started, with no ad request made; the real SDK
     * fetches the video and can report onVideoLoadFail when none is served.
     */
    public void load() {
        boolean started = MBridgeStub.started;
        MBridgeStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!started) {
                listener.onVideoLoadFail(ids, MBridgeStub.NOT_INITIALIZED);
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            if (listener != null) {
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId, String userId) {
        boolean wasReady = ready;
        ready = false;
        MBridgeStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onShowFail(ids, "mtg video not ready");
                return;
            }
            listener.onAdShow(ids);
            if (listener != null) {
                listener.onVideoComplete(ids);
            }
            if (listener != null) {
                listener.onAdClose(ids, new RewardInfo(true, "reward", 1, 0));
            }
        });
    }

    /** Drops the loaded ad and the listener; nothing is reported afterwards. */
    public void clearVideoCache() {
        ready = false;
        listener = null;
    }
}
