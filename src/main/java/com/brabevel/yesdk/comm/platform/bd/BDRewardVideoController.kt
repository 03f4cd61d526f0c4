/*
 * Adapts Baidu's RewardVideoAd to the SDK's reward video proxy. loadAd builds the ad with a
 * listener that relays each Baidu callback to mAdListener, then starts loading. show plays the ad
 * only once it is ready. Ad failures go to mEvent, while a failed video download goes to
 * mAdListener.onError.
 */
package com.brabevel.yesdk.comm.platform.bd

import com.baidu.mobads.sdk.api.RewardVideoAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class BDRewardVideoController : YYRewardVideoProxy() {
    private var mRewardAd: RewardVideoAd? = null


    override fun loadAd(id: String) {
        // The listener must be supplied to the constructor; it is not set afterwards.
        mRewardAd = RewardVideoAd(context, id, rewardAdListener())

        mRewardAd?.load()
    }

    private fun rewardAdListener(): RewardVideoAd.RewardVideoAdListener {
        return object : RewardVideoAd.RewardVideoAdListener {
            override fun onAdShow() {
                UELogger.i("$tag Present Module-BD")
                mAdListener.onADShow()
            }

            override fun onAdClick() {
                mAdListener.onVideoBarClick()
            }

            /**
             * The playback progress is discarded; only the close event is forwarded.
             */
            override fun onAdClose(playProgress: Float) {
                mAdListener.onClosed()
            }

            override fun onAdFailed(msg: String?) {
                UELogger.w("$tag Module-BD:${getErrorCode(YYError.RWD_BD_AD_FAILED)} msg-$msg")
                mEvent.onError(Constants.B_PLATFORM, getErrorCode(YYError.RWD_BD_AD_FAILED), msg)
            }

            override fun onVideoDownloadSuccess() {
                mAdListener.onVideoCached()
            }

            override fun onVideoDownloadFailed() {
                // A failed video download is reported with its own code, 4702, and a fixed
                // message. Because it goes through mAdListener, it follows a different path from
                // ad failures.
                mAdListener.onError(getErrorCode(YYError.RWD_BD_VIDEO_DOWNLOAD_FAILED), "视频物料缓存失败")
            }

            override fun playCompletion() {
                mAdListener.onADComplete()
            }

            override fun onAdSkip(playProgress: Float) {
                mAdListener.onSKipVideo()
            }

            override fun onAdLoaded() {
                mAdListener.onADLoaded()
            }

            override fun onRewardVerify(verify: Boolean) {
                // Only the verification flag is passed on. The other five reward arguments are
                // always null.
                mAdListener.onReward(verify, null, null, null, null, null)
            }
        }
    }

    override fun show() {
        // Calling show before loading, or before the ad is ready, does nothing and logs nothing.
        if (mRewardAd != null && mRewardAd!!.isReady) {
            mRewardAd?.show()
        }
    }


}
