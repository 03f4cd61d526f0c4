package com.brabevel.yesdk.comm.platform.csj

import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.DislikeListener
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Wraps the SDK's express feed ads as StreamAdExpress objects.
 */
internal class TTStreamController : YYStreamProxy() {

    /**
     * This list is never cleared here, so each onAdLoaded receives every ad loaded by this
     * controller, not only the latest batch.
     */
    private val mList: ArrayList<StreamAdExpress> = ArrayList()

    private lateinit var mTTNative: TTAdNative

    /**
     * These listener fields are shared by all wrapped ads. The last listener set on any ad
     * receives callbacks from every ad whose SDK listener was bound through it.
     */
    private lateinit var mAdInteractionListener: StreamAdInteractionListener

    private lateinit var mDislikeListener: DislikeListener

    private lateinit var mAdVideoListener: UEVideoListener

    override fun load(id: String) {
        mTTNative = TTAdManagerHolder.get().createAdNative(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(id)
            .setAdCount(mPlacement.AdCount)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
            .build()
        mTTNative.loadNativeExpressAd(adSlot, bindTTAdListener())
    }

    private fun bindTTAdListener(): TTAdNative.NativeExpressAdListener {
        return object : TTAdNative.NativeExpressAdListener {
            override fun onError(errorCode: Int, msg: String?) {
                UELogger.w("$tag Module-C:$errorCode msg--$msg")
                mEvent.onError(1, errorCode, msg)
            }

            /**
             * A null list is an error. An empty list still reaches onAdLoaded with whatever mList
             * already holds.
             */
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads == null) {
                    // No-data goes straight to mAdListener, while SDK load errors above go through
                    // mEvent.
                    mAdListener.onError(
                        getErrorCode(YYError.STM_TT_NO_DATA),
                        "没有广告数据"
                    )
                    return
                }
                ads.forEach {
                    val o: StreamAdExpress = bindShellAdStreamView(it)
                    this@TTStreamController.mList.add(o)
                }
                mAdListener.onAdLoaded(mList)
            }
        }
    }

    private fun bindShellAdStreamView(ad: TTNativeExpressAd): StreamAdExpress {
        return object : StreamAdExpress {
            override fun getStreamView(): View = ad.expressAdView

            override fun getImgMode(): Int = ad.imageMode

            override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
                // The field is assigned before the SDK listener is attached, so the lateinit
                // property is set before any callback can read it. The same order applies to the
                // dislike and video setters below.
                mAdInteractionListener = listener
                ad.setExpressInteractionListener(bindTTAdInteractionListener())
            }

            override fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {
                mDislikeListener = dislikeListener
                ad.setDislikeCallback(context, bindTTAdDislikeListener())
            }

            override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
                mAdVideoListener = videoListener
                ad.setVideoAdListener(bindVideoListener())
            }

            override fun render() {
                ad.render()
            }

            override fun destroy() {
                ad.destroy()
            }
        }
    }

    private fun bindVideoListener(): TTNativeExpressAd.ExpressVideoAdListener {
        return object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoLoad() {
                mAdVideoListener.onVideoAdLoad()
            }

            override fun onVideoError(error: Int, extraCode: Int) {
                mAdVideoListener.onVideoAdError(error, extraCode)
            }

            override fun onVideoAdStartPlay() {
                mAdVideoListener.onVideoAdStartPlay()
            }

            override fun onVideoAdPaused() {
                mAdVideoListener.onVideoAdPaused()
            }

            /**
             * Resuming play is reported as another start-play event, since UEVideoListener is
             * given no separate continue callback here.
             */
            override fun onVideoAdContinuePlay() {
                mAdVideoListener.onVideoAdStartPlay()
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                mAdVideoListener.onProgressUpdate(current, duration)
            }

            override fun onVideoAdComplete() {
                mAdVideoListener.onVideoAdComplete()
            }

            override fun onClickRetry() {
                mAdVideoListener.onClickRetry()
            }
        }
    }

    private fun bindTTAdInteractionListener(): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                mAdInteractionListener.onAdClicked()
            }

            override fun onAdShow(view: View?, type: Int) {
                UELogger.i("$tag Present Module-C")
                mAdInteractionListener.onAdShow()
            }

            /**
             * The rendered view and its width and height are dropped, and only success is
             * reported.
             */
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                mAdInteractionListener.onRenderSuccess()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                mAdInteractionListener.onRenderFailed(code, msg)
            }
        }
    }

    private fun bindTTAdDislikeListener(): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                mDislikeListener.onSelected(position, value, enforce)
            }

            override fun onCancel() {
                mDislikeListener.onCancel()
            }

            override fun onShow() {
                mDislikeListener.onShow()
            }

        }
    }
}
