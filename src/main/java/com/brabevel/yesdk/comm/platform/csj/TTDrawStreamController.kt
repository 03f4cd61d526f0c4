package com.brabevel.yesdk.comm.platform.csj

import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Draw-feed slot: wraps each loaded SDK ad in a StreamAdExpress and hands the whole list to
 * mAdListener.
 */
class TTDrawStreamController : YYDrawStreamProxy() {
    private lateinit var mTTNative: TTAdNative
    /**
     * The list is never cleared, so a second load reports the earlier ads again together with the
     * new ones.
     */
    private val mAdList: ArrayList<StreamAdExpress> = arrayListOf()
    /**
     * These listener fields are shared by every wrapped ad; setting one for any ad replaces it for
     * all, and an event before any is set throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdInteractionListener: StreamAdInteractionListener
    private lateinit var mVideoAdListener: UEVideoListener

    override fun load(id: String) {
        mTTNative = TTAdManagerHolder.get().createAdNative(context)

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
                mEvent.onError(1, errorCode, msg)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads == null) {
                    // Only a null list counts as no data; an empty list still reaches onAdLoaded
                    // with an empty or stale list.
                    mAdListener.onError(getErrorCode(YYError.D_STM_TT_NO_DATA), "没有广告数据")
                    return
                }

                for (item in ads) {
                    val ad = bindShellAdStreamView(item)
                    // Applied per ad before the list is reported, so callers see the pause setting
                    // already in place.
                    item.setCanInterruptVideoPlay(mPlacement.canPause)
                    mAdList.add(ad)
                }
                mAdListener.onAdLoaded(mAdList)
            }
        }
    }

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
                // Stored before binding, so the SDK callback always finds the field initialized.
                mAdInteractionListener = listener
                ad.setExpressInteractionListener(bindTTAdInteractionListener())
            }

            override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
                mVideoAdListener = videoListener
                ad.setVideoAdListener(bindTTAdVideoListener())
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

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                mAdInteractionListener.onRenderSuccess()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                mAdInteractionListener.onRenderFailed(code, msg)
            }
        }

    }


    private fun bindTTAdVideoListener(): TTNativeExpressAd.ExpressVideoAdListener {
        return object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoAdPaused() {
                mVideoAdListener.onVideoAdPaused()
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                mVideoAdListener.onProgressUpdate(current, duration)
            }

            override fun onVideoAdComplete() {
                mVideoAdListener.onVideoAdComplete()
            }

            override fun onVideoAdStartPlay() {
                mVideoAdListener.onVideoAdStartPlay()
            }

            override fun onVideoError(errorCode: Int, extraCode: Int) {
                mVideoAdListener.onVideoAdError(errorCode, extraCode)
            }

            /**
             * A resumed video is reported as a start, since the outer listener has no separate
             * resume event.
             */
            override fun onVideoAdContinuePlay() {
                mVideoAdListener.onVideoAdStartPlay()
            }

            override fun onVideoLoad() {
                mVideoAdListener.onVideoAdLoad()
            }

            override fun onClickRetry() {
                mVideoAdListener.onClickRetry()
            }

        }
    }

}
