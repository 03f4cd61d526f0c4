/*
 * Loads a GDT splash ad into a container supplied by the caller and passes its SDK callbacks on to
 * the proxy's mEvent and mAdListener. startLoad goes through loadAd, which builds SplashAD with
 * the listener from bindSplashListener and then calls fetchAndShowIn. The listener sets the
 * isValid and isFailed flags, and setDownloadConfirmListener() checks them; onADPresent calls it
 * once the ad is on screen.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Description : 广点通[开屏广告事件代理]
 */

class TXSplashController:YYSplashProxy(){

    /**
     * Assigned only in loadAd after the id check; setDownloadConfirmListener() reads it only when
     * isValid is true, and only this ad's listener sets that.
     */
    private lateinit var splashAD: SplashAD
    /**
     * Set by onNoAD and cleared by onADPresent; it only decides whether the not-ready warning is
     * logged.
     */
    private var isFailed = false
    /**
     * True from onADLoaded or onADPresent until onADDismissed or onNoAD.
     */
    private var isValid = false
    private lateinit var btnJump:View

    override fun startLoad(id: String?, container: ViewGroup) {
        loadAd(id,container)
    }

    private fun loadAd(codeId:String?,mContainer:ViewGroup){
        // A null or blank id is reported as a platform error, with no SDK call.
        if (codeId.isNullOrBlank()) {
            mEvent.onError(Constants.G_PLATFORM, 8100, "Internal Error")
            return
        }
        // Inflated with no parent so that onADPresent can add it to the container later.
        btnJump = context.layoutInflater.inflate(R.layout.yy_btn_splash_jump,null)
        // When the placement uses a custom skip, the constructor that takes a View receives a new
        // empty View in that position.
        splashAD = if (mPlacement.isCustomSkip)
            SplashAD(context,View(context),codeId,bindSplashListener(mContainer),mPlacement.adTimeOut)
        else SplashAD(context,codeId,bindSplashListener(mContainer),mPlacement.adTimeOut)
        // Load and display results come back only through the listener below.
        splashAD.fetchAndShowIn(mContainer)
    }

    private fun bindSplashListener(mContainer: ViewGroup):SplashADListener{
        return object :SplashADListener{
            override fun onADExposure() {
            }
            override fun onADTick(millisUntilFinished: Long) {
            }
            override fun onNoAD(adError: AdError?) {
                isValid = false
                isFailed = true
                UELogger.w("$tag Module-Gdt:${adError?.errorCode} msg--${adError?.errorMsg} ")
                // Error code and message are passed on as they are and are null when adError is
                // null.
                mEvent.onError(Constants.G_PLATFORM,adError?.errorCode,adError?.errorMsg)
            }

            override fun onADClicked() {
                mAdListener.onAdClicked()
            }

            override fun onADDismissed() {
               // Clearing the flag makes later setDownloadConfirmListener() calls only warn.
               isValid=false
                mAdListener.onAdCanceled()
            }

            override fun onADPresent() {
                isValid = true
                isFailed = false
                mContainer.addView(btnJump)
                UELogger.i("$tag Present Module-Gdt")
                mAdListener.onAdShow()
                // isValid was just set to true, so this call installs the SDK confirm listener.
                setDownloadConfirmListener()
            }

            override fun onADLoaded(expireTime: Long) {
                isValid = true
            }
        }
    }

    override fun destroy() {

    }

    /**
     * The app's listener, asked for each GDT download request once set; without it the SDK's
     * dialog is shown.
     */
    private var mDownloadListener: UEDownloadConfirmListener? = null

    /**
     * Only stores the listener; the installed SDK listener reads this field on each request, so a
     * listener set after the ad shows still takes effect.
     */
    override fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        mDownloadListener = downloadListener
    }

    override fun setDownloadConfirmListener() {
        // Example: before any callback both flags are false, so the warning is logged; after
        // onNoAD isFailed is true and the method returns silently.
        if (!isValid){
            if (!isFailed) UELogger.w("DownloadConfirmListener is invalid, Please set listener after on Ad Cached or shown")
            return
        }
        splashAD.setDownloadConfirmListener(object :DownloadConfirmListener{
            override fun onDownloadConfirm(activity: Activity?, scenes: Int, infoUrl: String?, callBack: DownloadConfirmCallBack?) {
                val appListener = mDownloadListener
                // A null activity falls back to the dialog even when an app listener is set; the
                // GDT callback is wrapped in TXInterstitialController's adapter.
                if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, TXInterstitialController.DownloadConfirmCallbackAdapter(callBack))
                else setDownloadDialog(activity, infoUrl, callBack)
            }
        })
    }
}
