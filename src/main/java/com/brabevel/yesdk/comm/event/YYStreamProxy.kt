/*
 * Base for a native stream ad source. setConfig stores the activity, placement, listener and event
 * sink, and subclasses fetch ads through load. setDownloadDialog shows a GdtDownloadDialog only
 * when it is given a non-null context.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.UELogger

abstract class YYStreamProxy {
    val tag = "native streamAds"
    lateinit var context: Activity
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: StreamAdListener
    lateinit var mEvent: UEEventListener

    /**
     * Call this before load: all four fields are lateinit and throw if they are read while unset.
     */
    fun setConfig(
        context: Activity,
        placement: AdPlacement,
        listener: StreamAdListener,
        event: UEEventListener
    ) {
        this.context = context
        mPlacement = placement
        mAdListener = listener
        mEvent = event
    }

    abstract fun load(id: String)

    // GDT APIs :
    fun setDownloadDialog(
        context: Context?,
        infoUrl: String?,
        callback: DownloadConfirmCallBack?
    ) {
        // The null case logs an error and returns, leaving the callback unused.
        if (context == null) {
            UELogger.e("Context is Null, Can Not set the Download Dialog")
            return
        }
        GdtDownloadDialog(context, infoUrl, callback).show()
    }

    /**
     * code and msg may be null, so callers of onError must accept errors without details.
     */
    interface UEEventListener {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }

}
