/*
 * Loads and shows one full-screen video ad for a placement, picking among four ad-network
 * controllers. The caller must run setVideoConfig before loadFullVideo. Loading first replays the
 * network and unit id cached in SpUtils for this adID, then always asks the server for a fresh
 * placement. That placement is loaded only when nothing was cached or a retry is running, and it
 * is saved for the next load. Controller errors and failed requests share one retry counter and
 * request again with the failed platform, while ControllerHolder owns the lazily built controllers
 * that show and destroy fan out to.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.FullScreenMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.comm.platform.mtg.MTGFullScreenVideoController
import com.brabevel.yesdk.comm.platform.ow.OWFullscreenVideoController
import com.brabevel.yesdk.comm.platform.csj.TTFullVideoController
import com.brabevel.yesdk.comm.platform.gdt.TXFullVideoController
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.isInitialized

class FullVideoAd {
    private val tag = "fullscreenVideoAds"
    /**
     * Shared by controller errors and failed requests: with retryFrequency 2, the values 0 and 1
     * each trigger one retry, and at 2 the error goes to the listener.
     */
    private var retryCount = 0
    private var retryFrequency = 2
    /**
     * Checked by loadFullVideo before it touches the lateinit mContext and mConfig, which only
     * setVideoConfig assigns.
     */
    private var isSetConfig: Boolean = false
    private lateinit var mConfig: AdPlacement
    private lateinit var mContext: Activity
    private lateinit var mListener: FullVideoListener
    /**
     * Replaced on every loadFullVideo and cleared by destroy; every load helper goes through
     * mHolder?.let, so callbacks arriving after destroy load nothing.
     */
    private var mHolder: ControllerHolder? = null

    /**
     * Returns this so the call can be chained into loadFullVideo.
     */
    fun setVideoConfig(context: Activity, config: AdPlacement): FullVideoAd {
        this.mContext = context
        this.mConfig = config
        if (!isSetConfig) isSetConfig = true
        return this
    }


    // 挂载全屏视频广告
    fun show() {
        // Does nothing until loadFullVideo has created a holder.
        mHolder?.show()
    }

    // 加载全屏视频广告
    fun loadFullVideo(listener: FullVideoListener) {
        EffectiveConfirm.confirm(isSetConfig, "UEAds:  Please Invoke the Method 'setVideoConfig' First!! ")
        this.mListener = listener
        // A switch between orientation 1 and 2 resets the cached platform to 0, so a network
        // cached for the other orientation is not replayed; for example, stored 1 with config 2
        // clears it and showVideoAd then waits for the server.
        val lastOrientation = SpUtils.getInt(mContext, "fullScreen_video_last_orientation_${mConfig.adID}")
        if (lastOrientation == 1 && mConfig.orientation == 2) {
            SpUtils.saveInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}", 0)
        }
        if (lastOrientation == 2 && mConfig.orientation == 1) {
            SpUtils.saveInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}", 0)
        }
        // Only orientations 1 and 2 are stored; any other value leaves the previously stored
        // orientation in place.
        when (mConfig.orientation) {
            1 -> {
                SpUtils.saveInt(mContext, "fullScreen_video_last_orientation_${mConfig.adID}", 1)
            }
            2 -> {
                SpUtils.saveInt(mContext, "fullScreen_video_last_orientation_${mConfig.adID}", 2)
            }
        }
        // A fresh holder means each controller is built and configured again for this load.
        mHolder = ControllerHolder()
        showVideoAd()
    }


    //销毁广告
    fun destroy() {
        mHolder?.destroy()
        mHolder = null
    }

    //全屏视频广告下载监听器
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        // Reaches only the G controller, and only once a load in the current holder has created
        // it; after the next loadFullVideo replaces the holder, the listener has to be set again.
        mHolder?.let {
            if (it::mTXFullVideo.isInitialized()) {
                it.mTXFullVideo.setDownloadListener(downloadListener)
            }
        }
    }

    // 实际载入广告
    private fun showVideoAd() {
        // Replays the previous network choice for this adID without waiting for the server; the !!
        // calls rely on refreshAdInfo saving a unit id alongside each known platform.
        val lastPlatform = SpUtils.getInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}")
        when (lastPlatform) {
            Constants.C_PLATFORM -> loadCFullVideo(SpUtils.getString(mContext, "csj_fullScreen_video_id_${mConfig.adID}")!!)
            Constants.G_PLATFORM -> loadGFullVideo(SpUtils.getString(mContext, "gdt_fullScreen_video_id_${mConfig.adID}")!!)
            Constants.M_PLATFORM -> loadMTGFullVideo(SpUtils.getString(mContext, "mtg_fullscreen_video_id_${mConfig.adID}")!!)
            Constants.OW_PLATFORM -> loadOWFullVideo(SpUtils.getString(mContext, "ow_fullscreen_video_id_${mConfig.adID}")!!)
            // 0 means nothing is cached, so the first load comes from refreshAdInfo.
            0 -> UELogger.i("$tag No Caches Start request Ad")
            else -> {
                mListener.onError(getErrorCode(YYError.FCV_UNKNOWN_PLATFORM), "未知的广告平台-$lastPlatform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学")
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        // Runs in every branch, so the cache is refreshed even after a cached ad started loading.
        refreshAdInfo()
    }

    // 刷新广告配置
    private fun refreshAdInfo(errorP: Int = 0) {

        // The cached platform is read before it is overwritten below: it is 0 only when
        // showVideoAd loaded nothing, and errorP is nonzero only on a retry, so a cached load is
        // not started twice and a normal answer only serves the next load.
        fetchFullVideo(errorP) { platform, id ->
            if (SpUtils.getInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                loadAD(platform, id)
            }
            // Saved even for an unknown platform, which has no id saved, so the next showVideoAd
            // reports that platform as an error.
            SpUtils.saveInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}", platform)
            when (platform) {
                Constants.C_PLATFORM -> SpUtils.saveString(mContext, "csj_fullScreen_video_id_${mConfig.adID}", id)
                Constants.G_PLATFORM -> SpUtils.saveString(mContext, "gdt_fullScreen_video_id_${mConfig.adID}", id)
                Constants.M_PLATFORM -> SpUtils.saveString(mContext, "mtg_fullscreen_video_id_${mConfig.adID}", id)
                Constants.OW_PLATFORM -> SpUtils.saveString(mContext, "ow_fullscreen_video_id_${mConfig.adID}", id)
                else -> UELogger.e("$tag Somethings ERROR, Unknown Platform!! Do not save")
            }
        }

    }

    // 依据平台载入广告
    private fun loadAD(platform: Int, id: String) {
        when (platform) {
            Constants.C_PLATFORM -> loadCFullVideo(id)
            Constants.G_PLATFORM -> loadGFullVideo(id)
            Constants.M_PLATFORM -> loadMTGFullVideo(id)
            Constants.OW_PLATFORM -> loadOWFullVideo(id)
            else -> {
                mListener.onError(getErrorCode(YYError.FCV_UNKNOWN_PLATFORM), "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学")
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * Each controller gets its own event object when first configured, but all of them update the
     * same retryCount; errorP, the platform that failed, becomes last_platform in the next
     * request.
     */
    private fun bindEventListener(): YYFullScreenVideoProxy.UEInternalEvent {
        return object : YYFullScreenVideoProxy.UEInternalEvent {
            override fun onError(errorP: Int, code: Int?, msg: String?) {
                // Example: first error retries at count 0, second at count 1, third reaches the
                // listener with the controller's code and message.
                if (retryCount < retryFrequency) {
                    UELogger.i("$tag retrying, $retryCount")
                    refreshAdInfo(errorP)
                    retryCount++
                } else {
                    mListener.onError(code, msg)
                }
            }

        }
    }

    // 请求全屏视频广告
    private fun fetchFullVideo(errorP: Int = 0, block: (platform: Int, id: String) -> Unit) {
        // Stops before any request when the placement has no adID.
        EffectiveConfirm.confirm(mConfig.adID, "全屏视频广告位ID为空，请先填写广告位id！")

        val context = mContext
        val adID = mConfig.adID
        val result = object : UENetworkResult<FullScreenMode>() {
            override fun onSuccess(mode: FullScreenMode?) {
                // Only code 1 with data counts as a placement; any other answer is logged and
                // never retried.
                if (mode != null && mode.code == 1 && mode.data != null) {
                    UELogger.i("$tag request succeed,Next ${mode.data.platform}")
                    // With ad_id "a" and unit_id "b" the controller receives "a,b"; without a
                    // unit_id it receives just "a".
                    val adUnitID = if (mode.data.unit_id != null) {
                        mode.data.ad_id + "," + mode.data.unit_id
                    } else {
                        mode.data.ad_id
                    }
                    block(mode.data.platform, adUnitID)
                } else {
                    UELogger.w("$tag AdPlacement Exception: ${mode?.code} msg:${mode?.msg} Start retrying, Count-$retryCount")
                    // Reported only when no cached ad was started or during a retry, so a failed
                    // refresh behind a cached load stays silent.
                    if (SpUtils.getInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                        mListener.onError(mode?.code, mode?.msg)
                    }
                }
            }

            override fun onFailed(errorCode: Int, e: Exception?) {
                UELogger.e("$tag  request failed!! See: errorCode: $errorCode")
                // A retry reissues the whole request through refreshAdInfo with the same errorP.
                if (retryCount < retryFrequency) {
                    UELogger.w("Server Exception: $errorCode Start retrying, Count-$retryCount")
                    refreshAdInfo(errorP)
                    retryCount++
                } else {
                    // Same rule as for a bad answer: once retries run out, the listener hears of
                    // it only without a cached load or during a retry.
                    if (SpUtils.getInt(mContext, "fullScreen_video_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                        mListener.onError(errorCode, "出现网络问题")
                    }
                }
                e?.printStackTrace()
            }
        }

        val params = HashMap<String, String>()
        params["app_id"] = SpUtils.getString(context, "ye_id")!!
        params["ad_id"] = adID
        // last_platform is sent only on a retry, carrying the platform that failed.
        if (errorP != 0) {
            params["last_platform"] = errorP.toString()
        }
        params["sv"] = Constants.SV
        params["package_name"] = AppUtils.getPackageName(context)
        params["app_type"] = "Android"
        val adType = Constants.TYPE_FULL_SCREEN_V
        params["ad_type"] = adType
        // 按广告类型选择请求路径
        val path = when (adType) {
            Constants.TYPE_SPLASH -> "ad/api/opening"
            Constants.TYPE_INTERSTITIAL -> "ad/api/screen"
            Constants.TYPE_BANNER -> "ad/api/banner"
            Constants.TYPE_STREAM -> "ad/api/stream"
            // adType is fixed to TYPE_FULL_SCREEN_V above, so this branch gives the path used.
            Constants.TYPE_FULL_SCREEN_V -> "ad/api/full_screen"
            Constants.TYPE_DRAW_STREAM -> "ad/api/draw_info_stream"
            Constants.TYPE_REWARD -> "ad/api/incentive_video"
            else -> ""
        }
        UERepository.getObject("POST", path, params, FullScreenMode::class.java, result)
    }

    // 加载C全屏视频广告
    private fun loadCFullVideo(id: String) {
        // Configures the controller with the context, placement, listener and a new event object
        // only when the holder has not created it yet, then loads the id; a retry on the same
        // platform reuses that configuration.
        mHolder?.let {
            if (!it::mTTFullVideo.isInitialized()) {
                it.mTTFullVideo.setConfig(mContext, mConfig, mListener, bindEventListener())
            }
            it.mTTFullVideo.load(id)
        }
    }

    // 加载G全屏视频广告
    private fun loadGFullVideo(id: String) {
        mHolder?.let {
            if (!it::mTXFullVideo.isInitialized()) {
                it.mTXFullVideo.setConfig(mContext, mConfig, mListener, bindEventListener())
            }
            it.mTXFullVideo.load(id)
        }
    }

    // 加载MTG全屏广告视频
    private fun loadMTGFullVideo(id: String) {
        mHolder?.let {
            if (!it::mMTGFullVideo.isInitialized()) {
                it.mMTGFullVideo.setConfig(mContext, mConfig, mListener, bindEventListener())
            }
            it.mMTGFullVideo.load(id)
        }
    }

    // 加载OneWay全屏广告视频
    private fun loadOWFullVideo(id: String) {
        mHolder?.let {
            if (!it::mOWFullVideo.isInitialized()) {
                it.mOWFullVideo.setConfig(mContext, mConfig, mListener, bindEventListener())
            }
            it.mOWFullVideo.load(id)
        }
    }

    /**
     * Holds one lazily created controller per network, so only controllers that a load touched
     * exist and show and destroy skip the rest.
     */
    private class ControllerHolder {
        val mTTFullVideo: YYFullScreenVideoProxy by lazy {
            TTFullVideoController()
        }
        val mTXFullVideo: YYFullScreenVideoProxy by lazy {
            TXFullVideoController()
        }
        val mMTGFullVideo: YYFullScreenVideoProxy by lazy {
            MTGFullScreenVideoController()
        }
        val mOWFullVideo: YYFullScreenVideoProxy by lazy {
            OWFullscreenVideoController()
        }

        // 挂载全屏视频广告
        fun show() {
            // If retries moved across platforms, more than one controller may exist, and each one
            // is asked to show.
            if (this::mTTFullVideo.isInitialized()) mTTFullVideo.show()
            if (this::mTXFullVideo.isInitialized()) mTXFullVideo.show()
            if (this::mMTGFullVideo.isInitialized()) mMTGFullVideo.show()
            if (this::mOWFullVideo.isInitialized()) mOWFullVideo.show()
        }

        /**
         * FullVideoAd.destroy drops the holder right after this, so destroyed controllers are not
         * loaded again.
         */
        fun destroy() {
            if (this::mTTFullVideo.isInitialized()) {
                mTTFullVideo.destroy()
                UELogger.i("Module C-fullscreenVideoAds destroyed")
            }
            if (this::mTXFullVideo.isInitialized()) {
                mTXFullVideo.destroy()
                UELogger.i("Module G-fullscreenVideoAds destroyed")
            }
            if (this::mMTGFullVideo.isInitialized()) {
                mMTGFullVideo.destroy()
                UELogger.i("Module MTG-fullscreenVideoAds destroyed")
            }
            if (this::mOWFullVideo.isInitialized()) {
                mOWFullVideo.destroy()
                UELogger.i("Module OW-fullscreenVideoAds destroyed")
            }
        }
    }
}
