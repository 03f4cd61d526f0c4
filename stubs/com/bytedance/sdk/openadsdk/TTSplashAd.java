/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public final class TTSplashAd {

    private final View view;
    private AdInteractionListener listener;
    private boolean countdownOff;

    TTSplashAd(View view) {
        this.view = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    /** The host drives dismissal itself: no time-over is reported. */
    public void setNotAllowSdkCountdown() {
        countdownOff = true;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    void reportShow() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }

    void reportTimeOver() {
        if (listener != null && !countdownOff) {
            listener.onAdTimeOver();
        }
    }
}
