/*
 * Drives a OneWay splash ad for YYSplashProxy. startLoad creates the ad with the placement's
 * adTimeOut and a listener bound to the given container, then requests loading. The ad displays
 * itself as soon as onAdReady fires, so nothing beyond startLoad is needed to show it. Errors go
 * to mEvent with a getOWSdkError code, and the other callbacks go to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.ow

import android.view.ViewGroup
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.utils.UELogger
import mobi.oneway.export.Ad.OWSplashAd
import mobi.oneway.export.AdListener.OWSplashAdListener
import mobi.oneway.export.enums.OnewaySdkError

class OWSplashController : YYSplashProxy() {
    private var owSplashAd: OWSplashAd? = null

    override fun startLoad(id: String?, container: ViewGroup) {
        owSplashAd = OWSplashAd(context, id, bindAdListener(container), mPlacement.adTimeOut)
        owSplashAd?.loadSplashAd()
    }

    private fun bindAdListener(container: ViewGroup) = object : OWSplashAdListener {
        override fun onAdReady() {
            // owSplashAd is assigned before loadSplashAd runs, so here it is the instance that
            // became ready unless startLoad was called again in the meantime.
            owSplashAd?.showSplashAd(container)
        }

        override fun onAdShow() {
            UELogger.i("$tag Present Module-OW")
            mAdListener.onAdShow()
        }

        override fun onAdError(owSdkError: OnewaySdkError, msg: String) {
            UELogger.w("$tag Module-OW:${getOWSdkError(owSdkError)} msg: $owSdkError-$msg")
            mEvent.onError(Constants.OW_PLATFORM, getOWSdkError(owSdkError), "$owSdkError-$msg")
        }

        override fun onAdFinish() {
            mAdListener.onAdCanceled()
        }

        override fun onAdClick() {
            mAdListener.onAdClicked()
        }
    }

    override fun destroy() {
        owSplashAd?.destory()
    }
}
