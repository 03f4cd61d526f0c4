/*
 * Wraps Baidu's banner AdView behind the SDK's banner proxy. startLoad builds the view for the
 * placement id, attaches a hidden close button and a listener, and passes the view to
 * mAdListener.onLoaded right away, before any ad has been shown. The close button is made visible
 * only when Baidu reports onAdShow. Show, click and close callbacks are forwarded to mAdListener.
 * Failures go to mEvent instead, with the BAN_BD_AD_FAILED code.
 */
package com.brabevel.yesdk.comm.platform.bd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.mobads.sdk.api.AdSize
import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.AdViewListener
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger
import org.json.JSONObject

/**
 * 百度Banner代理
 */
class BDBannerController : YYBannerProxy() {
    private var adView: AdView? = null
    private var btnCancel: View? = null


    override fun startLoad(id: String?) {
        // The layout is inflated with no parent, so any layout_* attributes on its root are not
        // applied.
        btnCancel = LayoutInflater.from(context).inflate(R.layout.yy_btn_cancel, null)
        adView = AdView(
            context, null, mPlacement.isCarousel,
            AdSize.Banner, id
        )
        btnCancel?.apply {
            findViewById<ImageView>(R.id.yy_iv_cancel)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This creates a new listener object, but the close still goes through the
                    // same onAdClose path that calls mAdListener.onClosed. After that, all child
                    // views of the ad are removed, and this button is one of them.
                    adViewListener().onAdClose(null)
                    adView?.removeAllViews()

                }
            })
        }
        adView?.setListener(adViewListener())
        // The width is the placement width in dp converted to pixels. The height wraps the
        // content.
        adView?.layoutParams =
            ViewGroup.LayoutParams(
                DensityUtil.dip2px(context, mPlacement.width),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )


        // The button is added as a child of the ad view and kept hidden until onAdShow makes it
        // visible.
        btnCancel?.run { adView?.addView(this) }
        btnCancel?.visibility = View.GONE

        // This is reported synchronously. onAdReady below is empty, so Baidu's own readiness
        // signal never reaches the listener.
        mAdListener.onLoaded(adView)
    }

    override fun destroy() {
        adView?.destroy()
    }

    private fun adViewListener(): AdViewListener {
        return object : AdViewListener {
            override fun onAdSwitch() {

            }


            override fun onAdShow(info: JSONObject?) {
                btnCancel?.visibility = View.VISIBLE
                UELogger.i("$tag Present Module-BD")

                mAdListener.onShow()
            }

            override fun onAdReady(view: AdView?) {
            }

            override fun onAdClick(info: JSONObject?) {
                mAdListener.onClicked()
            }

            /**
             * Failures are routed to mEvent with the Baidu platform constant, not to mAdListener.
             */
            override fun onAdFailed(msg: String?) {
                UELogger.w("$tag Module-BD:$msg, code: ${getErrorCode(YYError.BAN_BD_AD_FAILED)} ")
                mEvent?.onError(Constants.B_PLATFORM, getErrorCode(YYError.BAN_BD_AD_FAILED), msg)
            }

            override fun onAdClose(info: JSONObject?) {
                mAdListener.onClosed()
            }
        }
    }
}
