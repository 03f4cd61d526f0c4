/*
 * Drives a GDT RewardVideoAD for YYRewardVideoProxy. loadAd creates the ad with the listener from
 * bindGDTVideoListener, attaches server-side verification options, then loads. show calls showAD
 * with no readiness check. Errors go to mEvent tagged Constants.G_PLATFORM, and each other SDK
 * callback maps onto one mAdListener method. Every onADShow attaches the download confirm
 * listener, which sends prompts to the app's listener through a private adapter, or to
 * setDownloadDialog when no listener or no Activity is present.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.listener.UEConfirmCallBack
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * 激励视频广告-优量汇
 *
 */
class TXRewardController : YYRewardVideoProxy() {
    private var mGDTVideoAd: RewardVideoAD? = null

    override fun loadAd(id: String) {
        // A new ad replaces mGDTVideoAd on every load.
        mGDTVideoAd = RewardVideoAD(context, id, bindGDTVideoListener(), true)
        // The verification options carry mPlacement.userID and mPlacement.customData, and are set
        // on the ad before loadAD is called.
        val options: ServerSideVerificationOptions = ServerSideVerificationOptions.Builder()
                .setUserId(mPlacement.userID)
                .setCustomData(mPlacement.customData)
                .build()

        mGDTVideoAd?.setServerSideVerificationOptions(options)
        //加载广告
        mGDTVideoAd?.loadAD()
    }

    override fun show() {
        //展示广告
        mGDTVideoAd?.showAD(context)
    }

    /**
     * The app's listener, asked for each GDT download request once set; without it the SDK's
     * dialog is shown.
     */
    private var mDownloadListener: UEDownloadConfirmListener? = null

    override fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        mDownloadListener = downloadListener
    }

    override fun setDownloadConfirmListener() {
        // Before loadAd this does nothing. Each call installs a new listener that reads
        // mDownloadListener when a prompt arrives.
        mGDTVideoAd?.setDownloadConfirmListener(object : DownloadConfirmListener {
            override fun onDownloadConfirm(activity: Activity?, type: Int, message: String?, callBack: DownloadConfirmCallBack?) {
                val appListener = mDownloadListener
                // The app is asked only when both its listener and the Activity are non-null;
                // otherwise setDownloadDialog gets the activity, message and callback as they
                // came.
                if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, bindDownloadConfirmCallback(callBack))
                else setDownloadDialog(activity, message, callBack)
            }
        })
    }

    private fun bindDownloadConfirmCallback(callBack: DownloadConfirmCallBack?): DownloadConfirmCallbackAdapter {
        return DownloadConfirmCallbackAdapter(callBack)
    }


    /**
     * 优量汇 回调接口
     */
    private fun bindGDTVideoListener(): RewardVideoADListener {

        return object : RewardVideoADListener {
            override fun onError(adError: AdError?) {
                UELogger.w("$tag Module-Gdt:" + adError?.errorCode + " msg: " + adError?.errorMsg)
                mEvent.onError(Constants.G_PLATFORM, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADClick() {
                mAdListener.onVideoBarClick()
            }

            override fun onVideoCached() {
                mAdListener.onVideoCached()
            }

            override fun onADClose() {
                mAdListener.onClosed()
            }

            override fun onReward(map: Map<String, Any>?) {
                // A reward is always reported as granted, with four null arguments, and the SDK's
                // map is passed last, possibly null.
                mAdListener.onReward(true, null, null, null, null, map)
            }

            override fun onVideoComplete() {
                mAdListener.onADComplete()
            }

            override fun onADLoad() {
                mAdListener.onADLoaded()
            }

            override fun onADExpose() {
            }

            override fun onADShow() {
                UELogger.i("$tag Present Module-Gdt")
                mAdListener.onADShow()
                // The download confirm listener is attached each time the ad is shown, routing
                // prompts to the app's listener or setDownloadDialog.
                setDownloadConfirmListener()
            }
        }
    }

    /**
     * A private copy of the interstitial adapter; with a null SDK callback, both confirm and
     * cancel do nothing.
     */
    private class DownloadConfirmCallbackAdapter(private val callBack: DownloadConfirmCallBack?) : UEConfirmCallBack {
        override fun onConfirm() {
            callBack?.onConfirm()
        }

        override fun onCancel() {
            callBack?.onCancel()
        }
    }

}
