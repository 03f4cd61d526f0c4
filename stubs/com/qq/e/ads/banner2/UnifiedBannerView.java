/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * The banner is itself a View: after loadAD it holds a label "gdt banner <id>". A click on it is
 * reported and, with a download confirm listener set, asks it.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;
    private DownloadConfirmListener downloadConfirmListener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener == null) return;
            this.listener.onADClicked();
            GDTAdSdk.askDownloadConfirm(getContext(), posId, downloadConfirmListener);
        });
    }

    /** Stored only: the stand-in never refreshes by itself. */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    /**
     * Here every load succeeds once the SDK is initialized, with no ad request made; the real SDK
     * fetches the banner from its servers and can report onNoAD when none is served.
     */
    public void loadAD() {
        if (!GDTAdSdk.isInitialized()) {
            postMain(() -> {
                if (listener != null) listener.onNoAD(new AdError(4000, "gdt sdk not initialized"));
            });
            return;
        }
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("gdt banner " + posId);
        label.setBackgroundColor(Color.rgb(33, 150, 243));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 16, 16, 16);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        postMain(() -> {
            if (listener != null) listener.onADReceive();
        });
        postMain(() -> {
            if (listener != null) listener.onADExposure();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void destroy() {
        listener = null;
        downloadConfirmListener = null;
        removeAllViews();
    }

    private static void postMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
