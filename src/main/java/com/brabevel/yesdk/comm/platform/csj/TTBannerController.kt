/*
 * Loads one banner express ad from the ad SDK for a placement and passes its lifecycle on to the
 * proxy's listeners. startLoad checks the id, then load builds an AdSlot sized to the placement
 * and requests a banner. On success the first ad is kept in mTTAd, given a slide interval if the
 * placement is a carousel, rendered, and wired to interaction and dislike callbacks. Load failures
 * go to mEvent with the platform constant, while render results and user actions go to
 * mAdListener. destroy releases the kept ad.
 */
package com.brabevel.yesdk.comm.platform.csj

import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.UELogger

class TTBannerController : YYBannerProxy() {

    private var mTTAdNative: TTAdNative? = null
    /**
     * The ad from the last successful load; it stays null until then, so destroy before any load
     * does nothing.
     */
    private var mTTAd: TTNativeExpressAd? = null
    private var slot: AdSlot? = null

    override fun startLoad(id: String?) {
        if (id.isNullOrEmpty()) {
            UELogger.e(tag + " C Module The Initial Id is Null")
            // A null or empty id stops here and is reported through mEvent, so the SDK is never
            // asked to load.
            mEvent?.onError(Constants.C_PLATFORM, 8100, "Internal Error")
            return
        }

        load(id)
    }

    override fun destroy() {
        mTTAd?.destroy()
    }

    private fun load(id: String) {

        // A new native loader is created on every load, replacing the previous one.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context)

        // Exactly one ad is requested, sized to the placement's width and height.
        slot = AdSlot.Builder().setCodeId(id)
                .setAdCount(1)
                .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
                .build()

        mTTAdNative?.loadBannerExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                UELogger.w("$tag Module-C:$code msg: $message")
                mEvent?.onError(Constants.C_PLATFORM, code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // An empty or null result is reported as a platform error, like a failed load.
                if (ads == null || ads.isEmpty()) {
                    mEvent?.onError(Constants.C_PLATFORM, getErrorCode(YYError.BAN_TT_NO_DATA), "没有广告数据")
                    return
                }

                mTTAd = ads[0]

                // 30 * 1000 gives 30000, the value passed as the slide interval, and it is set
                // only for carousel placements.
                if (mPlacement.isCarousel) mTTAd?.setSlideIntervalTime(30 * 1000)
                mTTAd?.render()
                bindAdListener(mTTAd)
            }

        })
    }

    /**
     * A null ad returns at once, so no interaction or dislike callbacks are bound for it.
     */
    private fun bindAdListener(ad: TTNativeExpressAd?) {
        if (ad == null) return

        ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdDismiss() {
                mAdListener.onClosed()
            }

            override fun onAdClicked(view: View?, type: Int) {
                mAdListener.onClicked()
            }

            override fun onAdShow(view: View?, type: Int) {
                UELogger.i(tag + " Present Module-C")
                mAdListener.onShow()
            }

            // Render failures go to mAdListener, not to mEvent as load failures do.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                mAdListener.onError(code, msg)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // The rendered view from the SDK is what the caller receives with onLoaded.
                mAdListener.onLoaded(view)
            }
        })

        bindDislike(ad)
    }

    private fun bindDislike(ad: TTNativeExpressAd) {
        ad.setDislikeCallback(context,object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                mAdListener.onDislikeShow()
            }

            // The enforce flag is not passed on; only code and message reach the listener.
            override fun onSelected(code: Int, msg: String?, enforce: Boolean) {
                mAdListener.onDislikeSelected(code, msg)
            }

            override fun onCancel() {
                mAdListener.onDislikeCanceled()
            }

        })
    }
}
