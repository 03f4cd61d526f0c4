package com.brabevel.yesdk.comm.platform.imb

import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

/** InMobi 原生广告回调，转发给 IMBAdListenerProxy */
class IMNativeAdListener(private val proxy: IMBAdListenerProxy) : NativeAdEventListener() {

    override fun onAdLoadSucceeded(ad: InMobiNative) {
        // InMobi has a single success event, reported as loaded and then cached with the ad.
        proxy.onLoaded()
        proxy.onCached(ad)
    }

    override fun onAdLoadFailed(ad: InMobiNative, message: String?) {
        // InMobi may give no message; the fixed text keeps the argument passed to onError
        // non-null.
        proxy.onError(message ?: "InMobi load failed")
    }

    /**
     * An impression is what counts as shown for InMobi.
     */
    override fun onAdImpression(ad: InMobiNative) {
        proxy.onShow()
    }

    override fun onAdClicked(ad: InMobiNative) {
        proxy.onClick()
    }
}
