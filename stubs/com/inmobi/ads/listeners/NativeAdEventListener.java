/* Stand-in for the InMobi SDK (com.inmobi): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiNative;

public abstract class NativeAdEventListener {
    public abstract void onAdLoadSucceeded(InMobiNative ad);

    public abstract void onAdLoadFailed(InMobiNative ad, String message);

    public abstract void onAdImpression(InMobiNative ad);

    public abstract void onAdClicked(InMobiNative ad);
}
