/*
 * Wraps a GDT UnifiedBannerView behind YYBannerProxy. startLoad checks the id, then load builds
 * the view with a listener that passes each SDK callback on to mAdListener, and passes request
 * failures to mEvent tagged Constants.G_PLATFORM. When an ad is received, the view gets its width
 * from the placement before it is handed to onLoaded. Exposure attaches the download confirm
 * listener. That listener sends prompts to the app's UEDownloadConfirmListener when one is set and
 * an Activity is given, and to setDownloadDialog otherwise.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger

class TXBannerController : YYBannerProxy() {
    /**
     * The view made by the latest load, null before it; while null, setDownloadConfirmListener()
     * attaches nothing.
     */
    private var mUBannerV: UnifiedBannerView? = null

    override fun startLoad(id: String?) {
        // A null or empty id loads nothing and reports error 8100 to mEvent instead.
        if (!id.isNullOrEmpty()) {
            load(id)
        } else {
            UELogger.e("$tag G Module The Initial Id is Null")
            mEvent?.onError(Constants.G_PLATFORM, 8100, "Internal Error")
        }
    }

    override fun destroy() {
        mUBannerV?.destroy()
    }

    /**
     * The app's listener, asked for each GDT download request once set; without it the SDK's
     * dialog is shown.
     */
    private var mDownloadListener: UEDownloadConfirmListener? = null

    override fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        mDownloadListener = downloadListener
    }

    /**
     * Called from onADExposure, so each exposure installs a new listener; it reads
     * mDownloadListener only when a prompt arrives, so an app listener set after loading still
     * takes effect.
     */
    override fun setDownloadConfirmListener() {
        if (mUBannerV != null) {
            mUBannerV?.setDownloadConfirmListener(object : DownloadConfirmListener {
                override fun onDownloadConfirm(activity: Activity?, scenes: Int, infoUrl: String?, downloadConfirmCallBack: DownloadConfirmCallBack?) {
                    val appListener = mDownloadListener
                    // The app is asked only when both its listener and the Activity are non-null;
                    // the adapter turns the app's confirm or cancel into the SDK callback, which
                    // may itself be null and then does nothing.
                    if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, TXInterstitialController.DownloadConfirmCallbackAdapter(downloadConfirmCallBack))
                    else setDownloadDialog(activity, infoUrl, downloadConfirmCallBack)
                }
            })
        }
    }

    private fun load(id: String) {
        // Each call replaces mUBannerV with a new view; an earlier view is not destroyed here.
        mUBannerV = UnifiedBannerView(context, id, object : UnifiedBannerADListener {
            override fun onNoAD(adError: AdError?) {
                UELogger.w("$tag Module-Gdt:" + adError?.errorCode + " msg: " + adError?.errorMsg)
                // If the SDK passes a null AdError, both the code and the message reach mEvent as
                // null.
                mEvent?.onError(Constants.G_PLATFORM, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADReceive() {
                // Width is mPlacement.width converted from dp to pixels by DensityUtil, and height
                // wraps content; this is set before onLoaded so the host receives a sized view.
                mUBannerV?.layoutParams = ViewGroup.LayoutParams(DensityUtil.dip2px(context, mPlacement.width), ViewGroup.LayoutParams.WRAP_CONTENT)
                mAdListener.onLoaded(mUBannerV)
            }

            override fun onADExposure() {
                UELogger.i("$tag Present Module-Gdt")
                mAdListener.onShow()
                // The download confirm listener is attached on each exposure, after the view
                // exists, so download prompts reach the app's listener or setDownloadDialog.
                setDownloadConfirmListener()
            }

            override fun onADClosed() {
                mAdListener.onClosed()
            }

            override fun onADClicked() {
                mAdListener.onClicked()
            }

            override fun onADLeftApplication() {
            }

            override fun onADOpenOverlay() {
                mAdListener.onShowAdOverLay()
            }

            override fun onADCloseOverlay() {
                mAdListener.onAdCloseOverLay()
            }
        })

        // Carousel placements get a refresh value of 30, all others 0.
        if (mPlacement.isCarousel) {
            mUBannerV?.setRefresh(30)
        } else {
            mUBannerV?.setRefresh(0)
        }
        // Loading starts only after the listener and the refresh value are in place; results
        // arrive through the listener above.
        mUBannerV?.loadAD()
    }
}
