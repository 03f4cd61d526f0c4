/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner container. With a started SDK, load() puts the label (and a close button when allowed)
 * inside itself and reports onLoadSuccessed then onLogImpression; otherwise onLoadFailed.
 */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private String unitId;
    private boolean allowShowCloseBtn;
    private int refreshTime;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        this.allowShowCloseBtn = allow;
    }

    /** Stored only; the stand-in does not refresh. */
    public void setRefreshTime(int seconds) {
        this.refreshTime = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (!MBridgeStub.started || ids == null) {
            String msg = ids == null ? "mtg banner init() not called" : MBridgeStub.NOT_INITIALIZED;
            MBridgeStub.post(() -> {
                if (listener != null) {
                    listener.onLoadFailed(ids, msg);
                }
            });
            return;
        }
        removeAllViews();
        // Unlike the Mintegral SDK, which fetches a banner creative over the network, this stub
        // fills the view with a local text label that shows the unit id.
        TextView label = MBridgeStub.label(getContext(), "mtg banner " + unitId);
        label.setOnClickListener(v -> MBridgeStub.post(() -> {
            if (listener != null) {
                listener.onClick(ids);
            }
        }));
        addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (allowShowCloseBtn) {
            TextView close = new TextView(getContext());
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(v -> MBridgeStub.post(() -> {
                removeAllViews();
                if (listener != null) {
                    listener.onCloseBanner(ids);
                }
            }));
            addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        MBridgeStub.post(() -> {
            if (listener != null) {
                listener.onLoadSuccessed(ids);
            }
            if (listener != null) {
                listener.onLogImpression(ids);
            }
        });
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
