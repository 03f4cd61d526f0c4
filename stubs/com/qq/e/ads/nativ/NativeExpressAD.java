/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAD(count) hands back count views (at least one), each labelled "gdt native <id>"; a view
 * reports its render and exposure to this ad's listener when the project calls render().
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {

        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> adViews);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    private final Activity activity;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private BrowserType browserType;

    public NativeExpressAD(Activity activity, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setBrowserType(BrowserType type) {
        browserType = type;
    }

    /**
     * The views are built on the spot with no ad request, so onNoAD only means an uninitialized
     * SDK here; the real SDK fetches ads and can return none.
     */
    public void loadAD(int count) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!GDTAdSdk.isInitialized()) {
            main.post(() -> listener.onNoAD(new AdError(4000, "gdt sdk not initialized")));
            return;
        }
        int n = Math.max(1, count);
        boolean video = videoOption != null;
        main.post(() -> {
            List<NativeExpressADView> views = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                String label = "gdt native " + posId + (n > 1 ? " #" + (i + 1) : "");
                views.add(new NativeExpressADView(activity, listener, adSize, label, video));
            }
            listener.onADLoaded(views);
        });
    }
}
