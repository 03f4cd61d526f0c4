/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {

    private static final long DEFAULT_SPLASH_MS = 3000;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /** 0 when the load may go ahead, otherwise the error code to report. */
    private static int check(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return CsjStub.ERROR_NOT_INIT;
        }
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
            return CsjStub.ERROR_NO_CODE_ID;
        }
        return 0;
    }

    /**
     * No request is made; the timeout only delays onAdTimeOver and onTimeout is never called,
     * whereas in the CSJ SDK the timeout bounds loading and its expiry reports onTimeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (listener == null) {
            return;
        }
        int code = check(slot);
        if (code != 0) {
            CsjStub.post(() -> listener.onError(code, CsjStub.message(code)));
            return;
        }
        TTSplashAd ad = new TTSplashAd(CsjStub.label(context, "csj splash " + slot.codeId));
        CsjStub.post(() -> listener.onSplashAdLoad(ad));
        CsjStub.post(ad::reportShow);
        CsjStub.postDelayed(ad::reportTimeOver, timeout > 0 ? timeout : DEFAULT_SPLASH_MS);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "banner", false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "stream", false);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "draw", true);
    }

    /**
     * Builds max(1, adCount) labelled ads locally, so adCount 0 still gives one; the CSJ SDK
     * fetches them over the network.
     */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, String kind, boolean video) {
        if (listener == null) {
            return;
        }
        int code = check(slot);
        if (code != 0) {
            CsjStub.post(() -> listener.onError(code, CsjStub.message(code)));
            return;
        }
        int count = Math.max(1, slot.adCount);
        List<TTNativeExpressAd> ads = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ads.add(new TTNativeExpressAd(CsjStub.label(context, "csj " + kind + " " + slot.codeId),
                    slot.expressWidth, slot.expressHeight, video));
        }
        CsjStub.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /**
     * Load and cache are reported at once, with nothing downloaded.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        int code = check(slot);
        if (code != 0) {
            CsjStub.post(() -> listener.onError(code, CsjStub.message(code)));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        CsjStub.post(() -> listener.onRewardVideoAdLoad(ad));
        CsjStub.post(() -> {
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        int code = check(slot);
        if (code != 0) {
            CsjStub.post(() -> listener.onError(code, CsjStub.message(code)));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        CsjStub.post(() -> listener.onFullScreenVideoAdLoad(ad));
        CsjStub.post(() -> {
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }
}
