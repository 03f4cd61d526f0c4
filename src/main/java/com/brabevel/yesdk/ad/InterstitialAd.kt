/*
 * Loads and shows an interstitial ad whose platform and platform ad id are chosen by a remote
 * service, and caches the last choice for each placement in SpUtils. setInterstitialAdConfig
 * stores the Activity and the AdPlacement. loadInterstitialAd then records the orientation and
 * creates a ControllerHolder. If a platform is cached, it starts that platform's controller at
 * once, and it always asks the service again through refreshAdInfo. The reply is loaded when
 * nothing was cached or when the request is a retry, and it is saved as the cache for the next
 * load. Failures from the network call or a controller lead to at most retryFrequency retry
 * requests before the caller's listener gets the error.
 */
package com.brabevel.yesdk.ad

import android.app.Activity

import com.qq.e.ads.cfg.VideoOption
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.InterstitialAdMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.comm.platform.bd.BDInterstitialController
import com.brabevel.yesdk.comm.platform.csj.TTInterstitialController
import com.brabevel.yesdk.comm.platform.gdt.TXInterstitialController
import com.brabevel.yesdk.comm.platform.imb.IMBInterstitialController
import com.brabevel.yesdk.listener.InterstitialAdListener
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.isInitialized

/**
 * 插屏广告控件
 */
class InterstitialAd {

    /**
     * Set by setInterstitialAdConfig and used both as the SpUtils context and in controller setup,
     * so a config call must come before any load.
     */
    private lateinit var mContext: Activity
    private lateinit var mConfig: AdPlacement
    /**
     * Assigned on each loadInterstitialAd call and handed to every controller through setConfig;
     * errors that end the retrying are also sent here.
     */
    private lateinit var mInterstitialListener: InterstitialAdListener
    /**
     * Null until loadInterstitialAd and again after destroy; while it is null, show, destroy, the
     * listener setters and the load helpers do nothing.
     */
    private var mHolder: ControllerHolder? = null
    /**
     * Gate that both load overloads check through EffectiveConfirm.
     */
    private var isSetConfig = false
    /**
     * Kept across loads: the listener-only overload does not clear it, so an option passed once is
     * still given to later TX loads.
     */
    private var mVideoOption: VideoOption? = null

    // 标记该广告系列的请求次数
    private var retryCount = 0
    /**
     * Upper bound for retryCount. With 2, a failure at count 0 or 1 starts a new request, and the
     * third failure goes to the caller. Network failures and controller errors share the count,
     * and a new load does not reset it.
     */
    private var retryFrequency = 2
    private val tag = "interstitialAds"

    /**
     * Convenience overload that builds an AdPlacement from the raw values and delegates to the
     * AdPlacement overload, dropping its return value.
     */
    fun setInterstitialAdConfig(
        context: Activity,
        posId: String,
        isVertical: Boolean,
        minVideoDuration: Int,
        maxVideoDuration: Int
    ) {
        val config = AdPlacement.Builder()
            .setAdId(posId)
            .setMinVideoDuration(minVideoDuration)
            .setMaxVideoDuration(maxVideoDuration)
            .isVertical(isVertical)
            .build()
        setInterstitialAdConfig(context, config)
    }

    /**
     * 初始化广告信息
     *
     * @param context Activity
     * @param config AdPlacement
     * @return InterstitialAd
     */
    fun setInterstitialAdConfig(context: Activity, config: AdPlacement): InterstitialAd {
        // Only stores values; no request is made until loadInterstitialAd runs.
        mContext = context
        mConfig = config
        isSetConfig = true
        return this
    }

    /**
     * 加载广告内容
     *
     * @param option VideoOption
     * @param interstitialListener InterstitialAdListener
     */
    fun loadInterstitialAd(
        option: VideoOption,
        interstitialListener: InterstitialAdListener
    ) {
        // The option is handed to the gdt controller, which uses it in place of its own.
        EffectiveConfirm.confirm(isSetConfig, "UEAds:  Please Invoke the Method 'BannerConfig' First!! ")
        mVideoOption = option
        loadInterstitialAd(interstitialListener)
    }

