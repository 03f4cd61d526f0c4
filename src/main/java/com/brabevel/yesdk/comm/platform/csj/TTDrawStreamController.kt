/*
 * Loads a batch of draw-feed express ads and hands each one to the caller as a StreamAdExpress
 * wrapper. load builds an AdSlot with the placement's ad count and size and deep-link support, and
 * the listener from bindTTAdListener receives the batch. Each SDK ad is wrapped by
 * bindShellAdStreamView, which passes render, destroy and view calls through. When the caller sets
 * listeners on a wrapper, they are adapted through bindTTAdInteractionListener and
 * bindTTAdVideoListener. SDK load errors go to mEvent, while an empty batch goes to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.csj

import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.UELogger

class TTDrawStreamController : YYDrawStreamProxy() {
    /**
     * Assigned at the start of load, before the loader is used.
     */
    private lateinit var mTTNative: TTAdNative
    /**
     * Cleared for each batch, so a second load reports only its own ads.
     */
    private val mAdList: ArrayList<StreamAdExpress> = arrayListOf()

    override fun load(id: String) {
        mTTNative = TTAdManagerHolder.get().createAdNative(context)

        // AdCount from the placement sets how many ads may arrive in one batch.
        val adSlot = AdSlot.Builder()
                .setCodeId(id)
                .setAdCount(mPlacement.AdCount)
                .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
                .setSupportDeepLink(true)
                .build()

        mTTNative.loadExpressDrawFeedAd(adSlot, bindTTAdListener())
    }

    private fun bindTTAdListener(): TTAdNative.NativeExpressAdListener {
        return object : TTAdNative.NativeExpressAdListener {
            override fun onError(errorCode: Int, msg: String?) {
                UELogger.w("$tag Module-C: $errorCode msg--$msg")
                mEvent.onError(Constants.C_PLATFORM, errorCode, msg)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // An empty or null batch is reported through mAdListener rather than mEvent, and
                // mAdList keeps the ads of the previous load.
                if (ads.isNullOrEmpty()) {
                    mAdListener.onError(getErrorCode(YYError.D_STM_TT_NO_DATA), "没有广告数据")
                    return
                }

                mAdList.clear()
                for (item in ads) {
                    // Each wrapper holds a reference to its SDK ad, so the pause setting applied
                    // after wrapping still affects it.
                    val ad = bindShellAdStreamView(item)
                    item.setCanInterruptVideoPlay(mPlacement.canPause)
                    mAdList.add(ad)
                }
                // The same list instance is passed every time, so a caller that holds on to it
                // sees it cleared and refilled by the next non-empty load.
                mAdListener.onAdLoaded(mAdList)
            }
        }
    }

    /**
     * Every method delegates to the given SDK ad; the wrapper keeps no state of its own.
     */
    private fun bindShellAdStreamView(ad: TTNativeExpressAd): StreamAdExpress {
        return object : StreamAdExpress {
            override fun render() {
                ad.render()
            }

            override fun destroy() {
                ad.destroy()
            }

            override fun getImgMode(): Int {
                return ad.imageMode
            }

            override fun getStreamView(): View {
                return ad.expressAdView
            }

            override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
                // Each ad's SDK listener reports to the listener set on that ad.
                ad.setExpressInteractionListener(bindTTAdInteractionListener(listener))
            }

            /**
             * Each call installs a new adapter, replacing any video listener set earlier on that
             * ad.
             */
            override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
                ad.setVideoAdListener(bindTTAdVideoListener(videoListener))
            }
        }
    }

    /**
     * The view and type arguments from the SDK are dropped; only the event itself reaches the
     * listener.
     */
    private fun bindTTAdInteractionListener(listener: StreamAdInteractionListener): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                listener.onAdClicked()
            }


            override fun onAdShow(view: View?, type: Int) {
                UELogger.i("$tag Present Module-C")
                listener.onAdShow()
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                listener.onRenderSuccess()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                listener.onRenderFailed(code, msg)
            }
        }

    }


    /**
     * Callbacks map one-to-one, except that a resume is reported as a start.
     */
    private fun bindTTAdVideoListener(videoListener: UEVideoListener): TTNativeExpressAd.ExpressVideoAdListener {
        return object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoAdPaused() {
                videoListener.onVideoAdPaused()
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                videoListener.onProgressUpdate(current, duration)
            }

            override fun onVideoAdComplete() {
                videoListener.onVideoAdComplete()
            }

            override fun onVideoAdStartPlay() {
                videoListener.onVideoAdStartPlay()
            }

            /**
             * errorCode and extraCode are passed on unchanged.
             */
            override fun onVideoError(errorCode: Int, extraCode: Int) {
                videoListener.onVideoAdError(errorCode, extraCode)
            }

            /**
             * A resume after a pause is reported as onVideoAdStartPlay, so the listener cannot
             * tell it apart from the first start.
             */
            override fun onVideoAdContinuePlay() {
                videoListener.onVideoAdStartPlay()
            }

            override fun onVideoLoad() {
                videoListener.onVideoAdLoad()
            }

            override fun onClickRetry() {
                videoListener.onClickRetry()
            }

        }
    }

}
