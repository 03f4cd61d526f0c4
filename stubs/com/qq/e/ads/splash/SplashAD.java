/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * fetchAndShowIn puts a label "gdt splash <id>" into the container, reports loaded, present and
 * exposure, then dismissed once the fetch delay (default 3000 ms) has passed. A click on the label
 * is reported and, with a download confirm listener set, asks it.
 */
public class SplashAD {

    private static final int DEFAULT_DURATION_MS = 3000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int durationMs;
    private DownloadConfirmListener downloadConfirmListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, posId, listener, fetchDelay);
    }

    /** The skip view is accepted but not used by the stand-in. */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.durationMs = fetchDelay > 0 ? fetchDelay : DEFAULT_DURATION_MS;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!GDTAdSdk.isInitialized()) {
            main.post(() -> listener.onNoAD(new AdError(4000, "gdt sdk not initialized")));
            return;
        }
        main.post(() -> {
            TextView label = new TextView(activity);
            label.setText("gdt splash " + posId);
            label.setBackgroundColor(Color.rgb(255, 152, 0));
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(v -> {
                listener.onADClicked();
                GDTAdSdk.askDownloadConfirm(activity, posId, downloadConfirmListener);
            });
            container.addView(label, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded(SystemClock.elapsedRealtime() + durationMs);
        });
        main.post(listener::onADPresent);
        main.post(listener::onADExposure);
        main.postDelayed(listener::onADDismissed, durationMs);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }
}
