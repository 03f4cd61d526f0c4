/*
 * Bridges a OneWay rewarded video ad to YYRewardVideoProxy, turning each OneWay listener callback
 * into the matching call on the inherited mAdListener, or on mEvent for SDK errors. loadAd creates
 * the owRewardedAd instance that show and destroy later act on, so calling them before loadAd has
 * no effect. A reward is granted only when playback finishes with COMPLETED. Unlike the fullscreen
 * controller, show is attempted only when the ad reports isReady.
 */
package com.brabevel.yesdk.comm.platform.ow

import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger
import mobi.oneway.export.Ad.OWRewardedAd
import mobi.oneway.export.AdListener.OWRewardedAdListener
import mobi.oneway.export.enums.OnewayAdCloseType
import mobi.oneway.export.enums.OnewaySdkError

class OWRewardVideoController : YYRewardVideoProxy() {
    private var owRewardedAd: OWRewardedAd? = null

    override fun loadAd(id: String) {
        // Each call replaces any earlier instance; later callbacks arrive through the listener
        // built here.
        owRewardedAd = OWRewardedAd(context, id, bindAdListener())
        owRewardedAd?.loadAd()
    }

    private fun bindAdListener(): OWRewardedAdListener =
        object : OWRewardedAdListener {
            override fun onAdReady() {
                mAdListener.onADLoaded()
                mAdListener.onVideoCached()
            }

            override fun onAdShow(owTag: String) {
                UELogger.i("$tag Present Module-OW")
                mAdListener.onADShow()
            }

            override fun onAdClick(tag: String) {
                mAdListener.onVideoBarClick()
            }

            override fun onAdClose(tag: String, type: OnewayAdCloseType?) {
                mAdListener.onClosed()
            }

            override fun onAdFinish(tag: String, type: OnewayAdCloseType?, viewId: String) {
                // A null close type reaches the else branch and reports completion without any
                // reward.
                when (type) {
                    OnewayAdCloseType.SKIPPED -> mAdListener.onSKipVideo()
                    // The reward goes out before onADComplete, with true as its first argument and
                    // null for every other one.
                    OnewayAdCloseType.COMPLETED -> {
                        mAdListener.onReward(true, null, null, null, null, null)
                        mAdListener.onADComplete()
                    }

                    OnewayAdCloseType.ERROR -> mAdListener.onError(
                        getErrorCode(
                            YYError.RWD_OW_VIDEO_ERROR
                        ), "视频播放失败"
                    )

                    else -> mAdListener.onADComplete()
                }
            }

            override fun onSdkError(error: OnewaySdkError, msg: String) {
                UELogger.w("$tag Module-OW:${getOWSdkError(error)} msg: $error-$msg")
                mEvent.onError(Constants.OW_PLATFORM, getOWSdkError(error), "$error-$msg")
            }
        }

    override fun show() {
        // When the ad is not ready, show does nothing and nothing is reported to the listener.
        if (owRewardedAd?.isReady == true) {
            UELogger.i("$tag Module-OW is ready, prepare to show")
            owRewardedAd?.show(context)
        }
    }

    override fun destroy() {
        owRewardedAd?.destory()
    }
}