    /**
     * 加载广告内容
     *
     * @param interstitialListener InterstitialAdListener
     */
    fun loadInterstitialAd(interstitialListener: InterstitialAdListener) {
        // Checked before mConfig, a lateinit field, is read below.
        EffectiveConfirm.confirm(isSetConfig, "UEAds:  Please Invoke the Method 'BannerConfig' First!! ")
        mInterstitialListener = interstitialListener
        // The stored orientation is 1 for vertical and 2 for horizontal. Example: the last load
        // stored 1 and this placement is now horizontal. The cached platform is reset to 0, so
        // showInterstitialAd skips the cached load and the service reply is loaded instead.
        val isVertical = mConfig.vertical
        // 方向改变后重置平台缓存标记
        val lastOrientation =
            SpUtils.getInt(mContext, "interstitial_last_orientation_${mConfig.adID}")
        // 竖向变为横向
        if (lastOrientation == 1 && !isVertical) {
            SpUtils.saveInt(mContext, "interstitial_last_platform_${mConfig.adID}", 0)
            // 横向变为竖向
        } else if (lastOrientation == 2 && isVertical) {
            SpUtils.saveInt(mContext, "interstitial_last_platform_${mConfig.adID}", 0)
        }

        // Written after the comparison above, so the next load compares against this call's
        // orientation.
        when (isVertical) {
            true -> SpUtils.saveInt(
                mContext,
                "interstitial_last_orientation_${mConfig.adID}",
                1
            )
            false -> SpUtils.saveInt(
                mContext,
                "interstitial_last_orientation_${mConfig.adID}",
                2
            )
        }

        // Each load starts with a fresh holder, so controllers are created and configured again
        // through the load helpers.
        mHolder = ControllerHolder()
        showInterstitialAd()
    }

    /**
     * 设置媒体事件监听
     *
     * @param interstitialMediaListener InterstitialMediaListener
     */
    fun setMediaListener(interstitialMediaListener: InterstitialMediaListener) {
        // Only the TX controller takes a media listener. If the holder is null or its TX
        // controller has not been created, the call has no effect, so it acts only after a load
        // has reached loadTX.
        val holder = mHolder
        if (holder != null) {
            if (holder::mTXInterstitial.isInitialized) {
                holder.mTXInterstitial.setMediaListener(interstitialMediaListener)
            }
        }
    }

