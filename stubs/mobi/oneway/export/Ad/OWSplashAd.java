/* Stand-in for the OneWay SDK (mobi.oneway.export): only the members this project calls, with plain behaviour. Not the real SDK. */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashAd {
    private static final long DEFAULT_DISPLAY_MILLIS = 5000;

    private final Activity activity;
    private final String placementId;
    private final int timeoutMillis;
    private OWSplashAdListener listener;
    private boolean ready;
    private TextView adView;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener, int timeoutMillis) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    public void loadSplashAd() {
        if (!OnewaySdk.started) {
            fire(l -> l.onAdError(OnewaySdkError.NOT_INITIALIZED, "oneway sdk not initialized"), 0);
            return;
        }
        fire(l -> {
            ready = true;
            l.onAdReady();
        }, 0);
    }

    /** Puts a labelled view into the container, reports it shown, and finishes after the timeout. */
    public void showSplashAd(ViewGroup container) {
        if (!ready || container == null) {
            fire(l -> l.onAdError(OnewaySdkError.SHOW_ERROR, "oneway splash ad not ready"), 0);
            return;
        }
        ready = false;
        TextView view = new TextView(activity);
        view.setText("ow splash " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setOnClickListener(v -> fire(OWSplashAdListener::onAdClick, 0));
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;
        fire(OWSplashAdListener::onAdShow, 0);
        fire(OWSplashAdListener::onAdFinish, timeoutMillis > 0 ? timeoutMillis : DEFAULT_DISPLAY_MILLIS);
    }

    public void destory() {
        listener = null;
        ready = false;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /** Delivers a callback on the main looper, unless the ad has been destroyed by then. */
    private void fire(Consumer<OWSplashAdListener> callback, long delayMillis) {
        OnewaySdk.post(() -> {
            OWSplashAdListener current = listener;
            if (current != null) {
                callback.accept(current);
            }
        }, delayMillis);
    }
}
