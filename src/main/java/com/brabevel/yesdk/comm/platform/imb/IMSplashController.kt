/*
 * Shows an InMobi native ad as a splash screen inside a container the caller supplies, limited by
 * a load timeout and a five-second skip countdown. startLoad stores the container and builds the
 * timeout timer and the skip and click views. It then creates and loads the native ad and starts
 * the timeout. When a ready ad is cached, the listener cancels the timeout, adds the ad view with
 * the skip and click views to the container and starts the countdown. The timeout, the skip click
 * and the end of the countdown all finish through the listener's onError or onClosed, and destroy
 * stops both timers and releases the ad.
 */
package com.brabevel.yesdk.comm.platform.imb

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.inmobi.ads.InMobiNative
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class IMSplashController : YYSplashProxy() {
    private var imbNativeAd: InMobiNative? = null
    private var container: ViewGroup? = null
    private var nativeAdListener: IMNativeAdListener? = null
    private var tvSkip: TextView? = null
    private var skipView: View? = null
    private var splashClickView: View? = null
    /**
     * Set by the first onClosed, so a skip click followed by the end of the countdown reports
     * onAdCanceled only once.
     */
    private var isClosed: Boolean = false
    /**
     * Cleared when the load times out, so a cached ad arriving after that error is not shown.
     */
    private var canLoad = true
    /**
     * Load timeout that runs from startLoad until a ready ad is cached; its onFinish clears
     * canLoad and reports an error.
     */
    private var executeTimer: CountDownTimer? = null
    private var skipTimer: CountDownTimer? = null

    override fun startLoad(id: String?, container: ViewGroup) {
        // A null or empty id reports 8100 straight to mAdListener and creates nothing.
        if (id.isNullOrEmpty()) {
            UELogger.e("Fetch Ad Failed")
            mAdListener?.onError(8100, "Internal Error")
            return
        }
        this.container = container
        canLoad = true
        nativeAdListener = IMNativeAdListener(bindListener())
        executeTimer = initExecutionTimer()
        initView()
        // The id must be a decimal number, because toLong throws NumberFormatException otherwise.
        imbNativeAd = InMobiNative(context, id.toLong(), nativeAdListener)
        imbNativeAd?.setDownloaderEnabled(true)
        imbNativeAd?.load()
        // The timeout starts after load(), so it counts from the request.
        executeTimer?.start()
    }


    private fun initExecutionTimer(): CountDownTimer {
        // adTimeOut is taken as milliseconds, so 3000 gives a three-second window; onTick does
        // nothing.
        return object : CountDownTimer(mPlacement.adTimeOut.toLong(), 500) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                canLoad = false
                bindListener().onError("请求超时")
            }
        }
    }


    private fun initView() {
        skipTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows the whole seconds left, so 3400 ms remaining shows as 3.
                tvSkip?.text = String.format(context.resources.getString(R.string.yy_str_skip), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                bindListener().onClosed()
            }
        }
        skipView = LayoutInflater.from(context).inflate(R.layout.yy_btn_skip_view, null)
        tvSkip = skipView?.findViewById(R.id.yy_tv_skip)
        tvSkip?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bindListener().onClosed()
            }
        })
        splashClickView = LayoutInflater.from(context).inflate(R.layout.yy_btn_splash_jump, null)
    }

    /**
     * Each call returns a new listener object, but every one of them reads and writes this
     * controller's timers and isClosed flag.
     */
    private fun bindListener(): IMBAdListenerProxy {
        return object : IMBAdListenerProxy {
            override fun onShow() {
                UELogger.i("$tag Present Module-IMB")
                mAdListener?.onAdShow()
            }

            override fun onCached(imbNative: InMobiNative?) {
                // Cached callbacks for ads that are not ready are ignored, so the timeout can
                // still fire; after the timeout every cached callback is ignored.
                if (imbNative == null || !imbNative.isReady || !canLoad) {
                    return
                }
                executeTimer?.cancel()
                val group = container
                if (group != null) {
                    // The ad view takes the container's current width and height, which are 0 if
                    // the container has not been laid out yet.
                    val primaryView = imbNative.getPrimaryViewOfWidthAndHeight(group.context, group, group, group.width, group.height)
                    group.addView(primaryView)
                    // These are added after the ad view, so the skip and click views are drawn
                    // above it.
                    group.addView(skipView)
                    group.addView(splashClickView)
                }
                skipTimer?.start()
            }

            override fun onClick() {
                mAdListener?.onAdClicked()
            }

            override fun onClosed() {
                if (!isClosed) {
                    executeTimer?.cancel()
                    skipTimer?.cancel()
                    mAdListener?.onAdCanceled()
                    isClosed = true
                }
            }

            override fun onError(msg: String) {
                // Cancelling here keeps an early load error from being followed by a second error
                // when the timeout fires.
                executeTimer?.cancel()
                UELogger.w("$tag Module-IMB:${YYError.SP_IMB_AD_FAILED.getErrorCode()} msg: $msg")
                mEvent?.onError(Constants.IMB_PLATFORM, YYError.SP_IMB_AD_FAILED.getErrorCode(), msg)
            }
        }
    }

    override fun destroy() {
        executeTimer?.cancel()
        skipTimer?.cancel()
        nativeAdListener = null
        imbNativeAd?.destroy()
        imbNativeAd = null
    }
}
