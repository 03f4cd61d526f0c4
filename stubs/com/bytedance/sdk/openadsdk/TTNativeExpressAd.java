/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class TTNativeExpressAd {

    private static final int IMAGE_MODE_IMAGE = 1;
    private static final int IMAGE_MODE_VIDEO = 2;

    private View view;
    private final float width;
    private final float height;
    private final boolean video;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(View view, float width, float height, boolean video) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.video = video;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public View getExpressAdView() {
        return view;
    }

    public int getImageMode() {
        return video ? IMAGE_MODE_VIDEO : IMAGE_MODE_IMAGE;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    /**
     * The callback is kept but never called here, and the next two setters do nothing; the CSJ SDK
     * calls it from its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** Reports render success with the labelled view, then its exposure (and, for video ads, playback). */
    public void render() {
        // Render always succeeds and reports exposure right away, never calling onRenderFail or
        // waiting for the view to appear on screen as the CSJ SDK does.
        CsjStub.post(() -> {
            if (interactionListener != null && view != null) {
                interactionListener.onRenderSuccess(view, width, height);
            }
        });
        CsjStub.post(() -> {
            if (interactionListener != null && view != null) {
                interactionListener.onAdShow(view, 0);
            }
        });
        if (video) {
            CsjStub.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            });
            CsjStub.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            });
            CsjStub.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            });
        }
    }

    public void destroy() {
        interactionListener = null;
        videoListener = null;
        dislikeCallback = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
