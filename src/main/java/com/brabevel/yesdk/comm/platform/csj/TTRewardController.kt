/*
 * Loads a reward video ad for one placement through the TT SDK and relays its callbacks to this
 * proxy's listeners. loadAd builds an AdSlot from mPlacement fields and sends the request. On
 * success the ad is stored in mTTVideoAd and given an interaction listener that forwards show,
 * click, close, complete, error, reward and skip events to mAdListener. show plays the stored ad
 * and then clears it. Load failures go to mEvent, while playback errors go to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.csj

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

internal class TTRewardController : YYRewardVideoProxy() {

    /**
     * Replaced with a fresh instance on every loadAd call.
     */
    private var mTTnative: TTAdNative? = null

    /**
     * Set by a load and cleared by show; while it is non-null there is an ad ready to play once.
     */
    private var mTTVideoAd: TTRewardVideoAd? = null

    override fun loadAd(id: String) {
        mTTnative = TTAdManagerHolder.get().createAdNative(context)
        val slot =
            AdSlot.Builder().setCodeId(id)
                .setUserID(mPlacement.userID)
                .setMediaExtra(mPlacement.customData)
                .setExpressViewAcceptedSize(
                    mPlacement.width,
                    mPlacement.height
                )
                .setOrientation(mPlacement.orientation)
                .build()

        mTTnative?.loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                UELogger.w("$tag Module-C:$code msg: $msg")
                // Load errors are tagged with Constants.C_PLATFORM and sent to mEvent, not to
                // mAdListener.
                mEvent.onError(Constants.C_PLATFORM, code, msg)
            }

            // The ad is kept and bound before onADLoaded, so the caller may show from there. A
            // null rAd still reports onADLoaded, but leaves nothing to bind or show.
            override fun onRewardVideoAdLoad(rAd: TTRewardVideoAd?) {
                mTTVideoAd = rAd
                bindTTVideoListener(mTTVideoAd)
                mAdListener.onADLoaded()
            }

            override fun onRewardVideoCached() {}
            // Only this overload, which receives the ad, forwards onVideoCached; the no-argument
            // one above does nothing.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                mAdListener.onVideoCached()
            }
        })
    }

    override fun show() {
        if (mTTVideoAd != null) {
            UELogger.i("$tag Module-C prepare to show")
            mTTVideoAd?.showRewardVideoAd(
                context, mPlacement.scenes.mScenes, mPlacement.msg
            )
            // Clearing after the show call means a second show without a new load does nothing.
            mTTVideoAd = null
        }
    }

    /**
     * The parameter shadows the field of the same name. A null ad gets no listener.
     */
    private fun bindTTVideoListener(mTTVideoAd: TTRewardVideoAd?) {
        mTTVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                UELogger.i("$tag Present Module-C")
                mAdListener.onADShow()
            }

            override fun onAdVideoBarClick() {
                mAdListener.onVideoBarClick()
            }

            override fun onAdClose() {
                mAdListener.onClosed()
            }

            override fun onVideoComplete() {
                mAdListener.onADComplete()
            }

            override fun onVideoError() {
                // The SDK's video error carries no code, so a fixed code from
                // YYError.RWD_TT_VIDEO_ERROR is sent with a plain message.
                mAdListener.onError(getErrorCode(YYError.RWD_TT_VIDEO_ERROR), "video error")
            }

            override fun onRewardVerify(verify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                // The SDK's reward fields pass through unchanged, with null for the last argument.
                mAdListener.onReward(verify, rewardAmount, rewardName, errorCode, errorMsg, null)
            }

            override fun onSkippedVideo() {
                mAdListener.onSKipVideo()
            }
        })
    }
}
