/*
 * Base for a rewarded video ad source. setConfig stores the activity, placement, reward listener
 * and event sink, and subclasses implement loadAd and show. destroy and both download-confirm
 * hooks default to no-ops, and setDownloadDialog shows a GdtDownloadDialog only when it is given a
 * context.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

abstract class YYRewardVideoProxy {
    val tag = "rewardVideoAds"
    lateinit var context: Activity
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: RewardListener
    lateinit var mEvent: UEInternalEventListener

    fun setConfig(
        context: Activity,
        adPlacement: AdPlacement,
        adListener: RewardListener,
        event: UEInternalEventListener
    ) {
        this.context = context
        mPlacement = adPlacement
        mAdListener = adListener
        mEvent = event
    }

    open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

    open fun setDownloadConfirmListener() {}

    abstract fun loadAd(id: String)

    abstract fun show()

    /**
     * Unlike the abstract destroy in the banner, full-screen, interstitial and splash proxies,
     * this is open with an empty body, so a subclass that does not override it releases nothing.
     */
    open fun destroy() {}

    // Only GDT
    fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
        // A null context logs an error and returns without showing a dialog or using the callback.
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
