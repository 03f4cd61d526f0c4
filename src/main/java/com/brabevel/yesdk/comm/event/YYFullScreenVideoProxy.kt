/*
 * Base for a full-screen video ad source. setConfig stores the activity, placement, listener and
 * event sink that subclasses read, and subclasses implement load, show and destroy. The two
 * download-listener hooks are empty by default, and setDownloadDialog shows a GdtDownloadDialog
 * for download confirmation when it has a context.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * 全屏视频 渠道入口 + 核心事件机制
 */
abstract class YYFullScreenVideoProxy {
    val tag = "fullscreenVideoAds"
    /**
     * This is lateinit, so any onError report made before setConfig throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mEvent: UEInternalEvent
    lateinit var context: Activity

    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: FullVideoListener

    fun setConfig(
        context: Activity,
        adPlacement: AdPlacement,
        listener: FullVideoListener,
        event: UEInternalEvent
    ) {
        this.context = context
        this.mPlacement = adPlacement
        this.mAdListener = listener
        this.mEvent = event
    }

    /**
     * Both overloads are empty by default, so only subclasses that override them react to download
     * confirmation.
     */
    open fun setDownloadListener(listener: UEDownloadConfirmListener) {}

    open fun setDownloadListener() {}

    abstract fun load(id: String)

    abstract fun show()

    abstract fun destroy()

    // GDT ...
    fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
        // A null context only logs an error, and the callback is not forwarded anywhere.
        if (context == null) {
            UELogger.e("Context is Null, Can Not set the Download Dialog")
        } else {
            GdtDownloadDialog(context, infoUrl, callback).show()
        }
    }

    interface UEInternalEvent {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }
}
