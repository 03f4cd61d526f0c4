/*
 * Base for a splash ad source. setConfig stores the activity, placement, splash listener and event
 * sink. startLoad then receives the id and the container to render into, and destroy is left to
 * subclasses. The download-confirm hooks are empty by default, and setDownloadDialog shows a
 * GdtDownloadDialog when a context exists.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Splash 渠道入口 + 核心事件机制
 */
abstract class YYSplashProxy {

    val tag = "splashAds"
    lateinit var context: Activity
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: SplashListener
    lateinit var mEvent: UEInternalEventListener

    /**
     * Call this before startLoad if the subclass reads these lateinit fields; otherwise the read
     * throws UninitializedPropertyAccessException.
     */
    fun setConfig(
        context: Activity, adPlacement: AdPlacement,
        adListener: SplashListener, eventListener: UEInternalEventListener
    ) {
        this.context = context
        mPlacement = adPlacement
        mAdListener = adListener
        mEvent = eventListener
    }

    open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

    open fun setDownloadConfirmListener() {}

    /**
     * The ad is rendered into container.
     */
    abstract fun startLoad(id: String?, container: ViewGroup)

    abstract fun destroy()

    // Only GDT
    fun setDownloadDialog(
        context: Context?,
        infoUrl: String?,
        callback: DownloadConfirmCallBack?
    ) {
        // A null context logs an error and returns, and the callback is not used.
        if (context == null) {
            UELogger.e("Context is Null, Can Not set the Download Dialog")
            return
        }
        GdtDownloadDialog(context, infoUrl, callback).show()
    }

    /**
     * code and msg are nullable, so an error can be reported with no code or message.
     */
    interface UEInternalEventListener {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }
}
