/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * The view is the ad: it holds its label. render() reports render success and exposure to the
 * NativeExpressAD listener and, for a video ad (a VideoOption was set) with a media listener,
 * plays the video through (init, loading, ready, start, complete). A click on the view is
 * reported and, with a download confirm listener set, asks it.
 */
public class NativeExpressADView extends FrameLayout {

    private static final long VIDEO_DURATION_MS = 15_000L;

    private NativeExpressAD.NativeExpressADListener adListener;
    private NativeExpressMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private final boolean video;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener adListener,
                        ADSize size, String text, boolean video) {
        super(context);
        setOnClickListener(v -> {
            if (this.adListener == null) return;
            this.adListener.onADClicked(this);
            GDTAdSdk.askDownloadConfirm(context, text, downloadConfirmListener);
        });
        this.adListener = adListener;
        this.video = video;
        float density = context.getResources().getDisplayMetrics().density;
        int w = size != null && size.width > 0 ? Math.round(size.width * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = size != null && size.height > 0 ? Math.round(size.height * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView label = new TextView(context);
        label.setText(text);
        label.setBackgroundColor(Color.rgb(76, 175, 80));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(w, h));
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        downloadConfirmListener = listener;
    }

    public void render() {
        postMain(() -> {
            if (adListener != null) adListener.onRenderSuccess(this);
        });
        postMain(() -> {
            if (adListener != null) adListener.onADExposure(this);
        });
        if (!video) return;
        postMain(() -> {
            if (mediaListener != null) mediaListener.onVideoInit(this);
        });
        postMain(() -> {
            if (mediaListener != null) mediaListener.onVideoLoading(this);
        });
        postMain(() -> {
            if (mediaListener != null) mediaListener.onVideoReady(this, VIDEO_DURATION_MS);
        });
        postMain(() -> {
            if (mediaListener != null) mediaListener.onVideoStart(this);
        });
        postMain(() -> {
            if (mediaListener != null) mediaListener.onVideoComplete(this);
        });
    }

    public void destroy() {
        adListener = null;
        mediaListener = null;
        downloadConfirmListener = null;
        removeAllViews();
    }

    private static void postMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
