/*
 * Loads a native stream ad for one placement by choosing between two platform controllers.
 * loadStreamAd first replays the platform code and ad id cached in SpUtils under this placement's
 * adID, so a cached ad can start loading at once. It then asks the server at ad/api/stream which
 * platform and id to use and caches that answer. The answer is loaded at once only when nothing
 * was cached or when retrying after a platform error; otherwise it takes effect on the next load.
 * Network failures and controller errors share one retry counter before errors reach the
 * StreamAdListener.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.StreamMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.comm.platform.csj.TTStreamController
import com.brabevel.yesdk.comm.platform.gdt.TXStreamController
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.isInitialized

class StreamAd {
    private lateinit var mContext: Activity
    private lateinit var mConfig: AdPlacement
    private lateinit var mAdListener: StreamAdListener
    /**
     * Counts retries for both the network-failure path in checkPlatform and the controller-error
     * path in bindEventListener.
     */
    private var retryCount: Int = 0//重试次数
    private var retryFrequency: Int = 3//需要重试次数
    private var isSetConfig = false
    private var mHolder: ControllerHolder? = null

    private val tag = "native streamAds"

    fun setStreamConfig(context: Activity, config: AdPlacement): StreamAd {
        mContext = context
        mConfig = config
        isSetConfig = true
        return this
    }

    /**
     * @param listener ...加载广告回调方法
     */
    fun loadStreamAd(listener: StreamAdListener) {
        // setStreamConfig must run first, because the lateinit mContext and mConfig are read right
        // after, and reading an unset lateinit throws UninitializedPropertyAccessException.
        EffectiveConfirm.confirm(isSetConfig, "Please Invoke the Method 'setConfig()' before loadAd()")
        mAdListener = listener
        // A fresh holder on each call means the controllers are created again and configured with
        // this call's listener.
        mHolder = ControllerHolder()
        //判断是否为首次拉取广告,如果不是,先显示之前平台加载的广告
        showStreamAd()
    }

    /**
     * Two phases: load from the cached choice, then refresh. For example, with G_PLATFORM and a
     * gdt id saved, loadTX runs at once, and refreshAd then only saves the server's new choice
     * because the stored code is non-zero.
     */
    private fun showStreamAd() {
        //判断是否为首次拉取广告
        when (val lastPlatform = SpUtils.getInt(mContext, "stream_last_platform_${mConfig.adID}")) {
            // Platform codes: 1 uses the id saved under csj_stream_id and 2 uses gdt_stream_id,
            // each with this placement's id, the same keys refreshAd writes.
            Constants.C_PLATFORM -> {
                val ttId = SpUtils.getString(mContext, "csj_stream_id_${mConfig.adID}")
                if (!ttId.isNullOrBlank()) {
                    loadTT(ttId)
                }
            }
            Constants.G_PLATFORM -> {
                val txId = SpUtils.getString(mContext, "gdt_stream_id_${mConfig.adID}")
                if (!txId.isNullOrBlank()) {
                    loadTX(txId)
                }
            }
            0 -> {
                UELogger.i("$tag No Caches Start request Ad")
            }
            else -> {
                // refreshAd still runs after this error and overwrites the stored code, but it
                // does not load, because the stored code read there is non-zero.
                mAdListener.onError(
                        getErrorCode(YYError.STM_UNKNOWN_PLATFORM),
                        "未知的广告平台-$lastPlatform,可能是当前版本不是最新或者其它原因,如有疑问,请联系星河相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        //首次加载广告或后续刷新广告
        refreshAd()
    }

    /**
     * @param errorP ...用来描述是否刷新,0表示首次加载,非0表示出错的平台并重新拉取
     */
    private fun refreshAd(errorP: Int = 0) {
        checkPlatform(errorP) { platform, adId ->
            if (SpUtils.getInt(mContext, "stream_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                loadAD(platform, adId)
            }//首次请求平台下发,更新本地广告并缓存
            SpUtils.saveInt(mContext, "stream_last_platform_${mConfig.adID}", platform)
            when (platform) {
                Constants.C_PLATFORM -> SpUtils.saveString(mContext, "csj_stream_id_${mConfig.adID}", adId)
                Constants.G_PLATFORM -> SpUtils.saveString(mContext, "gdt_stream_id_${mConfig.adID}", adId)
                else -> UELogger.e("$tag Somethings ERROR,Unknown Platform!! Cannot save")
            }
        }
    }

    private fun loadAD(platform: Int, adId: String) {
        when (platform) {
            Constants.C_PLATFORM -> loadTT(adId)
            Constants.G_PLATFORM -> loadTX(adId)
            else -> {
                mAdListener.onError(
                        getErrorCode(YYError.STM_UNKNOWN_PLATFORM),
                        "未知的广告平台-$platform,可能是当前版本不是最新或者其它原因,如有疑问,请联系星河相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * Each controller gets this listener. With retryFrequency 3, errors seen at counts 0, 1 and 2
     * trigger refreshAd with the failing platform, and the fourth goes to mAdListener. Passing
     * errorPlatform makes the server's answer load at once and sends it as last_platform.
     */
    private fun bindEventListener(): YYStreamProxy.UEEventListener {
        return object :  YYStreamProxy.UEEventListener {
            /**
             * CallBack When Ads SDK was not ready or Other Exceptions
             */
            override fun onError(errorPlatform: Int, code: Int?, msg: String?) {
                if (retryCount < retryFrequency) {
                    UELogger.i("$tag retrying, $retryCount")
                    refreshAd(errorPlatform)
                    retryCount += 1
                } else {
                    mAdListener.onError(code, msg)
                }
            }
        }
    }

    //检测平台接口
    private fun checkPlatform(errorP:Int = 0, onSuccess: (platform: Int, adId: String) -> Unit) {
        EffectiveConfirm.confirm(mConfig.adID, "广告位id不能为空")
        // The app id must already be saved under ye_id, or the !! throws NullPointerException.
        val param = hashMapOf(
                "app_id" to (SpUtils.getString(mContext, "ye_id")!!),
                "ad_id" to mConfig.adID
        )
        // last_platform is only sent on an error retry, so the server knows which platform failed.
        if (errorP != 0) {
            param["last_platform"] = "$errorP"
        }
        param["sv"] = Constants.SV
        param["package_name"] = AppUtils.getPackageName(mContext)
        param["app_type"] = "Android"
        param["ad_type"] = Constants.TYPE_STREAM
        UERepository.getObject(
                "POST",
                "ad/api/stream",
                param,
                StreamMode::class.java,
                object : UENetworkResult<StreamMode>() {
                    override fun onSuccess(mode: StreamMode?) {
                        // A null mode also lands here, since null != 1. The error is reported only
                        // if nothing was cached or this is an error retry; otherwise the cached ad
                        // already stands, so it stays silent.
                        if (mode?.code != 1 || mode.data == null) {
                            UELogger.w("$tag AdPlacement Exception: ${mode?.code} msg:${mode?.msg} Start retrying, Count-$retryCount")
                            if (SpUtils.getInt(mContext, "stream_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                                mAdListener.onError(mode?.code,mode?.msg)
                            }
                        } else {
                            UELogger.i("$tag request succeed,Next ${mode.data.platform}")
                            //检测平台
                            onSuccess(mode.data.platform, mode.data.ad_id)
                        }
                    }

                    override fun onFailed(errorCode: Int, e: Exception?) {
                        UELogger.e("$tag request failed!! See: errorCode: $errorCode}")
                        // Retries repeat the same errorP, so a retry after a platform error still
                        // loads its result at once.
                        if (retryCount < retryFrequency) {
                            UELogger.w("Server Exception: $errorCode,retrying, Count-$retryCount")
                            refreshAd(errorP)
                            retryCount += 1
                        } else {//超过3次加载失败,提示用户广告失败
                            if (SpUtils.getInt(mContext, "stream_last_platform_${mConfig.adID}") == 0 || errorP != 0) {
                                mAdListener.onError(errorCode, "出现网络问题")
                            }
                        }
                        e?.printStackTrace()
                    }
                }
        )
    }

    private fun loadTT(adId: String) {
        // Does nothing if loadStreamAd has not created the holder. The controller comes from the
        // holder's lazy delegate, setConfig runs when the isInitialized check returns false, and
        // load runs with the given id on every call.
        mHolder?.apply {
            if (!this::mTTStream.isInitialized()) {
                mTTStream.setConfig(mContext, mConfig, mAdListener,bindEventListener())
            }
            mTTStream.load(adId)
        }
    }

    private fun loadTX(adId: String) {
        mHolder?.apply {
            if (!this::mTXStream.isInitialized()) {
                mTXStream.setConfig(mContext, mConfig, mAdListener, bindEventListener())
            }
            mTXStream.load(adId)
        }
    }

    private class ControllerHolder {
        /**
         * Lazy delegates mean only the controller of the platform actually used is instantiated.
         */
        val mTTStream: YYStreamProxy by lazy { TTStreamController() }
        val mTXStream: YYStreamProxy by lazy { TXStreamController() }
    }
}
