/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.json.JSONObject;

/**
 * Banner container. With a started SDK it shows its label right away and then reports
 * onAdReady / onAdShow to the listener set at that time; otherwise it reports onAdFailed.
 */
public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, AttributeSet attrs, boolean autoplay, AdSize size, String adPlaceId) {
        super(context, attrs);
        if (!BDStub.started) {
            BDStub.post(() -> {
                if (listener != null) {
                    listener.onAdFailed(BDStub.NOT_INITIALIZED);
                }
            });
            return;
        }
        TextView label = BDStub.label(context, "bd banner " + adPlaceId);
        label.setOnClickListener(v -> BDStub.post(() -> {
            if (listener != null) {
                listener.onAdClick(new JSONObject());
            }
        }));
        addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BDStub.post(() -> {
            if (listener != null) {
                listener.onAdReady(this);
            }
            if (listener != null) {
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
