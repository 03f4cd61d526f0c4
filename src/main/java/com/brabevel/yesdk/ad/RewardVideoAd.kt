/*
 * Loads a rewarded video ad for one placement by asking the ad server which network to use, then
 * driving that network's controller. loadRewardVideo records the orientation, builds a fresh
 * ControllerHolder and calls showRewardAd. showRewardAd first loads the network saved in
 * preferences for this placement, then calls refreshAd to ask the server again. refreshAd's
 * callback stores the returned network and id for the next call, and loads them now only if
 * nothing was cached or this is a retry. Controller and network errors share retryCount, and a
 * retry passes the failed network back to the server. setRewardConfig must run before
 * loadRewardVideo.
 */
package com.brabevel.yesdk.ad

import android.app.Activity

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.RewardMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.isInitialized
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger

import com.brabevel.yesdk.comm.platform.bd.BDRewardVideoController
import com.brabevel.yesdk.comm.platform.csj.TTRewardController
import com.brabevel.yesdk.comm.platform.gdt.TXRewardController
import com.brabevel.yesdk.comm.platform.mtg.MTGRewardController
import com.brabevel.yesdk.comm.platform.ow.OWRewardVideoController

class RewardVideoAd {
    private val tag = "rewardVideoAds"
    /**
     * Upper bound for retryCount. With 1, a single retry is made across both network failures and
     * controller errors before onError reaches the caller.
     */
    private var retryFrequency = 1// retry max once
    /**
     * Only incremented in the shown code, so the retry budget belongs to the instance rather than
     * to each load.
     */
    private var retryCount = 0
    /**
     * Set by setRewardConfig. loadRewardVideo checks it through EffectiveConfirm before it reads
     * the lateinit fields below.
     */
    private var isSetConfig = false
    /**
     * Recreated by each loadRewardVideo and cleared by destroy. Load, show and download-listener
     * calls all go through it.
     */
    private var mHolder: ControllerHolder? = null

    private lateinit var mContext: Activity
    private lateinit var mAdPlacement: AdPlacement
    private lateinit var mListener: RewardListener

    /**
     * Stores the activity and placement and returns this so loadRewardVideo can be chained.
     */
    fun setRewardConfig(context: Activity, adPlacement: AdPlacement): RewardVideoAd {
        mContext = context
        mAdPlacement = adPlacement
        isSetConfig = true
        return this
    }

