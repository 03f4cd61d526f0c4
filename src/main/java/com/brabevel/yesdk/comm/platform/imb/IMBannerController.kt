/*
 * Loads an InMobi native ad as a banner and hands the inherited listener a container that holds
 * the ad view and a close button. startLoad rejects an empty id, then wires the close button,
 * wraps an adapter from bindAdListener in IMNativeAdListener, and starts both the load and a
 * two-second timeout. A ready ad that arrives before the timeout fills the container. After the
 * timeout, canLoad is false, so late ads are dropped and an error goes to mEvent. container and
 * btnCancel are created lazily once and reused across loads.
 */
package com.brabevel.yesdk.comm.platform.imb

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.inmobi.ads.InMobiNative
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger

class IMBannerController : YYBannerProxy() {

    private var imbNativeAd : InMobiNative? = null

    private var executeTimer : CountDownTimer? = null
    private var nativeAdListener : IMNativeAdListener? = null
    private var canLoad = true

    override fun startLoad(id: String?) {
        // A null or empty id reports error 8100 to the listener and returns before any timer or ad
        // exists.
        if (id.isNullOrEmpty()){
            UELogger.e("Fetch Ad Failed")
            mAdListener.onError(8100, "Internal Error")
            return
        }
        // Reset so that a reload after an earlier timeout can accept ads again.
        canLoad = true
        initView()
        nativeAdListener = IMNativeAdListener(bindAdListener())
        executeTimer = initExecutionTimer()
        // id must be numeric; toLong throws NumberFormatException otherwise.
        imbNativeAd = InMobiNative(context, id.toLong(), nativeAdListener)
        imbNativeAd?.setDownloaderEnabled(true)
        imbNativeAd?.load()
        executeTimer?.start()
    }

    private fun initView() {
        // Set again on each load; each call replaces the previous handler, so only one stays
        // active.
        btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Removes both the ad and the button, then reports the close through a fresh
                // adapter.
                container.removeAllViews()
                bindAdListener().onClosed()
            }
        })
    }

    /**
     * Built on first use, then reused by every later load of this controller.
     */
    private val container : FrameLayout by lazy {
        FrameLayout(context)
    }

    private val btnCancel : View by lazy {
        // Inflated with no parent, so the root's XML layout params are not applied when it is
        // added to container.
        context.layoutInflater.inflate(R.layout.yy_btn_cancel,null)
    }

    private fun initExecutionTimer() : CountDownTimer {
        // Same 2000 ms timeout with 500 ms ticks as the interstitial; only onFinish acts.
        return object : CountDownTimer(2000L, 500) {
            override fun onTick(millisUntilFinished: Long) { }
            override fun onFinish() {
                canLoad = false
                bindAdListener().onError("请求超时")
            }
        }
    }

    /**
     * listen inmobi call back, and transform called to super adActionListener
     */
    private fun bindAdListener() : IMBAdListenerProxy {
        return object : IMBAdListenerProxy{
            override fun onLoaded() { }
            override fun onShow() {
                UELogger.i("$tag Present Module-IM")
                mAdListener.onShow()
            }
            override fun onCached(inMobiNative: InMobiNative?) {
                // The placement size in dp is converted to pixels by DensityUtil before the ready
                // check.
                var width: Int = DensityUtil.dip2px(context, mPlacement.width)
                var height: Int = DensityUtil.dip2px(context, mPlacement.height)
                // Accept only a non-null, ready ad that arrives before the timeout.
                if (inMobiNative != null && inMobiNative.isReady && canLoad) {
                    executeTimer?.cancel()
                    container.layoutParams = ViewGroup.LayoutParams(width, height)
                    // The container is not laid out yet, so the ad view takes the placement width.
                    // An earlier ad and the shared close button are removed first.
                    container.removeAllViews()
                    container.addView(inMobiNative.getPrimaryViewOfWidth(container.context, container, container, width))
                    // Added after the ad, so the FrameLayout draws the button on top of it.
                    container.addView(btnCancel)
                    // The listener receives the container itself, not the raw ad view.
                    mAdListener.onLoaded(container)
                }
            }
            override fun onClick() {
                mAdListener.onClicked()
            }
            override fun onClosed() {
                mAdListener.onClosed()
            }
            override fun onError(msg : String) {

                executeTimer?.cancel()
                UELogger.w("$tag Module-IM:${getErrorCode(YYError.BAN_IMB_FAILED)}, msg-$msg")
                // The timeout also ends up here with the banner failure code, and only mEvent
                // hears of it.
                mEvent?.onError(Constants.IMB_PLATFORM,getErrorCode(YYError.BAN_IMB_FAILED), msg)
            }
        }
    }
    /**
     * Cancels the timeout and drops the listener and the ad; container and its child views are
     * left in place.
     */
    override fun destroy() {
        executeTimer?.cancel()
        nativeAdListener = null
        imbNativeAd?.destroy()
        imbNativeAd = null
    }
}
