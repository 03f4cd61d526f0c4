/*
 * Shows a splash ad by choosing one of six platform controllers from a platform code and a
 * placement id. setSplashConfig must run before loadSplashAd, which builds a fresh
 * ControllerHolder and calls showAD. showAD first loads the platform and id cached in SpUtils for
 * this placement. It then calls refreshAdInfo, which asks the server through getCheckSplash for
 * the current choice, loads it only when nothing was cached or an earlier attempt failed, and
 * caches it for the next show. Controller errors and failed requests share one retry counter, and
 * once it is spent the error reaches the caller's SplashListener.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.view.ViewGroup

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.SplashAdMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.comm.platform.bd.BDSplashController
import com.brabevel.yesdk.comm.platform.csj.TTSplashController
import com.brabevel.yesdk.comm.platform.gdt.TXSplashController
import com.brabevel.yesdk.comm.platform.imb.IMSplashController
import com.brabevel.yesdk.comm.platform.ow.OWSplashController
import com.brabevel.yesdk.comm.platform.yy.YYSplashController
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.isInitialized

class SplashAd {
    private lateinit var mSplashAdListener: SplashListener
    private lateinit var mContainer: ViewGroup
    private lateinit var mContext: Activity
    private lateinit var mAdConfig: AdPlacement
    /**
     * Null before the first loadSplashAd and after destroy; while it is null, every loadXSplash
     * method returns without loading anything.
     */
    private var mHolder: ControllerHolder? = null
    private var isSetConfig = false
    /**
     * Counts retries from both controller errors and failed server requests, and loadSplashAd does
     * not reset it. With retryFrequency 2, the first two errors start a new refresh and the third
     * goes to the listener.
     */
    private var retryCount = 0
    private var retryFrequency = 2
    private val tag = "splashAds"

    /**
     * 设置Ad获取所需的Config
     * 在使用前必须调用
     */
    fun setSplashConfig(context: Activity, config: AdPlacement): SplashAd {
        this.mContext = context
        this.mAdConfig = config
        isSetConfig = true
        return this
    }

    /**
     * setSplashConfig must be called first. Each call destroys the controllers of an earlier load
     * and creates a fresh holder.
     */
    fun loadSplashAd(container: ViewGroup, splashAdListener: SplashListener) {
        // Checks that setSplashConfig has run, because showAD reads mContext and mAdConfig, which
        // are lateinit and set only there.
        EffectiveConfirm.confirm(
            isSetConfig,
            "UEAds:  Please Invoke Method 'SetSplashConfig' First!!"
        )
        this.mContainer = container
        this.mSplashAdListener = splashAdListener
        // The new holder starts with no controllers, so each platform's setConfig runs again on
        // its first use in this load.
        mHolder?.destroy()
        mHolder = ControllerHolder()
        showAD()
    }

    fun destroy() {
        mHolder?.destroy()
        mHolder = null
    }

    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        // Must be called after loadSplashAd, because mHolder is null before that and after
        // destroy, and the !! then throws. The listener is forwarded only if the G controller was
        // already created.
        val holder = this.mHolder!!
        if (holder::mGSplash.isInitialized) {
            mHolder?.mGSplash?.setDownloadConfirmListener(downloadListener)
        }
    }

    /**
     * 显示广告
     */
    private fun showAD() {
        // Every cache key ends in the placement's adID, so each placement keeps its own last
        // platform and id; 0 means nothing is cached yet.
        val lastPlatform = SpUtils.getInt(mContext, "splash_last_platform_${mAdConfig.adID}")
        when (lastPlatform) {
            Constants.C_PLATFORM -> {
                // refreshAdInfo saves the id together with a known platform, so a cached known
                // platform is expected to have its id stored as well.
                val id = SpUtils.getString(mContext, "csj_splash_id_${mAdConfig.adID}")!!
                loadCSplash(id)
            }

            Constants.G_PLATFORM -> {
                val id = SpUtils.getString(mContext, "gdt_splash_id_${mAdConfig.adID}")!!
                loadGSplash(id)
            }

            Constants.B_PLATFORM -> {
                val id = SpUtils.getString(mContext, "baidu_splash_id_${mAdConfig.adID}")!!
                loadBSplash(id)
            }

            Constants.Y_PLATFORM -> {
                val id = SpUtils.getString(mContext, "yy_splash_id_${mAdConfig.adID}")!!
                loadYSplash(id)
            }

            Constants.OW_PLATFORM -> {
                val id = SpUtils.getString(mContext, "ow_splash_id_${mAdConfig.adID}")!!
                loadOWSplash(id)
            }

            Constants.IMB_PLATFORM -> {
                val id = SpUtils.getString(mContext, "imb_splash_id_${mAdConfig.adID}")!!
                loadIMBSplash(id)
            }

            // Nothing loads here; the refreshAdInfo call below sees the cached 0 and loads the
            // server's choice.
            0 -> UELogger.i("$tag No Caches Start request Ad")
            else -> {
                // An unknown cached code is reported to the caller, yet refreshAdInfo still runs.
                // With a nonzero cache and errorP 0 it only overwrites the cache, so the next show
                // can use the fresh platform.
                mSplashAdListener.onError(
                    getErrorCode(YYError.SP_UNKNOWN_PLATFORM),
                    "未知的广告平台-$lastPlatform" + ",可能是sdk版本过低或者其他情况," +
                            "如有疑问,请联系蓝鲸相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!! ")
            }
        }
        // Runs on every path, including after a cached ad has started loading, so the server's
        // current choice is saved for the next show.
        refreshAdInfo()
    }

    /**
     * errorP is the platform code passed in after a failure, or 0 for the first request.
     */
    private fun refreshAdInfo(errorP: Int = 0) {
        // Example: the cache holds platform G and errorP is 0, so G is already loading and the
        // reply is only cached. After G fails, errorP is nonzero and the reply is loaded at once.
        getCheckSplash(errorP) { adPlatform, adId ->
            if (SpUtils.getInt(mContext, "splash_last_platform_${mAdConfig.adID}") == 0 || errorP != 0) {
                loadAD(adPlatform, adId)
            }
            //更新最后一次播放的广告平台
            SpUtils.saveInt(mContext, "splash_last_platform_${mAdConfig.adID}", adPlatform)
            when (adPlatform) {
                Constants.C_PLATFORM -> SpUtils.saveString(mContext, "csj_splash_id_${mAdConfig.adID}", adId)
                Constants.G_PLATFORM -> SpUtils.saveString(mContext, "gdt_splash_id_${mAdConfig.adID}", adId)
                Constants.B_PLATFORM -> SpUtils.saveString(mContext, "baidu_splash_id_${mAdConfig.adID}", adId)
                Constants.Y_PLATFORM -> SpUtils.saveString(mContext, "yy_splash_id_${mAdConfig.adID}", adId)
                Constants.OW_PLATFORM -> SpUtils.saveString(mContext, "ow_splash_id_${mAdConfig.adID}", adId)
                Constants.IMB_PLATFORM -> SpUtils.saveString(mContext, "imb_splash_id_${mAdConfig.adID}", adId)
                else -> UELogger.e("$tag Somethings ERROR, Unknown Platform-$adPlatform Do not save")
            }
        }
    }

    /**
     * Dispatches the server's platform and id to the matching loader; an unknown code goes
     * straight to the caller's onError.
     */
    private fun loadAD(adPlatform: Int, adId: String) {
        when (adPlatform) {
            Constants.C_PLATFORM -> loadCSplash(adId)
            Constants.G_PLATFORM -> loadGSplash(adId)
            Constants.B_PLATFORM -> loadBSplash(adId)
            Constants.Y_PLATFORM -> loadYSplash(adId)
            Constants.OW_PLATFORM -> loadOWSplash(adId)
            Constants.IMB_PLATFORM -> loadIMBSplash(adId)
            else -> {
                mSplashAdListener.onError(
                    getErrorCode(YYError.SP_UNKNOWN_PLATFORM),
                    "未知的广告平台-$adPlatform" + ",可能是sdk版本过低或者其他情况," +
                            "如有疑问,请联系蓝鲸相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!! ")
            }
        }
    }

    /**
     * Reading holder.mCSplash creates the controller lazily. setConfig binds context, placement,
     * listener and the retrying event listener only on first use per holder, and every call then
     * starts a load into mContainer.
     */
    private fun loadCSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mCSplash.isInitialized) {
            holder.mCSplash.setConfig(
                mContext, mAdConfig, mSplashAdListener,
                bindEventListener()
            )
        }
        holder.mCSplash.startLoad(id, mContainer)
    }

    /**
     * Same steps as loadCSplash, for the G controller, which setDownloadConfirmListener also
     * reads.
     */
    private fun loadGSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mGSplash.isInitialized) {
            holder.mGSplash.setConfig(
                mContext, mAdConfig, mSplashAdListener,
                bindEventListener()
            )
        }
        holder.mGSplash.startLoad(id, mContainer)
    }

    /**
     * Same steps as loadCSplash, for the B controller.
     */
    private fun loadBSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mBSplash.isInitialized) {
            holder.mBSplash.setConfig(
                mContext, mAdConfig,
                mSplashAdListener, bindEventListener()
            )
        }
        holder.mBSplash.startLoad(id, mContainer)
    }

    /**
     * Same steps as loadCSplash, for the YY controller.
     */
    private fun loadYSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mYYSplash.isInitialized) {
            holder.mYYSplash.setConfig(
                mContext, mAdConfig,
                mSplashAdListener, bindEventListener()
            )
        }
        holder.mYYSplash.startLoad(id, mContainer)
    }

    /**
     * Same steps as loadCSplash, for the OW controller.
     */
    private fun loadOWSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mOWSplash.isInitialized) {
            holder.mOWSplash.setConfig(
                mContext, mAdConfig,
                mSplashAdListener, bindEventListener()
            )
        }
        holder.mOWSplash.startLoad(id, mContainer)
    }

    /**
     * Same steps as loadCSplash, for the IMB controller.
     */
    private fun loadIMBSplash(id: String) {
        val holder = mHolder ?: return
        if (!holder::mIMBSplash.isInitialized) {
            holder.mIMBSplash.setConfig(
                mContext, mAdConfig,
                mSplashAdListener, bindEventListener()
            )
        }
        holder.mIMBSplash.startLoad(id, mContainer)
    }

    /**
     * Each controller gets its own listener object, but all of them share retryCount.
     */
    private fun bindEventListener(): YYSplashProxy.UEInternalEventListener {
        return object : YYSplashProxy.UEInternalEventListener {
            override fun onError(errorP: Int, code: Int?, msg: String?) {
                // Example: retryCount 0, an error refreshes and the count becomes 1; a second
                // error refreshes and it becomes 2; a third error is passed to the caller with the
                // controller's code and message.
                if (retryCount < retryFrequency) {
                    UELogger.i("$tag retrying, $retryCount")
                    // errorP from the controller makes the request carry last_platform and makes
                    // the reply load immediately.
                    refreshAdInfo(errorP)
                    retryCount++
                } else {
                    mSplashAdListener.onError(code, msg)
                }
            }
        }
    }


    /**
     * 请求自己的服务器，检测开屏广告是否有效，获取广告平台和广告位id
     * @param missErr Int 上次没有加载的平台
     */
    private fun getCheckSplash(missErr: Int = 0, block: (Int, String) -> Unit) {

        // The placement id must be non-empty before any request is built.
        val adID = mAdConfig.adID
        EffectiveConfirm.confirm(adID, "开屏广告位id为空，请先填写广告位ID!!")
        val params = HashMap<String, String>()
        // ye_id is expected to be stored in SpUtils already; a missing value makes the !! throw.
        params["app_id"] = SpUtils.getString(mContext, "ye_id")!!
        params["ad_id"] = adID
        // last_platform is sent only on calls made after a platform failed.
        if (missErr != 0) {
            params["last_platform"] = missErr.toString()
        }
        params["sv"] = Constants.SV
        params["package_name"] = AppUtils.getPackageName(mContext)
        params["app_type"] = "Android"
        params["ad_type"] = Constants.TYPE_SPLASH
        // 按广告类型选择接口路径
        val adType = Constants.TYPE_SPLASH
        val path = when (adType) {
            Constants.TYPE_SPLASH -> "ad/api/opening"
            Constants.TYPE_INTERSTITIAL -> "ad/api/screen"
            Constants.TYPE_BANNER -> "ad/api/banner"
            Constants.TYPE_STREAM -> "ad/api/stream"
            Constants.TYPE_FULL_SCREEN_V -> "ad/api/full_screen"
            Constants.TYPE_DRAW_STREAM -> "ad/api/draw_info_stream"
            Constants.TYPE_REWARD -> "ad/api/incentive_video"
            else -> ""
        }
        UERepository.getObject(
            "POST", path, params, SplashAdMode::class.java,
            object : UENetworkResult<SplashAdMode>() {
                override fun onSuccess(mode: SplashAdMode?) {
                    // A reply counts as usable only when it is non-null, its code is 1 and its
                    // data is non-null.
                    if (mode != null && mode.code == 1 && mode.data != null) {
                        UELogger.i("$tag request succeed,Next ${mode.data.platform}")
                        block(mode.data.platform, mode.data.ad_id)
                    } else {
                        UELogger.w("$tag AdPlacement Exception: ${mode?.code} msg:${mode?.msg}")
                        // The failure is reported only when no cached ad is loading (cache 0) or
                        // this call follows a platform failure, so a background refresh behind a
                        // cached ad stays silent.
                        if (SpUtils.getInt(mContext, "splash_last_platform_${mAdConfig.adID}") == 0 || missErr != 0) {
                            mSplashAdListener.onError(
                                mode?.code, mode?.msg
                            )
                        }
                    }
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    UELogger.e(tag + " request failed! See: " + "errorCode: " + errorCode)
                    // A retry repeats the request with the same missErr, so a follow-up after a
                    // platform failure keeps its last_platform.
                    if (retryCount < retryFrequency) {
                        UELogger.w("Exception: $errorCode, retrying, Count-$retryCount")
                        refreshAdInfo(missErr)
                        retryCount++
                    } else {
                        // Same reporting rule as the non-usable reply: silent while a cached ad is
                        // loading and this is not a follow-up.
                        if (SpUtils.getInt(
                                mContext, "splash_last_platform_${mAdConfig.adID}"
                            ) == 0 || missErr != 0
                        ) {
                            mSplashAdListener.onError(
                                errorCode, "出现网络问题"
                            )
                        }
                    }
                    e?.printStackTrace()
                }
            }
        )
    }

    /**
     * Creates each platform controller lazily on first access, so one holder builds only the
     * platforms actually loaded during its load.
     */
    private class ControllerHolder {
        val mCSplash: YYSplashProxy by lazy { TTSplashController() }
        val mGSplash: YYSplashProxy by lazy { TXSplashController() }
        val mBSplash: YYSplashProxy by lazy { BDSplashController() }
        val mYYSplash: YYSplashProxy by lazy { YYSplashController() }
        val mOWSplash: YYSplashProxy by lazy { OWSplashController() }
        val mIMBSplash: YYSplashProxy by lazy { IMSplashController() }

        /**
         * Destroys only the controllers that isInitialized reports as created, so teardown does
         * not build unused controllers just to destroy them.
         */
        fun destroy() {
            if (this::mCSplash.isInitialized) {
                mCSplash.destroy()
                UELogger.i("Module C-splashAd destroyed")
            }
            if (this::mGSplash.isInitialized) {
                mGSplash.destroy()
                UELogger.i("Module G-splashAd destroyed")
            }
            if (this::mBSplash.isInitialized) {
                mBSplash.destroy()
                UELogger.i("Module B-splashAd destroyed")
            }
            if (this::mOWSplash.isInitialized) {
                mOWSplash.destroy()
                UELogger.i("Module OW-splashAd destroyed")
            }
            if (this::mYYSplash.isInitialized) {
                mYYSplash.destroy()
                UELogger.i("Module YY-splashAd destroyed")
            }
            if (this::mIMBSplash.isInitialized) {
                mIMBSplash.destroy()
                UELogger.i("Module IM-splashAd destroyed")
            }
        }
    }

}
