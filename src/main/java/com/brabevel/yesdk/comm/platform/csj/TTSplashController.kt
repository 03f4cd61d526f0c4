/*
 * Loads a TT splash ad and places its view in a container given by the caller. startLoad delegates
 * to loadAd, which rejects a missing id, builds a slot with fixed button, download and image-size
 * settings, and requests the splash with the placement's timeout. When an ad arrives and the
 * activity is not finishing, the splash view replaces the container's children. A listener then
 * forwards click and show events, and reports both skip and time-over as onAdCanceled. destroy
 * only drops the TTAdNative reference.
 */
package com.brabevel.yesdk.comm.platform.csj

import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.utils.UELogger

internal class TTSplashController : YYSplashProxy() {

    private var mTTAdNative: TTAdNative? = null

    override fun startLoad(id: String?, container: ViewGroup) {
        loadAd(id, container)
    }

    private fun loadAd(codeId: String?, mContainer: ViewGroup) {
        // The native instance is created before the id check, so a rejected id still creates one.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context)

        // A null or blank id is reported as a platform error, with no SDK request.
        if (codeId.isNullOrBlank()) {
            mEvent.onError(Constants.C_PLATFORM, 8100, "Internal Error")
            return
        }

        // The button type, download type and 1080x1920 image size are fixed here rather than taken
        // from mPlacement.
        val slot = AdSlot.Builder().setCodeId(codeId).setSplashButtonType(2)
            .setDownloadType(1).setImageAcceptedSize(1080, 1920)
            .build()

        mTTAdNative?.loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, msg: String?) {
                UELogger.w("$tag Module-C:$code msg-$msg")
                mEvent.onError(Constants.C_PLATFORM, code, msg)
            }

            // A timeout is reported through mAdListener.onTimeOut, not through mEvent like load
            // errors.
            override fun onTimeout() {
                mAdListener.onTimeOut()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // A null ad, a null splash view or a finishing context returns with no callback at
                // all, so the caller hears neither success nor error in that case.
                if (ad == null || ad.splashView == null || context.isFinishing) {
                    return
                }
                UELogger.d("$tag onSplashAdLoad")
                // Existing children are removed so the splash view is the container's only child.
                mContainer.removeAllViews()
                mContainer.addView(ad.splashView)
                // With isCustomSkip set, the SDK's own countdown is turned off before the listener
                // is attached.
                if (mPlacement.isCustomSkip) {
                    ad.setNotAllowSdkCountdown() //关闭sdk倒计时
                }
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        mAdListener.onAdClicked()
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        UELogger.i("$tag Present Module-C")
                        mAdListener.onAdShow()
                    }

                    override fun onAdSkip() {
                        mAdListener.onAdCanceled()
                    }

                    // A skip and a natural time-over both end as onAdCanceled, so the caller
                    // cannot tell them apart.
                    override fun onAdTimeOver() {
                        mAdListener.onAdCanceled()
                    }
                })
            }
        }, mPlacement.adTimeOut)
    }

    override fun destroy() {
        // Only the reference is dropped; any splash view already added stays in the container.
        mTTAdNative = null
    }

}