    /**
     * 插屏自营回传下载确认事件监听
     *
     * @param downloadListener UEDownloadConfirmListener
     */
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        // Same conditions as setMediaListener: it reaches only a TX controller the current holder
        // already has.
        val holder = mHolder
        if (holder != null) {
            if (holder::mTXInterstitial.isInitialized) {
                holder.mTXInterstitial.setDownloadConfirmListener(downloadListener)
            }
        }
    }

    /**
     * Call Show Method schedule platforms through cache
     */
    fun show() {
        // Shows through every controller the current holder has created; it does nothing before a
        // load or after destroy.
        mHolder?.show()
    }

    /**
     * Call Destroy Method schedule platforms through cache
     */
    fun destroy() {
        // Clearing the holder turns later show and listener-setter calls into no-ops until the
        // next load.
        mHolder?.destroy()
        mHolder = null
    }

    /**
     * filter cache platform for Ad
     */
    private fun showInterstitialAd() {
        // 0 means no cached platform. A nonzero value starts loading from the id that
        // refreshAdInfo saved with it, before the service is asked again.
        when (val platform = SpUtils.getInt(mContext, "interstitial_last_platform_${mConfig.adID}")) {
            0 -> {
                UELogger.i("$tag No Caches Start request Ad")
            }
            Constants.C_PLATFORM -> {
                val id = SpUtils.getString(mContext, "csj_interstitial_id_${mConfig.adID}")
                loadTT(id!!)
            }
            Constants.G_PLATFORM -> {
                val id = SpUtils.getString(mContext, "gdt_interstitial_id_${mConfig.adID}")
                loadTX(id!!)
            }
            Constants.B_PLATFORM -> {
                val id = SpUtils.getString(mContext, "baidu_interstitial_id_${mConfig.adID}")
                loadBD(id!!)
            }
            Constants.IMB_PLATFORM -> {
                val id = SpUtils.getString(mContext, "imb_interstitial_id_${mConfig.adID}")
                loadIMB(id!!)
            }
            else -> {
                // Reports an unrecognised cached value to the caller; refreshAdInfo still runs
                // afterwards.
                mInterstitialListener.onError(
                    getErrorCode(YYError.INTS_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系晨光相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        // Runs on every load, including after a cached platform has been started, so the cache
        // follows the service's latest choice.
        refreshAdInfo()
    }

    /**
     * invoke network request to get ad info by yy platform
     */
    private fun refreshAdInfo(errorP: Int = 0) {
        // errorP is 0 for the first request and the failed platform on a retry. The reply is
        // loaded only when nothing is cached or this is a retry; otherwise a cached load is
        // already running and the reply only refreshes the cache. Example: the cache holds the G
        // platform and the reply names the C platform. G loads now, and C is saved and used on the
        // next load.
        getCheckInterstitialAd(errorP) { platform, ad_id ->
            if (SpUtils.getInt(mContext, "interstitial_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                loadAD(platform, ad_id)
            }
            // The platform value is saved whether or not it was loaded, even when it is unknown,
            // but only known platforms get their id saved.
            SpUtils.saveInt(mContext, "interstitial_last_platform_${mConfig.adID}", platform)
            when (platform) {
                Constants.C_PLATFORM -> {
                    SpUtils.saveString(mContext, "csj_interstitial_id_${mConfig.adID}", ad_id)
                }
                Constants.G_PLATFORM -> {
                    SpUtils.saveString(mContext, "gdt_interstitial_id_${mConfig.adID}", ad_id)
                }
                Constants.B_PLATFORM -> {
                    SpUtils.saveString(mContext, "baidu_interstitial_id_${mConfig.adID}", ad_id)
                }
                Constants.IMB_PLATFORM -> {
                    SpUtils.saveString(mContext, "imb_interstitial_id_${mConfig.adID}", ad_id)
                }
                else -> {
                    UELogger.e("$tag Somethings ERROR, Unknown Platform!! Do not save")
                }
            }
        }
    }

    /**
     * filter according by the following platform id
     * @param platform Int
     * @param id String
     */
    private fun loadAD(platform: Int, id: String) {
        // Maps the service's platform value to its load helper; any other value is reported to the
        // caller as INTS_UNKNOWN_PLATFORM.
        when (platform) {
            Constants.C_PLATFORM -> {
                loadTT(id)
            }
            Constants.G_PLATFORM -> {
                loadTX(id)
            }
            Constants.B_PLATFORM -> {
                loadBD(id)
            }
            Constants.IMB_PLATFORM -> {
                loadIMB(id)
            }
            else -> {
                mInterstitialListener.onError(
                    getErrorCode(YYError.INTS_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系晨光相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * bind Event Listener
     * @return UEInternalEventListener
     */
    private fun bindEventListener(): YYInterstitialProxy.UEInternalEventListener {
        // Given to each controller through setConfig. A controller failure asks the service again,
        // sending the controller's errorP as last_platform, until retryCount reaches
        // retryFrequency.
        return object : YYInterstitialProxy.UEInternalEventListener {
            override fun onError(errorP: Int, code: Int?, msg: String?) {
                if (retryCount < retryFrequency) {
                    UELogger.i("$tag retrying, $retryCount")
                    refreshAdInfo(errorP)
                    retryCount++
                } else {
                    mInterstitialListener.onError(code, msg)
                }
            }
        }
    }

    /**
     * get ad platform by remote sync
     * 1-toutiao, 2-gdt, 4-baidu, 8-imobile
     * @param errorP Int
     * @param block receives the platform and the ad id
     */
    private fun getCheckInterstitialAd(errorP: Int = 0, block: (platform: Int, ad_id: String) -> Unit) {
        // Builds the POST parameters and calls UERepository; block runs only when the reply has
        // code 1 and non-null data.
        val positionId = mConfig.adID
        EffectiveConfirm.confirm(positionId, "插屏广告位id为空，请先填写广告位ID!!")
        // interstitial ads are ad type 2
        val adType = Constants.TYPE_INTERSTITIAL
        val params = HashMap<String, String>()
        // Relies on an app id saved under ye_id; the !! throws if nothing was stored.
        params["app_id"] = SpUtils.getString(mContext, "ye_id")!!
        params["ad_id"] = positionId
        // Only retries carry last_platform, set to the errorP they were started with.
        if (errorP != 0) {
            params["last_platform"] = errorP.toString()
        }
        params["sv"] = Constants.SV
        params["package_name"] = AppUtils.getPackageName(mContext)
        params["app_type"] = "Android"
        params["ad_type"] = adType
        // adType is fixed to TYPE_INTERSTITIAL, so the when resolves to the screen endpoint and
        // its other branches are not reached from this class.
        UERepository.getObject(
            "POST",
            when (adType) {
                Constants.TYPE_SPLASH -> "ad/api/opening"
                Constants.TYPE_INTERSTITIAL -> "ad/api/screen"
                Constants.TYPE_BANNER -> "ad/api/banner"
                Constants.TYPE_STREAM -> "ad/api/stream"
                Constants.TYPE_FULL_SCREEN_V -> "ad/api/full_screen"
                Constants.TYPE_DRAW_STREAM -> "ad/api/draw_info_stream"
                Constants.TYPE_REWARD -> "ad/api/incentive_video"
                else -> ""
            },
            params,
            InterstitialAdMode::class.java,
            object : UENetworkResult<InterstitialAdMode>() {
                override fun onSuccess(mode: InterstitialAdMode?) {
                    // A reply without code 1 or without data counts as an error. It reaches the
                    // caller only when no cached load is running or on a retry; a failed
                    // background refresh with a cache in place is only logged.
                    if (mode == null || mode.code != 1 || mode.data == null) {
                        UELogger.w(
                            "$tag AdPlacement Exception: ${mode?.code} msg:${mode?.msg}"
                        )

                        if (SpUtils.getInt(mContext, "interstitial_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                            mInterstitialListener.onError(mode?.code, mode?.msg)
                        }

                    } else {
                        UELogger.i("$tag request succeed,Next ${mode.data.platform}")
                        block(mode.data.platform, mode.data.ad_id)
                    }
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    UELogger.e("$tag request failed!! See: errorCode: $errorCode")
                    // Network-failure retries share retryCount with controller errors. Once the
                    // limit is reached, the caller hears of the failure under the same
                    // cache-or-retry condition as onSuccess.
                    if (retryCount < retryFrequency) {
                        UELogger.w("Server Exception: $errorCode Start retry Num-$retryCount")
                        refreshAdInfo(errorP)
                        retryCount++
                    } else {
                        if (SpUtils.getInt(mContext, "interstitial_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                            mInterstitialListener.onError(errorCode, "出现网络问题")
                        }
                    }
                    e?.printStackTrace()
                }
            })
    }

    /**
     * load toutiao
     */
    private fun loadTT(id: String) {
        // Does nothing if destroy has cleared the holder. setConfig runs only while the
        // isInitialized check reports the lazy controller as not yet created. One holder therefore
        // configures each controller once, and later retries just call loadAd with the new id.
        mHolder?.run {
            if (this::mTTInterstitial.isInitialized.not()) {
                mTTInterstitial.setConfig(
                    this@InterstitialAd.mContext,
                    this@InterstitialAd.mConfig,
                    this@InterstitialAd.mInterstitialListener,
                    bindEventListener()
                )
            }
            mTTInterstitial.loadAd(id)
        }
    }

    /**
     * load guangdiantong
     */
    private fun loadTX(id: String) {
        mHolder?.run {
            if (this::mTXInterstitial.isInitialized.not()) {
                mTXInterstitial.setConfig(
                    this@InterstitialAd.mContext,
                    this@InterstitialAd.mConfig,
                    this@InterstitialAd.mInterstitialListener,
                    bindEventListener()
                )
            }
            // Set on every load, so the latest mVideoOption, possibly null, is applied to each TX
            // request.
            mTXInterstitial.videoOption = mVideoOption
            mTXInterstitial.loadAd(id)
        }
    }

    /**
     * load baidu
     */
    private fun loadBD(id: String) {
        // Same pattern as loadTT, applied to the B platform controller.
        mHolder?.run {
            if (this::mBDInterstitial.isInitialized.not()) {
                mBDInterstitial.setConfig(
                    this@InterstitialAd.mContext,
                    this@InterstitialAd.mConfig,
                    this@InterstitialAd.mInterstitialListener,
                    bindEventListener()
                )
            }
            mBDInterstitial.loadAd(id)
        }
    }

    /**
     * load Imobile
     */
    private fun loadIMB(id: String) {
        // Same pattern as loadTT, applied to the IMB platform controller.
        mHolder?.run {
            if (this::mIMBInterstitial.isInitialized.not()) {
                mIMBInterstitial.setConfig(
                    this@InterstitialAd.mContext,
                    this@InterstitialAd.mConfig,
                    this@InterstitialAd.mInterstitialListener,
                    bindEventListener()
                )
            }
            mIMBInterstitial.loadAd(id)
        }
    }

    /**
     * Lazily creates one controller per platform
     */
    private class ControllerHolder {

        /**
         * Each controller is created on first access from a load helper. show, destroy and the
         * listener setters check isInitialized first, so they never create one.
         */
        val mTTInterstitial: YYInterstitialProxy by lazy {
            // because of init lazy, we create tt's instance directly;
            TTInterstitialController()
        }

        /**
         * Held as TXInterstitialController rather than YYInterstitialProxy; the videoOption
         * assignment and the media and download listener setters go through this concrete type.
         */
        val mTXInterstitial: TXInterstitialController by lazy {
            // because of init lazy, we create tx's instance directly;
            TXInterstitialController()
        }

        val mBDInterstitial: YYInterstitialProxy by lazy {
            // because of init lazy, we create bd's instance directly;
            BDInterstitialController()
        }

        val mIMBInterstitial: YYInterstitialProxy by lazy {
            // because of init lazy, we create imb's instance directly;
            IMBInterstitialController()
        }

        /**
         * Calls show on every created controller. If more than one platform was loaded in this
         * holder, such as a cached one and a retry, each one is asked to show.
         */
        fun show() {
            if (this::mTTInterstitial.isInitialized) {
                mTTInterstitial.show()
            }

            if (this::mBDInterstitial.isInitialized) {
                mBDInterstitial.show()
            }

            if (this::mTXInterstitial.isInitialized) {
                mTXInterstitial.show()
            }

            if (this::mIMBInterstitial.isInitialized) {
                mIMBInterstitial.show()
            }
        }

        /**
         * Destroys every created controller in a fixed order and logs each; controllers never
         * created are skipped.
         */
        fun destroy() {
            if (this::mTTInterstitial.isInitialized) {
                mTTInterstitial.destroy()
                UELogger.i("Module C-interstitialAds destroyed")
            }

            if (this::mTXInterstitial.isInitialized) {
                mTXInterstitial.destroy()
                UELogger.i("Module G-interstitialAds destroyed")
            }

            if (this::mBDInterstitial.isInitialized) {
                mBDInterstitial.destroy()
                UELogger.i("Module BD-interstitialAds destroyed")
            }

            if (this::mIMBInterstitial.isInitialized) {
                mIMBInterstitial.destroy()
                UELogger.i("Module IMB-interstitialAds destroyed")
            }
        }
    }
}
