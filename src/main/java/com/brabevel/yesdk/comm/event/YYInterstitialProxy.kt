/*
 * Base for an interstitial ad source. setConfig stores the activity, placement, ad listener and
 * event sink for subclasses, which implement loadAd, show and destroy. The media and
 * download-confirm hooks are empty unless overridden. setDownloadDialog logs and returns early
 * when there is no context, and otherwise shows a GdtDownloadDialog.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.InterstitialAdListener
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

abstract class YYInterstitialProxy {
    val tag = "interstitialAds"
    lateinit var context: Activity
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: InterstitialAdListener
    /**
     * Reading this field or the other lateinit fields before setConfig throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mEvent: UEInternalEventListener

    fun setConfig(
        context: Activity,
        adPlacement: AdPlacement,
        adListener: InterstitialAdListener,
        event: UEInternalEventListener
    ) {
        this.context = context
        this.mPlacement = adPlacement
        this.mAdListener = adListener
        this.mEvent = event
    }

    /**
     * This has an empty default, so setting a media listener has no effect unless a subclass
     * overrides it.
     */
    open fun setMediaListener(interstitialMediaListener: InterstitialMediaListener) {}

    open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

    open fun setDownloadConfirmListener() {}

    abstract fun loadAd(id: String)

    abstract fun show()

    abstract fun destroy()

    // GDT Only ...
    fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
        // Guard clause: the null case logs and returns, and the callback goes unused.
        if (context == null) {
            UELogger.e("Context is Null, Can Not set the Download Dialog")
            return
        }
        GdtDownloadDialog(context, infoUrl, callback).show()
    }

    interface UEInternalEventListener {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }
}
