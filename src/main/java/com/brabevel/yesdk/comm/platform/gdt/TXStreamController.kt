/*
 * Loads GDT native express ads at the placement's size and count and hands each returned view to
 * the app wrapped as a StreamAdExpress. load creates NativeExpressAD with the listener from
 * bindADListener. onADLoaded wraps each view through bindStreamAdData and passes the list to
 * mAdListener. Render, exposure, click and close events are routed by view through
 * mAdInteractionListeners, which gains an entry only when the app calls
 * setStreamAdInteractionListener on a wrapper; events for views without an entry are dropped.
 * Video events are bridged for each view by bindVideoListener.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import com.qq.e.ads.cfg.BrowserType
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.DislikeListener
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.UELogger

/**
 * Description : 广点通[信息流广告事件代理]
 */

class TXStreamController:YYStreamProxy(){

    /**
     * Replaced by every call to load.
     */
    private var mNativeAD: NativeExpressAD? = null
    /**
     * Rebuilt by every onADLoaded; reading it before the first load throws.
     */
    private lateinit var mAdList:ArrayList<StreamAdExpress>
    /**
     * Each ad's interaction listener, by its view; the SDK reports every ad's events to one
     * listener, naming the view.
     */
    private val mAdInteractionListeners = HashMap<NativeExpressADView?, StreamAdInteractionListener>()

    override fun load(id: String) {
        // Placement width and height are converted with toInt before they reach the SDK.
        val adSize = ADSize(mPlacement.width.toInt(), mPlacement.height.toInt())
        mNativeAD = NativeExpressAD(context,adSize,id, bindADListener())
        if (mNativeAD != null){
            // Video and browser options are applied before loadAD, so they cover the requested
            // ads.
            mNativeAD?.setVideoOption(
               VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setDetailPageMuted(false)
                    .build()
            )
            mNativeAD?.setBrowserType(BrowserType.Inner)
            // AdCount ads are requested; the outcome arrives in onADLoaded or onNoAD.
            mNativeAD?.loadAD(mPlacement.AdCount)
        }
    }

    private fun bindADListener():NativeExpressAD.NativeExpressADListener{
        return object :NativeExpressAD.NativeExpressADListener{
            override fun onNoAD(error:AdError?) {
                UELogger.w("$tag Module-Gdt:${error?.errorCode} msg: ${error?.errorMsg}")
                // A failed request is reported through mEvent, while a null list in onADLoaded
                // goes to mAdListener.
                mEvent.onError(Constants.G_PLATFORM,error?.errorCode,error?.errorMsg)
            }
            override fun onRenderSuccess(adView: NativeExpressADView?) {
                // A view with no registered listener gives null here, so the event is ignored.
                mAdInteractionListeners[adView]?.onRenderSuccess()
            }
            override fun onRenderFail(adView: NativeExpressADView?) {
                UELogger.e("$tag Module-Gdt:${getErrorCode(YYError.STM_TX_RENDER_FAILED)} msg: 广告渲染失败")
                // The same STM_TX_RENDER_FAILED code is logged and passed to the listener.
                mAdInteractionListeners[adView]?.onRenderFailed(getErrorCode(YYError.STM_TX_RENDER_FAILED),"广告渲染失败")
            }

            override fun onADLoaded(adViews:MutableList<NativeExpressADView>?) {
                // Only a null list counts as no data; an empty list is passed to onAdLoaded as an
                // empty result.
                if (adViews == null){
                    UELogger.e("$tag Module-Gdt:${getErrorCode(YYError.STM_TX_NO_DATA)} msg: 无广告数据返回")
                    mAdListener.onError(getErrorCode(YYError.STM_TX_NO_DATA),"无广告数据返回")
                    return
                }
                // A new list for each load, in the same order as the SDK's views.
                mAdList = ArrayList()
                for (adView in adViews){
                    mAdList.add(bindStreamAdData(adView))
                }
                mAdListener.onAdLoaded(mAdList)
            }
            override fun onADExposure(adView: NativeExpressADView?) {
                UELogger.i("$tag Present Module-Gdt")
                mAdInteractionListeners[adView]?.onAdShow()
            }

            override fun onADClosed(adView: NativeExpressADView?) {
                mAdInteractionListeners[adView]?.onAdClosed()
            }

            override fun onADClicked(adView: NativeExpressADView?) {
                mAdInteractionListeners[adView]?.onAdClicked()
            }

            /**
             * Leave-app and overlay events are not forwarded.
             */
            override fun onADLeftApplication(adView: NativeExpressADView?) {

            }

            override fun onADCloseOverlay(adView: NativeExpressADView?) {

            }

            override fun onADOpenOverlay(adView: NativeExpressADView?) {

            }
        }
    }

