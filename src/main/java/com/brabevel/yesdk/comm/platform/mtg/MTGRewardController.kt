/*
 * Loads and shows an MBridge reward video and passes its callbacks on to mAdListener. loadAd
 * splits the id on commas into the handler's two ids and sets the mute and reward options before
 * load. show plays only once the handler is ready, and destroy clears the cached video and drops
 * the handler. Load failures go to mEvent, while show failures go to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.mtg

import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class MTGRewardController : YYRewardVideoProxy() {
    private var mbRewardVideo: MBRewardVideoHandler? = null


    override fun loadAd(id: String) {
        // The id needs at least one comma, or ids[1] throws IndexOutOfBoundsException.
        val ids = id.split(",")
        mbRewardVideo = MBRewardVideoHandler(context, ids[0], ids[1])
        mbRewardVideo?.setRewardVideoListener(bindListener())
        mbRewardVideo?.playVideoMute(2)
        mbRewardVideo?.setRewardPlus(true)
        mbRewardVideo?.load()
    }

    private fun bindListener(): RewardVideoListener {
        return object : RewardVideoListener {
            override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
                // The reward is reported from the close callback just before onClosed; when info
                // is null, every reward value is null.
                mAdListener?.onReward(info?.isCompleteView, info?.rewardAmount?.toInt(), info?.rewardName, info?.rewardAlertStatus, null, null)
                mAdListener?.onClosed()
            }

            override fun onShowFail(ids: MBridgeIds?, msg: String?) {
                // Unlike load failures, show failures go straight to mAdListener and are not
                // passed to mEvent.
                mAdListener?.onError(YYError.RWD_MTG_SHOW_FAILED.getErrorCode(), msg)
            }

            override fun onVideoAdClicked(ids: MBridgeIds?) {
                mAdListener?.onVideoBarClick()
            }

            override fun onVideoComplete(ids: MBridgeIds?) {
                mAdListener?.onADComplete()
            }

            override fun onEndcardShow(ids: MBridgeIds?) {
            }

            override fun onLoadSuccess(ids: MBridgeIds?) {
                mAdListener?.onADLoaded()
            }

            override fun onVideoLoadSuccess(ids: MBridgeIds?) {
                mAdListener?.onVideoCached()
            }

            override fun onVideoLoadFail(ids: MBridgeIds?, msg: String?) {
                UELogger.w("${tag} Module-MTG: ${YYError.RWD_MTG_LOAD_FAILED.getErrorCode()} msg: $msg")
                mEvent?.onError(Constants.M_PLATFORM, YYError.RWD_MTG_LOAD_FAILED.getErrorCode(), msg)
            }

            override fun onAdShow(ids: MBridgeIds?) {
                UELogger.i("${tag} Present Module-MTG")
                mAdListener?.onADShow()
            }
        }
    }

    override fun show() {
        // Without a handler, or while the video is not ready, show returns without any callback.
        if (mbRewardVideo == null || !mbRewardVideo!!.isReady) {
            return
        }
        mbRewardVideo?.show("1", mPlacement.userID)
    }

    override fun destroy() {
        mbRewardVideo?.clearVideoCache()
        mbRewardVideo = null
    }
}
