/*
 * Loads a full-screen video ad for use as an interstitial and shows it only after it is cached.
 * loadAd builds an AdSlot with a fixed express size and an orientation taken from the placement,
 * and bindAdListener starts the SDK load. isValid records whether the ad may be shown: caching
 * sets it, and an error, close, completion or skip clears it. show checks isValid and clears mTTad
 * after showing. Load errors go to mEvent.
 */
package com.brabevel.yesdk.comm.platform.csj

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.utils.UELogger

class TTInterstitialController : YYInterstitialProxy() {

    private var mTTad: TTFullScreenVideoAd? = null
    private lateinit var mTTAdNative: TTAdNative
    /**
     * True only from onFullScreenVideoCached until the next error, close, completion or skip; show
     * reads it.
     */
    private var isValid: Boolean = false
    private lateinit var adSlot: AdSlot

    override fun loadAd(id: String) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context)
        // The express size is fixed at 500 by 500 and does not come from the placement.
        adSlot = AdSlot.Builder().setCodeId(id)
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .apply {
                    // 1: vertical, 2: horizontal
                    if (mPlacement.vertical) {
                        setOrientation(1)
                    } else {
                        setOrientation(2)
                    }

                }
                .build()

        bindAdListener(mTTAdNative)
    }

    override fun show() {
        // An ad that has loaded but not yet cached is not shown, since only the cache callback
        // sets isValid.
        if (isValid) {
            mTTad?.showFullScreenVideoAd(context)
            // isValid stays true until a close, completion or skip resets it; a second show in
            // that window finds mTTad null and does nothing.
            mTTad = null
        }
    }

    private fun bindAdListener(mTTAdNative: TTAdNative) {
        mTTAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                mTTad = ad
                // Here onAdLoaded fires before the interaction listener is bound, the reverse of
                // the order in the full-screen video controller.
                mAdListener.onAdLoaded()
                bindInteractionListener(mTTad)
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                isValid = true
                mAdListener.onAdCached()
            }

            override fun onFullScreenVideoCached() {
            }

            override fun onError(code: Int, msg: String?) {
                isValid = false
                UELogger.w("$tag Module-C:$code msg: $msg")
                mEvent.onError(Constants.C_PLATFORM, code, msg)
            }
        })
    }

    private fun bindInteractionListener(ad: TTFullScreenVideoAd?) {
        if (ad == null) return

        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                UELogger.i(tag + " Present Module-C")
                mAdListener.onAdShow()
            }

            override fun onAdVideoBarClick() {
                mAdListener.onAdClicked()
            }

            override fun onAdClose() {
                isValid = false
                mAdListener.onAdClosed()
            }

            override fun onVideoComplete() {
                isValid = false
                mAdListener.onVideoComplete()
            }

            // Skipping only clears isValid; no listener event is sent for it.
            override fun onSkippedVideo() {
                isValid = false
            }
        })
    }

    /**
     * Only the reference to the ad is dropped; no SDK destroy call is made.
     */
    override fun destroy() {
        if (mTTad != null) {
            mTTad = null
        }
    }
}
