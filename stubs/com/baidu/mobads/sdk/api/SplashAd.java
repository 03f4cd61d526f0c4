/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads and shows in one step: puts its label into the container, reports onADLoaded and
 * onAdPresent, then onAdDismissed after the "timeout" extra (milliseconds, 5000 if absent).
 */
public class SplashAd {
    private static final long DEFAULT_DISPLAY_MILLIS = 5000L;

    private final Context context;
    private final String adPlaceId;
    private final long displayMillis;
    private SplashAdListener listener;
    private ViewGroup container;
    private TextView label;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.displayMillis = timeoutOf(parameters);
    }

    /**
     * Here the timeout extra sets how long the label stays before onAdDismissed; in the Baidu SDK
     * it bounds the load request instead.
     */
    private static long timeoutOf(RequestParameters parameters) {
        if (parameters == null) {
            return DEFAULT_DISPLAY_MILLIS;
        }
        try {
            long value = Long.parseLong(String.valueOf(parameters.getExtra("timeout")).trim());
            return value > 0 ? value : DEFAULT_DISPLAY_MILLIS;
        } catch (NumberFormatException e) {
            return DEFAULT_DISPLAY_MILLIS;
        }
    }

    /**
     * No request is made: when started, the label is shown and reported at once.
     */
    public void loadAndShow(ViewGroup container) {
        boolean started = BDStub.started;
        BDStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!started) {
                listener.onAdFailed(BDStub.NOT_INITIALIZED);
                return;
            }
            if (container == null) {
                listener.onAdFailed("bd splash container is null");
                return;
            }
            listener.onADLoaded();
            if (listener == null) {
                return;
            }
            this.container = container;
            label = BDStub.label(context, "bd splash " + adPlaceId);
            label.setOnClickListener(v -> BDStub.post(() -> {
                if (listener != null) {
                    listener.onAdClick();
                }
            }));
            container.addView(label, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            BDStub.postDelayed(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }, displayMillis);
        });
    }

    public void destroy() {
        listener = null;
        if (container != null && label != null) {
            container.removeView(label);
        }
        container = null;
        label = null;
    }
}
