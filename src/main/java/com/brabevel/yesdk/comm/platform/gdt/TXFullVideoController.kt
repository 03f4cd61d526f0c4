/*
 * Runs a GDT full-screen interstitial video for YYFullScreenVideoProxy. load builds a
 * UnifiedInterstitialAD around bindGDTAdListener, applies the video option and mPlacement's
 * duration limits, then requests the ad. show displays the ad only while the SDK reports it valid.
 * Request and video errors go to mEvent tagged Constants.G_PLATFORM, render failure goes to
 * mAdListener with a YYError code, and the other callbacks map onto mAdListener. The media
 * listener is attached only after the ad is received, and the download confirm listener only after
 * exposure; destroy releases the ad and clears the field.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * 优量汇 全屏视频广告
 */
class TXFullVideoController : YYFullScreenVideoProxy() {
    /**
     * Holds the current ad; each load() replaces it without destroying the previous one, and
     * destroy() releases it.
     */
    private var mGDTAd: UnifiedInterstitialAD? = null

    override fun load(id: String) {
        // A new ad replaces mGDTAd on every load; the listener's callbacks read the field, so they
        // act on whichever ad is current.
        mGDTAd = UnifiedInterstitialAD(context, id, bindGDTAdListener())

        // Video plays unmuted both in autoplay and on the detail page; the autoplay policy is
        // passed as the raw value 1.
        val option = VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setDetailPageMuted(false)
                .setAutoPlayPolicy(1)
                .build()

        mGDTAd?.setVideoOption(option)

        //调用时改变最小/最大视频时长Duration
        mGDTAd?.setMinVideoDuration(mPlacement.minVideoDuration)
        mGDTAd?.setMaxVideoDuration(mPlacement.maxVideoDuration)

        // The request is made last, once the option and the duration limits are set on the ad.
        mGDTAd?.loadFullScreenAD()
    }

    override fun show() {
        // The == true test makes a null ad and an invalid ad both skip showing, with no log and no
        // error.
        if (mGDTAd?.isValid == true) {
            mGDTAd?.showFullScreenAD(context)
        }
    }

    /**
     * 全屏广告生命周期-->监听
     */
    private fun bindGDTAdListener(): UnifiedInterstitialADListener {
        return object : UnifiedInterstitialADListener {
            override fun onNoAD(adError: AdError?) {
                //广告请求失败的回调
                UELogger.w("G--FullscreenVideo-" + adError?.errorCode + " msg: " + adError?.errorMsg)
                // Request failures go to mEvent rather than mAdListener; code and message are null
                // when the SDK passes a null AdError.
                mEvent.onError(Constants.G_PLATFORM, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADReceive() {
                //广告请求成功
                mAdListener.onAdLoaded()
                // The media listener is attached only after a successful receive, so completion,
                // video error and page-close events come only from a received ad.
                mGDTAd?.setMediaListener(bindMediaListener())
            }

            override fun onVideoCached() {
            }

            override fun onADExposure() {
                //广告成功曝光
                UELogger.i("$tag Present Module-Gdt")
                mAdListener.onAdShow()
                // Downloads are confirmed by the app's listener or setDownloadDialog, attached only
                // once the ad has been exposed.
                setDownloadListener()
            }

            override fun onRenderSuccess() {
                //视频渲染成功
                mAdListener.onAdCached()
            }

            override fun onRenderFail() {
                //视频渲染失败
                mAdListener.onError(YYError.FCV_TX_RENDER_FAILED.getErrorCode(), "广告渲染出错,可尝试重新加载广告")
            }

            override fun onADClicked() {
                //广告被点击
                mAdListener.onAdClicked()
            }

            override fun onADLeftApplication() {
            }

            override fun onADOpened() {
            }

            override fun onADClosed() {
                //全屏广告关闭的回调
                mAdListener.onAdClosed()
            }
        }
    }

    /**
     * Video 回调
     */
    private fun bindMediaListener(): UnifiedInterstitialMediaListener {
        return object : UnifiedInterstitialMediaListener {
            override fun onVideoInit() {
                //视频初始化完成
            }

            override fun onVideoLoading() {
                //视频加载中
            }

            override fun onVideoReady(videoDuration: Long) {
            }

            override fun onVideoStart() {
            }

            override fun onVideoPause() {
            }

            override fun onVideoComplete() {
                //视频播放完成
                mAdListener.onAdComplete()
            }

            override fun onVideoError(error: AdError?) {
                //视频出错
                UELogger.w("$tag Module-Gdt:" + error?.errorCode + " msg: " + error?.errorMsg)
                mEvent.onError(Constants.G_PLATFORM, error?.errorCode, error?.errorMsg)
            }

            override fun onVideoPageOpen() {
            }

            override fun onVideoPageClose() {
                //用户关闭了视频广告页面
                mAdListener.onAdSkipped()
            }
        }
    }

    /**
     * The app's listener, asked for each GDT download request once set; without it the SDK's
     * dialog is shown.
     */
    private var mDownloadListener: UEDownloadConfirmListener? = null

    override fun setDownloadListener(downloadListener: UEDownloadConfirmListener) {
        mDownloadListener = downloadListener
    }

    /**
     * 设置下载监听
     */
    override fun setDownloadListener() {
        // With no ad loaded, or after destroy, this does nothing. Each call installs a new
        // listener object that reads mDownloadListener when a prompt arrives.
        mGDTAd?.setDownloadConfirmListener(object : DownloadConfirmListener {
            override fun onDownloadConfirm(activity: Activity?, type: Int, message: String?, callback: DownloadConfirmCallBack?) {
                val appListener = mDownloadListener
                // Both the app listener and the Activity must be non-null; otherwise
                // setDownloadDialog gets the activity, message and callback as they came.
                if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, TXInterstitialController.DownloadConfirmCallbackAdapter(callback))
                else setDownloadDialog(activity, message, callback)
            }
        })
    }

    override fun destroy() {
        mGDTAd?.destroy()
        // Clearing the field makes later show and setDownloadListener calls do nothing until the
        // next load.
        mGDTAd = null
    }
}
