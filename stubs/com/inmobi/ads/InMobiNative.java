/* Stand-in for the InMobi SDK (com.inmobi): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.function.Consumer;

public final class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean downloaderEnabled;
    private boolean ready;
    private boolean impressionReported;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
        downloaderEnabled = enabled;
    }

    public void load() {
        if (!InMobiSdk.isSDKInitialized()) {
            fire(l -> l.onAdLoadFailed(this, "inmobi sdk not initialized"));
            return;
        }
        fire(l -> {
            ready = true;
            l.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** A labelled view for the ad; convertView and the size are not used. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        return primaryView(context);
    }

    /** A labelled view for the ad; convertView and the size are not used. */
    public View getPrimaryViewOfWidthAndHeight(Context context, View convertView, ViewGroup parent,
                                               int width, int height) {
        return primaryView(context);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    /** Builds the ad view; the first view handed out for a loaded ad reports the impression. */
    private View primaryView(Context context) {
        TextView view = new TextView(context);
        view.setText("inmobi native " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        view.setOnClickListener(v -> fire(l -> l.onAdClicked(this)));
        if (ready && !impressionReported) {
            impressionReported = true;
            fire(l -> l.onAdImpression(this));
        }
        return view;
    }

    /** Delivers a callback on the main looper, unless the ad has been destroyed by then. */
    private void fire(Consumer<NativeAdEventListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdEventListener current = listener;
            if (current != null) {
                callback.accept(current);
            }
        });
    }
}
