/*
 * Loads an InMobi native ad and shows it in a dialog as an interstitial, passing events on to the
 * inherited mAdListener and mEvent. loadAd builds the dialog, wraps an adapter from bindAdListener
 * in IMNativeAdListener, then starts the load and a two-second timer. Whichever comes first
 * decides the outcome: a ready cached ad, or the timer. When the timer fires, canLoad turns false,
 * so a later cache callback is ignored and an error is reported instead. show opens the dialog
 * only after onCached has set onAdLoadSucceed.
 */
package com.brabevel.yesdk.comm.platform.imb

import android.os.CountDownTimer

import com.inmobi.ads.InMobiNative
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger

class IMBInterstitialController : YYInterstitialProxy() {

    private var imbNativeAd: InMobiNative? = null
    private var mAdView: IMBInterstitialDialog? = null
    /**
     * Set only when a ready ad arrives before the timeout; show checks it.
     */
    private var onAdLoadSucceed: Boolean = false
    private var executeTimer : CountDownTimer? = null
    private lateinit var nativeAdListener : IMNativeAdListener
    /**
     * Cleared by the timeout so that a late cache callback cannot attach an ad after the error was
     * reported.
     */
    private var canLoad = true

    // ad size
    private var width : Int = 0
    private var height : Int = 0

    private fun initialize(id : String) {
        canLoad = true
        initView()
        nativeAdListener = IMNativeAdListener(bindAdListener())
        executeTimer = initExecutionTimer()
        // id must be a numeric placement id; toLong throws NumberFormatException otherwise.
        imbNativeAd = InMobiNative(context, id.toLong(), nativeAdListener)
        imbNativeAd?.setDownloaderEnabled(true)
        imbNativeAd?.load()
        executeTimer?.start()
    }

    private fun initView() {
        // init interstitial ad view dialog
        mAdView = IMBInterstitialDialog(context, mPlacement.vertical)
        mAdView?.create()
        mAdView?.setCloseClickListener(object : IMBInterstitialDialog.IMBInterstitialListener {
            override fun onCloseClick() {
                // cancel dismisses the shown dialog, and its onStop then calls onCancel below, so
                // the close is reported from one place.
                mAdView?.cancel()
            }
            override fun onCancel() {
                mAdListener.onAdClosed()
            }
        })
    }

    private fun initExecutionTimer() : CountDownTimer {
        // Runs 2000 ms and ticks every 500 ms; the ticks do nothing, and only onFinish matters.
        return object : CountDownTimer(2000L, 500) {
            override fun onTick(millisUntilFinished: Long) { }
            override fun onFinish() {
                canLoad = false
                // A fresh adapter is fine here because it acts only on this controller's shared
                // state.
                bindAdListener().onError("请求超时")
            }
        }
    }
    /**
     * listen inmobi call back, and transform called to super adActionListener
     */
    private fun bindAdListener() : IMBAdListenerProxy {
        return object : IMBAdListenerProxy{
            override fun onShow() {
                UELogger.i("$tag Present Module-IM")
                mAdListener.onAdShow()
            }
            override fun onLoaded() {
                mAdListener.onAdLoaded()
            }
            override fun onCached(inMobiNative: InMobiNative?) {
                // All three must hold: a non-null ad, ready, and arriving before the timeout.
                if (inMobiNative != null && inMobiNative.isReady && canLoad) {
                    onAdLoadSucceed = true
                    executeTimer?.cancel()
                    mAdListener.onAdCached()
                    //layoutParams
                    width = if (mPlacement.vertical) DensityUtil.dip2px(context, 230f) else  DensityUtil.dip2px(context, 345f)
                    height = if (mPlacement.vertical) DensityUtil.dip2px(context, 345f) else  DensityUtil.dip2px(context, 230f)
                    // getContainer works only because initView already called create(), which
                    // looked up the container; it serves as both the reusable view and the parent.
                    mAdView?.setAdView(inMobiNative.getPrimaryViewOfWidthAndHeight(context, mAdView?.getContainer(), mAdView?.getContainer(), width, height))
                }
            }
            override fun onClick() {
                mAdListener.onAdClicked()
            }
            override fun onClosed() {
                mAdListener.onAdClosed()
            }
            override fun onError(msg : String) {
                executeTimer?.cancel()
                UELogger.w("$tag Moduel-IMB:${getErrorCode(YYError.INTS_IMB_FAILED)} msg: $msg")
                // Errors, including the timeout, go to mEvent with the interstitial failure code
                // rather than to mAdListener.
                mEvent.onError(Constants.IMB_PLATFORM,getErrorCode(YYError.INTS_IMB_FAILED), msg)
            }
        }
    }

    override fun loadAd(id: String) {
        initialize(id)
    }
    override fun show() {
        // Before a cached ad, or after a timeout, this does nothing and reports nothing.
        if (onAdLoadSucceed) {
            mAdView?.show()
        }
    }

    override fun destroy() {
        // The timer is cancelled first so that a pending timeout cannot report an error after
        // destruction.
        executeTimer?.cancel()
        imbNativeAd?.destroy()
        imbNativeAd = null
        // If the dialog is showing, cancelling it still reports onAdClosed through onStop.
        mAdView?.cancel()
    }
}
