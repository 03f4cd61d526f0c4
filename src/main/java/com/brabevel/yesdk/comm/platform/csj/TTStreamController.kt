/*
 * Loads a batch of TT native express ads and wraps each one as a StreamAdExpress for the caller.
 * load requests mPlacement.AdCount ads at the placement's width and height. When the listener gets
 * a non-empty result, it refills mList with wrappers and hands that list to
 * mAdListener.onAdLoaded. Each wrapper delegates view, image mode, render and destroy to its own
 * ad. Its setters adapt the caller's interaction, dislike and video listeners into SDK listeners
 * built by the bind helpers. Load failures go to mEvent, and an empty result goes to mAdListener
 * with the STM_TT_NO_DATA code.
 */
package com.brabevel.yesdk.comm.platform.csj

import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.DislikeListener
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.UELogger

internal class TTStreamController : YYStreamProxy() {

    /**
     * Cleared for each batch, so each onAdLoaded receives only the ads of the latest load.
     */
    private val mList: ArrayList<StreamAdExpress> = ArrayList()

    /**
     * Assigned at the start of load, which is the only place that reads it.
     */
    private lateinit var mTTNative: TTAdNative

    override fun load(id: String) {
        mTTNative = TTAdManagerHolder.get().createAdNative(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(id)
            .setAdCount(mPlacement.AdCount)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
            .build()
        // Each load passes a new listener object.
        mTTNative.loadNativeExpressAd(adSlot, bindTTAdListener())
    }

    private fun bindTTAdListener(): TTAdNative.NativeExpressAdListener {
        return object : TTAdNative.NativeExpressAdListener {
            override fun onError(errorCode: Int, msg: String?) {
                UELogger.w("$tag Module-C:$errorCode msg--$msg")
                // SDK load errors are tagged with Constants.C_PLATFORM and sent to mEvent, unlike
                // the no-data case below.
                mEvent.onError(Constants.C_PLATFORM, errorCode, msg)
            }

            /**
             * A null or empty list is an error.
             */
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads.isNullOrEmpty()) {
                    mAdListener.onError(
                        getErrorCode(YYError.STM_TT_NO_DATA),
                        "没有广告数据"
                    )
                    return
                }
                // The list is cleared only after the empty check, so an empty or null result
                // leaves the previous batch in mList untouched.
                mList.clear()
                ads.forEach {
                    mList.add(bindShellAdStreamView(it))
                }
                // The same mList instance is passed on every load, so a caller that keeps this
                // reference will see it cleared and refilled by the next successful load.
                mAdListener.onAdLoaded(mList)
            }
        }
    }

    private fun bindShellAdStreamView(ad: TTNativeExpressAd): StreamAdExpress {
        return object : StreamAdExpress {
            override fun getStreamView(): View = ad.expressAdView

            override fun getImgMode(): Int = ad.imageMode

            override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
                // Each ad's SDK listener reports to the listener set on that ad. The same holds for
                // the dislike and video setters below.
                ad.setExpressInteractionListener(bindTTAdInteractionListener(listener))
            }

            override fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {
                // The dislike dialog is bound to this controller's context, not to one supplied by
                // the caller.
                ad.setDislikeCallback(context, bindTTAdDislikeListener(dislikeListener))
            }

            override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
                ad.setVideoAdListener(bindVideoListener(videoListener))
            }

            /**
             * Render results reach the caller only through onRenderSuccess and onRenderFailed of
             * the listener set by setStreamAdInteractionListener.
             */
            override fun render() {
                ad.render()
            }

            override fun destroy() {
                // This destroys the SDK ad, but the wrapper stays in mList until the next
                // successful load clears it.
                ad.destroy()
            }
        }
    }

    private fun bindVideoListener(videoListener: UEVideoListener): TTNativeExpressAd.ExpressVideoAdListener {
        return object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoLoad() {
                videoListener.onVideoAdLoad()
            }

            override fun onVideoError(error: Int, extraCode: Int) {
                // The SDK's error and extra codes pass through unchanged.
                videoListener.onVideoAdError(error, extraCode)
            }

            override fun onVideoAdStartPlay() {
                videoListener.onVideoAdStartPlay()
            }

            override fun onVideoAdPaused() {
                videoListener.onVideoAdPaused()
            }

            override fun onVideoAdContinuePlay() {
                // A resume after a pause is reported as onVideoAdStartPlay, so the caller cannot
                // tell a resume from the first start.
                videoListener.onVideoAdStartPlay()
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                // Both values are forwarded exactly as the SDK gives them, with no unit
                // conversion.
                videoListener.onProgressUpdate(current, duration)
            }

            override fun onVideoAdComplete() {
                videoListener.onVideoAdComplete()
            }

            override fun onClickRetry() {
                videoListener.onClickRetry()
            }
        }
    }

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
                // The rendered width and height are dropped; only the fact of success is reported.
                listener.onRenderSuccess()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // The argument order is swapped: the SDK gives the message and then the code,
                // while the caller receives the code and then the message.
                listener.onRenderFailed(code, msg)
            }
        }
    }

    private fun bindTTAdDislikeListener(dislikeListener: DislikeListener): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                // Position, value and the enforce flag pass through unchanged.
                dislikeListener.onSelected(position, value, enforce)
            }

            override fun onCancel() {
                dislikeListener.onCancel()
            }

            override fun onShow() {
                dislikeListener.onShow()
            }

        }
    }
}
