/*
 * Loads and shows a GDT unified interstitial for YYInterstitialProxy. loadAd creates the ad with
 * an inline listener, applies the app's videoOption or a default and mPlacement's duration limits,
 * then starts loading. A successful receive sets isValid and, for video patterns, attaches a media
 * listener. That listener sends every video event to mMediaListener, and also sends completion and
 * errors to mAdListener. show relies on the SDK's own validity. The download confirm listener is
 * attached on onADOpened, and only while isValid holds. DownloadConfirmCallbackAdapter wraps the
 * SDK callback as a UEConfirmCallBack and is also used by the banner and full-video controllers.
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
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.listener.UEConfirmCallBack
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

class TXInterstitialController: YYInterstitialProxy() {

    /**
     * Set true on receive and false on no-ad; it gates only setDownloadConfirmListener, since show
     * checks the SDK's isValid instead.
     */
    private var isValid:Boolean = false
    private var mGDTad:UnifiedInterstitialAD? = null
    /**
     * Read on each video event, so it may be set before or after loading; while null, video events
     * reach only mAdListener, for completion and errors.
     */
    private var mMediaListener: InterstitialMediaListener? = null
    /**
     * The app's option, used in place of the one loadAd builds.
     */
    var videoOption: VideoOption? = null

    override fun loadAd(id: String) {
        mGDTad = UnifiedInterstitialAD(context, id, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                // pattern type 2: video ad
                if(mGDTad?.adPatternType == 2) {
                    mGDTad?.setMediaListener(mediaListener())
                }
                isValid = true
                mAdListener.onAdLoaded()
            }

            override fun onVideoCached() {

            }

            override fun onNoAD(adError: AdError?) {
                isValid = false
                UELogger.w("$tag Module-Gdt:" + adError?.errorCode + " msg: " + adError?.errorMsg)
                // Failure codes and messages go to mEvent tagged Constants.G_PLATFORM, and are
                // null when AdError is null.
                mEvent.onError(Constants.G_PLATFORM, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADOpened() {
                UELogger.i("$tag Present Module-Gdt")
                mAdListener.onAdShow()
                // Shown state and the download listener hang off onADOpened here; onADExposure
                // does nothing in this class.
                setDownloadConfirmListener()
            }

            override fun onADExposure() {

            }

            override fun onADClicked() {
                mAdListener.onAdClicked()
            }

            override fun onADLeftApplication() {

            }

            override fun onADClosed() {
                mAdListener.onAdClosed()
            }

            override fun onRenderSuccess() {
                mAdListener.onAdCached()
            }

            override fun onRenderFail() {
                mAdListener.onError(
                    YYError.INTS_TX_RENDER_FAILED.getErrorCode(),
                    "广告渲染失败,可尝试重新加载"
                )
            }

        })

        // The default autoplays muted under the WIFI policy and plays with sound on the detail
        // page; it is used only when videoOption is null.
        val option = VideoOption.Builder()
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
            .setAutoPlayMuted(true)
            .setDetailPageMuted(false)
            .build()

        mGDTad?.setVideoOption(videoOption ?: option)

        //调用时改变最小/最大视频时长Duration
        mGDTad?.setMinVideoDuration(mPlacement.minVideoDuration)
        mGDTad?.setMaxVideoDuration(mPlacement.maxVideoDuration)

        // Loading starts after the listener, the video option and the duration limits are all set.
        mGDTad?.loadAD()
    }


    /**
     * Kept for mediaListener(), which passes each GDT video event on to it.
     */
    override fun setMediaListener(interstitialMediaListener: InterstitialMediaListener) {
        mMediaListener = interstitialMediaListener
    }

    private fun mediaListener(): UnifiedInterstitialMediaListener {
       return object :UnifiedInterstitialMediaListener{
            override fun onVideoInit() {
                mMediaListener?.onVideoInit()
            }

            override fun onVideoLoading() {
                mMediaListener?.onVideoLoading()
            }

            override fun onVideoReady(videoDuration: Long) {
                mMediaListener?.onVideoReady(videoDuration)
            }

            override fun onVideoStart() {
                mMediaListener?.onVideoStart()
            }

            override fun onVideoPause() {
                mMediaListener?.onVideoPause()
            }

            override fun onVideoComplete() {
                // mAdListener is told first, then the app's media listener, if one is set.
                mAdListener.onVideoComplete()
                mMediaListener?.onVideoComplete()
            }

            override fun onVideoError(adError: AdError?) {
                // Video errors go to mAdListener without a platform tag, unlike request failures,
                // which go to mEvent.
                mAdListener.onError(adError?.errorCode,adError?.errorMsg)
                mMediaListener?.onVideoError(adError)
            }

            override fun onVideoPageOpen() {
                mMediaListener?.onVideoPageOpen()
            }

            override fun onVideoPageClose() {
                mMediaListener?.onVideoPageClose()
            }
        }
    }

    override fun show() {
        // When the SDK says the ad is not valid, or no ad exists, show only logs a warning.
        if(mGDTad?.isValid == true) {
            mGDTad?.show()
        } else {
            UELogger.w("$tag The Interstitial Ad is not ready")
        }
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
        // Before a successful receive, or after onNoAD, no listener is attached and the SDK keeps
        // its own handling.
        if(!isValid) {
            return
        }
        mGDTad?.setDownloadConfirmListener(object :DownloadConfirmListener{
            override fun onDownloadConfirm(activity: Activity?, type: Int, message: String?, callBack: DownloadConfirmCallBack?) {
                val appListener = mDownloadListener
                // The app is asked only when both its listener and the Activity are non-null;
                // otherwise setDownloadDialog gets the raw arguments.
                if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, bindDownloadConfirmCallback(callBack))
                else setDownloadDialog(activity,message,callBack)
            }

        })
    }

    private fun bindDownloadConfirmCallback(callBack: DownloadConfirmCallBack?): DownloadConfirmCallbackAdapter {
       return DownloadConfirmCallbackAdapter(callBack)
    }

    override fun destroy() {
        mGDTad?.destroy()
    }

    /**
     * Marked internal so that the other GDT controllers can reuse it; with a null callBack, both
     * onConfirm and onCancel do nothing.
     */
    internal class DownloadConfirmCallbackAdapter(private val callBack: DownloadConfirmCallBack?): UEConfirmCallBack {
        override fun onConfirm() {
            callBack?.onConfirm()
        }

        override fun onCancel() {
            callBack?.onCancel()
        }

    }
}
