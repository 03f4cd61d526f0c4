/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: show, video complete, close. */
    public void showFullScreenVideoAd(Activity activity) {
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
                listener.onAdClose();
            }
        });
    }
}