    /**
     * Each wrapper captures its own adView and keeps its own download listener, unlike the single
     * field in the splash controller.
     */
    private fun bindStreamAdData(adView: NativeExpressADView):StreamAdExpress{
        return object : StreamAdExpress {
            override fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {
                // Defers to the interface default; no GDT dislike handling is attached here.
                super.setStreamAdDislikeCallback(dislikeListener)
            }

            override fun getStreamView(): NativeExpressADView = adView

            override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
                // Keyed by view, so a second call replaces the earlier listener for this ad.
                mAdInteractionListeners[adView] = listener
            }

            override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
                // bindVideoListener ignores the view argument, so each ad needs its own media
                // listener.
                adView.setMediaListener(bindVideoListener(videoListener))
            }

            /**
             * Every ad from this controller reports -1 as its image mode.
             */
            override fun getImgMode(): Int = -1

            private var mDownloadListener: UEDownloadConfirmListener? = null

            /**
             * This overload keeps the app's listener, which is then asked for this ad's confirm
             * requests.
             */
            override fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
                mDownloadListener = downloadListener
                // Unlike the splash controller, this installs the SDK listener at once.
                setDownloadConfirmListener()
            }

            /**
             * Without an app listener the confirm request goes to setDownloadDialog.
             */
            override fun setDownloadConfirmListener()=adView.setDownloadConfirmListener(object :DownloadConfirmListener{
                override fun onDownloadConfirm(activity: Activity?,scenes: Int,infoUrl: String?,callBack: DownloadConfirmCallBack?) {
                    val appListener = mDownloadListener
                    // A null activity goes to the dialog even when an app listener is stored.
                    if (appListener != null && activity != null) appListener.onDownloadConfirm(activity, TXInterstitialController.DownloadConfirmCallbackAdapter(callBack))
                    else setDownloadDialog(activity, infoUrl, callBack)
                }
            })

            override fun render() {
                // The render outcome arrives in onRenderSuccess or onRenderFail and goes to the
                // listener registered for this view.
                adView.render()
            }

            override fun destroy() {
                adView.destroy()
            }
        }
    }

     /**
      * Of the SDK callbacks, only ready, start, pause, complete and error are forwarded; the
      * others are empty.
      */
     fun bindVideoListener(videoListener: UEVideoListener):NativeExpressMediaListener{
       return object :NativeExpressMediaListener{
            override fun onVideoInit(adView: NativeExpressADView?) {

            }
            override fun onVideoLoading(adView: NativeExpressADView?) {

            }
            override fun onVideoReady(adView: NativeExpressADView?, videoDuration: Long) {
                // The video duration reported by the SDK is not passed on.
                videoListener.onVideoAdLoad()
            }
            override fun onVideoPageOpen(adView: NativeExpressADView?) {

            }
            override fun onVideoStart(adView: NativeExpressADView?) {
                videoListener.onVideoAdStartPlay()
            }
            override fun onVideoPause(adView: NativeExpressADView?) {
                videoListener.onVideoAdPaused()
            }
            override fun onVideoComplete(adView: NativeExpressADView?) {
                videoListener.onVideoAdComplete()
            }

            override fun onVideoCached(adView: NativeExpressADView?) {

            }

            override fun onVideoPageClose(adView: NativeExpressADView?) {

            }

            override fun onVideoError(adView: NativeExpressADView?, adError: AdError?) {
                // Example: a null adError gives onVideoAdError(2403, 2403), and an error with code
                // 5004 gives (5004, 2403); the second argument is always 2403.
                videoListener.onVideoAdError(adError?.errorCode?:2403,2403)
            }

        }
    }
}
