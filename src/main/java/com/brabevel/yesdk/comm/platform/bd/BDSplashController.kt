/*
 * Shows a Baidu splash ad through the SDK's splash proxy. startLoad builds the request parameters,
 * creates a SplashAd with a listener, and loads it and displays it in the given container in one
 * call. Presentation and clicks are relayed to mAdListener. Dismissal is relayed as a cancel.
 * Failures go to mEvent with the SP_BD_AD_FAILED code.
 */
package com.brabevel.yesdk.comm.platform.bd

import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class BDSplashController : YYSplashProxy() {

    private var mSplashAd: SplashAd? = null

    override fun startLoad(id: String?, container: ViewGroup) {
        // The timeout comes from the placement and is passed as a string. The other extras are
        // fixed "true" flags.
        val parameters = RequestParameters.Builder()
            .addExtra(
                "timeout",
                mPlacement.adTimeOut.toString()
            )
            .addExtra("displayDownloadInfo", "true")
            .addExtra("region_click", "true")
            .addExtra("display_region", "true")
            .addExtra("use_dialog_frame", "true").build()



        // The interaction listener is also a SplashAdListener, as the constructor needs.
        mSplashAd = SplashAd(context, id, parameters, bindListener())
        // Loading and display happen in this single call, so there is no separate show step. The
        // container must already be ready to receive the ad.
        mSplashAd?.loadAndShow(container)
    }

    private fun bindListener(): SplashInteractionListener {
        return object : SplashInteractionListener {
            override fun onLpClosed() {
            }

            override fun onAdPresent() {
                UELogger.i("$tag Present Module-BD")
                mAdListener.onAdShow()
            }

            /**
             * Dismissal of the ad is reported as a cancel.
             */
            override fun onAdDismissed() {
                mAdListener.onAdCanceled()
            }

            override fun onAdFailed(msg: String?) {
                UELogger.w("$tag Module-BD:${getErrorCode(YYError.SP_BD_AD_FAILED)} msg: $msg ")
                mEvent.onError(Constants.B_PLATFORM, getErrorCode(YYError.SP_BD_AD_FAILED), msg)

            }

            override fun onAdClick() {
                mAdListener.onAdClicked()
            }

            /**
             * This callback is empty, so the listener receives no separate loaded event. onAdShow
             * is the first success it sees.
             */
            override fun onADLoaded() {

            }

        }
    }


    /**
     * Releases the Baidu splash ad. If startLoad never ran, this does nothing.
     */
    override fun destroy() {
        mSplashAd?.destroy()
    }

}
