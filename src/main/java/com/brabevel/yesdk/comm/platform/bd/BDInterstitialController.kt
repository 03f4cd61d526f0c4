/*
 * Adapts Baidu's InterstitialAd to the SDK's interstitial proxy. loadAd creates an ad for the id
 * and starts loading it. Baidu's callbacks are relayed to mAdListener. show displays the ad only
 * after Baidu reports it ready. Failures go to mEvent with the INTS_BD_AD_FAILED code.
 */
package com.brabevel.yesdk.comm.platform.bd

import com.baidu.mobads.sdk.api.InterstitialAd
import com.baidu.mobads.sdk.api.InterstitialAdListener
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class BDInterstitialController : YYInterstitialProxy() {
    private var mInterstitialAd: InterstitialAd? = null


    override fun loadAd(id: String) {
        mInterstitialAd = InterstitialAd(context, id);
        mInterstitialAd?.setListener(getAdListener())
        mInterstitialAd?.loadAd()
    }


    override fun show() {
        // loadAd must run first. If it never ran, show does nothing and logs nothing. If the ad
        // exists but is not ready yet, show only logs an error and does not retry.
        if (mInterstitialAd != null && mInterstitialAd!!.isAdReady) {
            mInterstitialAd?.showAd()
        } else {
            if (mInterstitialAd != null) {
                UELogger.e(tag + " Ad is not ready, Please retry")
            }
        }
    }

    override fun destroy() {
        mInterstitialAd?.destroy()
    }

    private fun getAdListener(): InterstitialAdListener {
        return object : InterstitialAdListener {
            /**
             * One Baidu ready event sends both loaded and cached to the listener, in that order.
             */
            override fun onAdReady() {
                mAdListener.onAdLoaded()
                mAdListener.onAdCached()
            }

            override fun onAdPresent() {
                UELogger.i("$tag Present Module-BD")
                mAdListener.onAdShow()
            }

            override fun onAdClick(ad: InterstitialAd?) {
                mAdListener.onAdClicked()
            }

            override fun onAdDismissed() {
                mAdListener.onAdClosed()
            }

            override fun onAdFailed(msg: String?) {
                UELogger.w("$tag Module-BD:${getErrorCode(YYError.INTS_BD_AD_FAILED)}, msg: $msg")
                mEvent.onError(Constants.B_PLATFORM, getErrorCode(YYError.INTS_BD_AD_FAILED), msg)
            }

        }
    }
}
