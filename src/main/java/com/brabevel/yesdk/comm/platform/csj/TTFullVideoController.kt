/*
 * Loads a full-screen video ad for a placement and shows it once on request. load builds an AdSlot
 * with the placement's size and orientation and deep-link support, and bindListener starts the SDK
 * load. The loaded ad is kept in mTTad, and its user events are sent on to mAdListener. show
 * displays mTTad and clears it, so each loaded ad is shown at most once. Load errors go to mEvent.
 */
package com.brabevel.yesdk.comm.platform.csj

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.utils.UELogger

class TTFullVideoController : YYFullScreenVideoProxy() {

    private lateinit var mTTAdNative: TTAdNative

    /**
     * Holds the ad between onFullScreenVideoAdLoad and show; it is null before a load and after a
     * show.
     */
    private var mTTad: TTFullScreenVideoAd? = null

    override fun load(id: String) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context)

        val mAdSlot = AdSlot.Builder().setCodeId(id)
                .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
                .setOrientation(mPlacement.orientation)
                .setSupportDeepLink(true)
                .build()

        bindListener(mAdSlot)
    }

    override fun show() {
        if (mTTad != null) {
            mTTad?.showFullScreenVideoAd(context)
            // Clearing it after showing makes a repeated show do nothing until the next load sets
            // mTTad again.
            mTTad = null
        }
    }

    override fun destroy() {

    }


    private fun bindListener(adSlot: AdSlot) {
        mTTAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) {
                UELogger.w("$tag Module-C:$code msg: $message")
                mEvent.onError(Constants.C_PLATFORM, code, message)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                // mTTad is set and its listener bound before onAdLoaded, so the caller may show
                // from there. onAdLoaded fires even when ad is null.
                mTTad = ad
                bindInteractionListener(mTTad)
                mAdListener.onAdLoaded()
            }

            // Only this overload, which takes the ad, reports caching; the one without arguments
            // below does nothing.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                mAdListener.onAdCached()
            }

            override fun onFullScreenVideoCached() {
            }
        })

    }

    /**
     * A null ad returns at once, so no user events can arrive for it.
     */
    private fun bindInteractionListener(ad: TTFullScreenVideoAd?) {
        if (ad == null) return

        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            // Skipping, completing and closing each map to their own listener event.
            override fun onSkippedVideo() {
               mAdListener.onAdSkipped()
            }

            override fun onAdShow() {
                UELogger.i(tag + " Present Module-C")
                mAdListener.onAdShow()
            }

            override fun onAdVideoBarClick() {
               mAdListener.onAdClicked()
            }

            override fun onVideoComplete() {
               mAdListener.onAdComplete()
            }

            override fun onAdClose() {
                mAdListener.onAdClosed()
            }


        })
    }
}
