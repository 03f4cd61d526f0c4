/* Stand-in for the OneWay SDK (mobi.oneway.export): only the members this project calls, with plain behaviour. Not the real SDK. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import java.util.function.Consumer;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWRewardedAd {
    private final String placementId;
    private OWRewardedAdListener listener;
    private boolean ready;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        if (!OnewaySdk.started) {
            fire(l -> l.onSdkError(OnewaySdkError.NOT_INITIALIZED, "oneway sdk not initialized"));
            return;
        }
        fire(l -> {
            ready = true;
            l.onAdReady();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the ad through: show, finish as completed, then close. The ad is used up afterwards. */
    public void show(Activity activity) {
        if (!ready) {
            fire(l -> l.onSdkError(OnewaySdkError.SHOW_ERROR, "oneway rewarded ad not ready"));
            return;
        }
        ready = false;
        fire(l -> l.onAdShow(placementId));
        fire(l -> l.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, placementId));
        fire(l -> l.onAdClose(placementId, OnewayAdCloseType.COMPLETED));
    }

    public void destory() {
        listener = null;
        ready = false;
    }

    /** Delivers a callback on the main looper, unless the ad has been destroyed by then. */
    private void fire(Consumer<OWRewardedAdListener> callback) {
        OnewaySdk.post(() -> {
            OWRewardedAdListener current = listener;
            if (current != null) {
                callback.accept(current);
            }
        }, 0);
    }
}
