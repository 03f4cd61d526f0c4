/*
 * Adapts a OneWay interstitial ad to YYFullScreenVideoProxy by turning each OneWay listener
 * callback into a call on the inherited mAdListener, or on mEvent for SDK errors. load must run
 * first, because it creates the owInterstitial instance that show and destroy act on; before then
 * their safe calls do nothing. A ready callback reports both loaded and cached. The finish
 * callback picks completion, skip or error from the close type.
 */
package com.brabevel.yesdk.comm.platform.ow

import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger
import mobi.oneway.export.Ad.OWInterstitialAd
import mobi.oneway.export.AdListener.OWInterstitialAdListener
import mobi.oneway.export.enums.OnewayAdCloseType
import mobi.oneway.export.enums.OnewaySdkError

class OWFullscreenVideoController : YYFullScreenVideoProxy() {
    private var owInterstitial: OWInterstitialAd? = null

    override fun load(id: String) {
        // Each call replaces any earlier instance with a new one bound to a fresh listener object.
        owInterstitial = OWInterstitialAd(context, id, bindListener())
        owInterstitial?.loadAd()
    }

    private fun bindListener() = object : OWInterstitialAdListener {
        override fun onAdReady() {
            mAdListener.onAdLoaded()
            mAdListener.onAdCached()
        }

        override fun onAdShow(tag: String) {
            UELogger.i("$tag Present Module-OW")
            mAdListener.onAdShow()
        }

        override fun onAdClick(tag: String) {
            mAdListener.onAdClicked()
        }

        override fun onAdClose(tag: String, type: OnewayAdCloseType?) {
            mAdListener.onAdClosed()
        }

        override fun onAdFinish(tag: String, type: OnewayAdCloseType?, viewId: String) {
            // A null close type falls to the else branch and is reported as completion, the same
            // as COMPLETED.
            when (type) {
                OnewayAdCloseType.COMPLETED -> mAdListener.onAdComplete()
                OnewayAdCloseType.SKIPPED -> mAdListener.onAdSkipped()
                OnewayAdCloseType.ERROR -> mAdListener.onError(getErrorCode(YYError.FCV_OW_VIDEO_ERROR), "视频播放失败")
                else -> mAdListener.onAdComplete()
            }
        }

        override fun onSdkError(type: OnewaySdkError, msg: String) {
            UELogger.w("$tag Module-OW:${getOWSdkError(type)} msg: $type--$msg")
            mEvent.onError(Constants.OW_PLATFORM, getOWSdkError(type), "$type--$msg")
        }
    }

    override fun show() {
        // isReady only decides whether the ready line is logged; show is requested on any existing
        // instance either way.
        if (owInterstitial?.isReady == true) {
            UELogger.i("$tag is ready, starting show")
        }
        owInterstitial?.show(context)
    }

    override fun destroy() {
        owInterstitial?.destory()
    }
}
