/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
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
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        boolean wasReady = ready;
        ready = false;
        BDStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdFailed("bd interstitial " + adPlaceId + " not ready");
                return;
            }
            // This stub dismisses the interstitial right after presenting it, with no user action.
            // The real SDK instead reports dismissal when the user closes the ad.
            listener.onAdPresent();
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
