/*
 * Loads and shows an MBridge interstitial video and passes its callbacks on to mAdListener; load
 * and show failures go to mEvent instead. load splits the id on commas into the handler's two ids.
 * show plays the ad only once the handler reports ready, and destroy clears the cached video and
 * drops the handler.
 */
package com.brabevel.yesdk.comm.platform.mtg

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class MTGFullScreenVideoController : YYFullScreenVideoProxy() {
    private var mbInterstitial: MBInterstitialVideoHandler? = null

    override fun load(id: String) {
        // The id needs at least one comma; with fewer than two parts, ids[1] throws
        // IndexOutOfBoundsException.
        val ids = id.split(",")
        mbInterstitial = MBInterstitialVideoHandler(context, ids[0], ids[1])
        mbInterstitial?.setInterstitialVideoListener(bindListener())
        mbInterstitial?.load()
    }

    private fun bindListener(): InterstitialVideoListener {
        return object : InterstitialVideoListener {
            override fun onVideoAdClicked(ids: MBridgeIds?) {
                mAdListener?.onAdClicked()
            }

            override fun onAdShow(ids: MBridgeIds?) {
                UELogger.i("${tag} Present Module-MTG")
                mAdListener?.onAdShow()
            }

            override fun onEndcardShow(ids: MBridgeIds?) {
            }

            /**
             * Loading is reported in two steps: onAdLoaded when the ad loads, then onAdCached when
             * its video finishes loading.
             */
            override fun onLoadSuccess(ids: MBridgeIds?) {
                mAdListener?.onAdLoaded()
            }

            override fun onVideoLoadSuccess(ids: MBridgeIds?) {
                mAdListener?.onAdCached()
            }

            override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
                mAdListener?.onAdClosed()
            }

            override fun onVideoComplete(ids: MBridgeIds?) {
                mAdListener?.onAdComplete()
            }

            override fun onAdCloseWithIVReward(ids: MBridgeIds?, info: RewardInfo?) {
            }

            /**
             * Load and show failures both go through mEvent with platform 5, so the SDK retries.
             */
            override fun onVideoLoadFail(ids: MBridgeIds?, errorMsg: String?) {
                mEvent?.onError(Constants.M_PLATFORM, YYError.FCV_MTG_LOAD_FAILED.getErrorCode(), errorMsg)
            }

            override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
                // Unlike onVideoLoadFail, this failure is also logged before it is reported.
                UELogger.w("${tag} Module-IMG:${YYError.FCV_MTG_SHOW_FAILED.getErrorCode()} msg: $errorMsg")
                mEvent?.onError(Constants.M_PLATFORM, YYError.FCV_MTG_SHOW_FAILED.getErrorCode(), errorMsg)
            }
        }
    }

    override fun show() {
        // Before a load, or while the video is not ready, show returns without any callback.
        if (mbInterstitial == null || !mbInterstitial!!.isReady) {
            return
        }
        mbInterstitial?.show()
    }

    override fun destroy() {
        // After this, show returns early until load creates a new handler.
        mbInterstitial?.clearVideoCache()
        mbInterstitial = null
    }
}
