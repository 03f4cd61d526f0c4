/*
 * Base for a banner ad source. setInitConfig stores the activity, placement, ad listener and an
 * optional event sink for subclasses to use. Subclasses implement startLoad and destroy. The
 * download-confirm hooks do nothing unless overridden, and setDownloadDialog shows a
 * GdtDownloadDialog when it is given a context.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Banner 渠道入口 + 核心事件机制
 */
abstract class YYBannerProxy {
    val tag = "bannerAds"
    /**
     * This field is nullable and starts as null, unlike the event sink in the other proxies, so
     * any error report through it needs a safe call.
     */
    var mEvent: UEInternalEventListener? = null
    lateinit var context: Activity
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: BannerAdListener

    /**
     * Call this before any code reads these fields: reading an unset lateinit field throws
     * UninitializedPropertyAccessException.
     */
    fun setInitConfig(
        context: Activity,
        adPlacement: AdPlacement,
        adListener: BannerAdListener,
        eventListener: UEInternalEventListener?
    ) {
        this.context = context
        this.mPlacement = adPlacement
        this.mAdListener = adListener
        this.mEvent = eventListener
    }

    open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

    open fun setDownloadConfirmListener() {}

    abstract fun startLoad(id: String?)

    abstract fun destroy()

    fun setDownloadDialog(
        context: Context?,
        infoUrl: String?,
        callback: DownloadConfirmCallBack?
    ) {
        // With a null context this only logs an error, and the callback is dropped, so no dialog
        // appears.
        if (context == null) {
            UELogger.e("Context is Null, Can Not set the Download Dialog")
        } else {
            GdtDownloadDialog(context, infoUrl, callback).show()
        }
    }

    interface UEInternalEventListener {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }
}