    fun loadRewardVideo(listener: RewardListener) {
        EffectiveConfirm.confirm(
            isSetConfig,
            "UEAds:  Please Call the Method 'setRewardConfig' First!! "
        )
        mListener = listener

        // A switch from orientation 1 to 2, or back, resets the cached platform to 0. showRewardAd
        // then waits for the server instead of loading an id that was saved under the other
        // orientation.
        val orientation = mAdPlacement.orientation
        val lastOrientation = SpUtils.getInt(mContext, "rewardVideo_last_orientation_${mAdPlacement.adID}")
        if (lastOrientation == 1 && orientation == 2) {
            SpUtils.saveInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}", 0)  // 方向改变，清除缓存平台
        } else if (lastOrientation == 2 && orientation == 1) {
            SpUtils.saveInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}", 0)
        }
        // Only 1 and 2 are recorded. Any other value keeps the previous one, so the next
        // comparison still uses it.
        when (orientation) {
            1 -> {
                SpUtils.saveInt(mContext, "rewardVideo_last_orientation_${mAdPlacement.adID}", 1)
            }
            2 -> {
                SpUtils.saveInt(mContext, "rewardVideo_last_orientation_${mAdPlacement.adID}", 2)
            }
        }
        // With a new holder, every controller is created and configured again, with the current
        // listener, on first use.
        mHolder = ControllerHolder()
        showRewardAd()
    }

    /**
     * Delegates to the created controllers. Does nothing before loadRewardVideo or after destroy.
     */
    fun show() {
        mHolder?.show()
    }

    /**
     * Nulling the holder turns later show calls and the load helpers into no-ops until
     * loadRewardVideo runs again.
     */
    fun destroy() {
        mHolder?.destroy()
        mHolder = null
    }

    /**
     * Forwarded only when the TX controller already exists, so it takes effect after a load has
     * picked that network.
     */
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
        if (mHolder!!::mTXReward.isInitialized) {
            mHolder?.mTXReward?.setDownloadConfirmListener(downloadListener)
        }
    }

    private fun showRewardAd() {
        // 0 means nothing is cached. A known platform constant loads its stored id at once; for
        // example, a placement last served by G_PLATFORM loads the gdt id without waiting for the
        // server.
        val lastPlatform = SpUtils.getInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}")
        when (lastPlatform) {
            0 -> {
                UELogger.i("$tag No Caches Start request Ad")
            }
            Constants.C_PLATFORM -> {
                val adID = SpUtils.getString(mContext, "csj_rewardVideo_id_${mAdPlacement.adID}")!!
                loadTT(adID)
            }
            Constants.G_PLATFORM -> {
                val adID = SpUtils.getString(mContext, "gdt_rewardVideo_id_${mAdPlacement.adID}")!!
                loadTX(adID)
            }
            Constants.B_PLATFORM -> {
                val adID = SpUtils.getString(mContext, "baidu_rewardVideo_id_${mAdPlacement.adID}")!!
                loadBD(adID)
            }
            Constants.M_PLATFORM -> {
                val adID = SpUtils.getString(mContext, "mtg_rewardView_id_${mAdPlacement.adID}")!!
                loadMTG(adID)
            }
            Constants.OW_PLATFORM -> {
                val adID = SpUtils.getString(mContext, "ow_rewardVideo_id_${mAdPlacement.adID}")!!
                loadOW(adID)
            }
            else -> {
                mListener.onError(
                    YYError.RWD_UNKNOWN_PLATFORM.getErrorCode(),
                    "未知的广告平台-$lastPlatform,可能是sdk版本过低或者其他情况,如有疑问,请联系星辰相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        // Runs after every branch, including the error one. With lastPlatform 0, its callback
        // loads only when nothing was cached.
        refreshAd()
    }

    /**
     * lastPlatform 0 marks the first request. A non-zero value marks a retry after that platform
     * failed and is sent to the server as last_platform.
     */
    private fun refreshAd(lastPlatform: Int = 0) {
        fetchPlatform(lastPlatform) { platform, adId ->
            val cachedPlatform = SpUtils.getInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}")
            // Loads now only on a retry or when nothing was cached. Otherwise the cached ad from
            // showRewardAd is already loading, and the reply only updates the cache for the next
            // load.
            if (cachedPlatform == 0 || lastPlatform != 0) {
                loadAD(platform, adId)
            }

            // Written even when no load happens here, so the next loadRewardVideo starts with this
            // platform.
            SpUtils.saveInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}", platform) //更新缓存平台
            when (platform) {
                Constants.C_PLATFORM -> SpUtils.saveString(mContext, "csj_rewardVideo_id_${mAdPlacement.adID}", adId)
                Constants.G_PLATFORM -> SpUtils.saveString(mContext, "gdt_rewardVideo_id_${mAdPlacement.adID}", adId)
                Constants.B_PLATFORM -> SpUtils.saveString(mContext, "baidu_rewardVideo_id_${mAdPlacement.adID}", adId)
                Constants.M_PLATFORM -> SpUtils.saveString(mContext, "mtg_rewardView_id_${mAdPlacement.adID}", adId)
                Constants.OW_PLATFORM -> SpUtils.saveString(mContext, "ow_rewardVideo_id_${mAdPlacement.adID}", adId)
                else -> {
                    UELogger.e("$tag Somethings ERROR, Unknown Platform!! Do not save")
                }
            }
        }
    }

    /**
     * Maps a server platform constant to its load helper. An unknown value is reported to the
     * caller as RWD_UNKNOWN_PLATFORM.
     */
    private fun loadAD(platform: Int, adId: String) {
        when (platform) {
            Constants.C_PLATFORM -> loadTT(adId)
            Constants.G_PLATFORM -> loadTX(adId)
            Constants.B_PLATFORM -> loadBD(adId)
            Constants.M_PLATFORM -> loadMTG(adId)
            Constants.OW_PLATFORM -> loadOW(adId)
            else -> {
                mListener.onError(
                    YYError.RWD_UNKNOWN_PLATFORM.getErrorCode(),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星辰相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * Each controller gets its own listener object, but all of them read the shared retryCount, so
     * a failure on any network spends the same single retry. On a retry the failing platform goes
     * to refreshAd, whose callback then always loads the server's new answer.
     */
    private fun bindEventListener(): YYRewardVideoProxy.UEInternalEventListener {
        return object : YYRewardVideoProxy.UEInternalEventListener {
            override fun onError(lastPlatform: Int, code: Int?, error: String?) {
                if (retryCount < retryFrequency) {
                    UELogger.i("$tag retrying, $retryCount")
                    refreshAd(lastPlatform)
                    retryCount++
                } else {
                    mListener.onError(code, error)
                }
            }
        }
    }


    private fun fetchPlatform(
        lastPlatform: Int = 0,
        block: (platform: Int, adId: String) -> Unit
    ) {
        EffectiveConfirm.confirm(mAdPlacement.adID, "广告位ID不能为空或空格，请检查")

        val listener = object : UENetworkResult<RewardMode>() {

            override fun onSuccess(bean: RewardMode?) {
                // Only a reply with data and code 1 counts as success. Any other reply skips the
                // retry path entirely.
                if (bean?.data != null && bean.code == 1) {
                    UELogger.i("$tag request succeed,Next ${bean.data.platform}")
                    // When unit_id is present, the id passed on joins ad_id and unit_id with a
                    // comma; for example, 123 and 456 become "123,456". Otherwise ad_id is used
                    // alone.
                    val adId = if (bean.data.unit_id != null)
                        "${bean.data.ad_id},${bean.data.unit_id}" else bean.data.ad_id
                    block(bean.data.platform, adId)
                } else {
                    UELogger.w(
                        "$tag AdPlacement Exception: ${bean?.code} msg:${bean?.msg} " + "Start retrying, Count-$retryCount"
                    )
                    // On a first request with a platform already cached, the bad reply is not
                    // reported, since the cached ad is already loading. On a retry, or with no
                    // cache, the caller gets the server's code and msg.
                    val cachedPlatform = SpUtils.getInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}")
                    if (cachedPlatform == 0 || lastPlatform != 0) {
                        mListener.onError(bean?.code, bean?.msg)
                    }
                }
            }

            override fun onFailed(error: Int, e: Exception?) {
                UELogger.e("$tag request failed!! See: error: $error")
                // Network failures use the same retry budget as controller errors. The retry
                // repeats the request with the same lastPlatform.
                if (retryCount < retryFrequency) {
                    UELogger.w("Server Exception: $error Start retrying, Count-$retryCount")
                    refreshAd(lastPlatform)
                    retryCount++
                } else {
                    // Once the retry is spent, the same cached-platform rule decides whether the
                    // caller hears about the failure.
                    val cachedPlatform = SpUtils.getInt(mContext, "rewardVideo_last_platform_${mAdPlacement.adID}")
                    if (cachedPlatform == 0 || lastPlatform != 0) {
                        mListener.onError(error, "出现网络问题")
                    }
                }
                e?.printStackTrace()
            }
        }

        val adType = Constants.TYPE_REWARD
        val params = HashMap<String, String>()

        params.apply {
            // If ye_id is not in preferences, the !! throws a NullPointerException before any
            // request is sent.
            put("app_id", SpUtils.getString(mContext, "ye_id")!!)
            put("ad_id", mAdPlacement.adID)
            // last_platform is added only on retries.
            if (lastPlatform != 0) {
                put("last_platform", lastPlatform.toString())
            }
            put("sv", Constants.SV)
            put("package_name", AppUtils.getPackageName(mContext))
            put("app_type", "Android")
            put("ad_type", adType)
        }

        // 按广告类型选择接口路径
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

        // The reply arrives through listener, which chooses between loading, caching, retrying and
        // reporting.
        UERepository.getObject("POST", path,
            params,
            RewardMode::class.java,
            listener)
    }


    /**
     * The controller is configured with the context, placement, caller listener and a fresh retry
     * listener only when isInitialized reports it not yet created; then the given id is loaded.
     * The other four load helpers follow the same pattern with their own controller.
     */
    private fun loadTT(adId: String) {
        mHolder?.let {
            if (!it::mTTReward.isInitialized) {
                it.mTTReward.setConfig(mContext, mAdPlacement, mListener, bindEventListener())
            }
            it.mTTReward.loadAd(adId)
        }
    }

    private fun loadTX(adId: String) {
        mHolder?.let {
            if (!it::mTXReward.isInitialized) {
                it.mTXReward.setConfig(mContext, mAdPlacement, mListener, bindEventListener())
            }
            it.mTXReward.loadAd(adId)
        }
    }

    private fun loadBD(adId: String) {
        mHolder?.let {
            if (!it::mBDReward.isInitialized) {
                it.mBDReward.setConfig(mContext, mAdPlacement, mListener, bindEventListener())
            }
            it.mBDReward.loadAd(adId)
        }
    }

    private fun loadMTG(adId: String) {
        mHolder?.let {
            if (!it::mMTGReward.isInitialized) {
                it.mMTGReward.setConfig(mContext, mAdPlacement, mListener, bindEventListener())
            }
            it.mMTGReward.loadAd(adId)
        }
    }

    private fun loadOW(adId: String) {
        mHolder?.let {
            if (!it::mOWReward.isInitialized) {
                it.mOWReward.setConfig(mContext, mAdPlacement, mListener, bindEventListener())
            }
            it.mOWReward.loadAd(adId)
        }
    }


    /**
     * Holds one lazily created controller per network, so only the networks that were asked to
     * load get instantiated.
     */
    private class ControllerHolder {
        val mTTReward: YYRewardVideoProxy by lazy {  TTRewardController()  }
        val mTXReward: YYRewardVideoProxy by lazy {  TXRewardController()  }
        val mBDReward: YYRewardVideoProxy by lazy {  BDRewardVideoController()  }
        val mMTGReward: YYRewardVideoProxy by lazy {  MTGRewardController()  }
        val mOWReward: YYRewardVideoProxy by lazy {  OWRewardVideoController()  }


        /**
         * Calls show on each controller that exists. After a retry has moved to another network,
         * more than one controller may exist, and each of them receives the call.
         */
        fun show() {
            if (this::mTTReward.isInitialized) mTTReward.show()
            if (this::mTXReward.isInitialized) mTXReward.show()
            if (this::mBDReward.isInitialized) mBDReward.show()
            if (this::mMTGReward.isInitialized) mMTGReward.show()
            if (this::mOWReward.isInitialized) mOWReward.show()
        }

        /**
         * Destroys the MTG and OW controllers if they were created. The other three controllers
         * are dropped along with the holder.
         */
        fun destroy() {
            if (this::mMTGReward.isInitialized) {
                mMTGReward.destroy()
                UELogger.i("Module MTG-rewardVideoAds destroyed")
            }
            if (this::mOWReward.isInitialized) {
                mOWReward.destroy()
                UELogger.i("Module OW-rewardVideoAds destroyed")
            }
        }
    }


}
