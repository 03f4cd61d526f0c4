/*
 * Loads a draw-style stream ad for one placement and reports the outcome through a
 * StreamAdListener. setDrawStreamConfig must be called before loadDrawStreamAd, or the confirm
 * check rejects the load. A load first tries the platform and id cached in SharedPreferences under
 * the placement id. It then posts to the server for the next platform and id, and stores them as
 * the cache for later loads. Errors from the platform controller or from the network re-run that
 * server request, passing the failing platform, until the shared retry counter reaches
 * retryFrequency.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.content.Context

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.DrawStreamMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.csj.TTDrawStreamController
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.isInitialized

class DrawStreamAd {

    private var isSetConfig = false
    private lateinit var mConfig: AdPlacement
    private lateinit var mContext: Activity
    private lateinit var mAdListener: StreamAdListener
    /**
     * One counter is shared by the platform-error retry path and the network-failure retry path,
     * so both together are capped by retryFrequency.
     */
    private var retryCount: Int = 0
    private var mHolder: ControllerHolder? = null
    private val tag = "draw native streamAds"
    /**
     * With 2, at most two refresh retries run before the error is passed to the caller's listener.
     */
    private var retryFrequency = 2

    fun setDrawStreamConfig(
        context: Activity,
        config: AdPlacement
    ): DrawStreamAd {
        mContext = context
        mConfig = config
        isSetConfig = true
        return this
    }

    fun loadDrawStreamAd(listener: StreamAdListener) {

        EffectiveConfirm.confirm(
            isSetConfig,
            "UEAds:  Please invoke the Method 'setDrawStreamConfig' First!! "
        )

        mAdListener = listener
        // Each load gets a new holder, so the controller is created again and configured with the
        // current listener.
        mHolder = ControllerHolder()
        showDrawStreamAd()
    }

    // Loads from the cached platform first, then refreshes the placement from the server
    private fun showDrawStreamAd() {
        // 0 means no platform cached yet for this placement; 1 means the id saved under
        // "csj_draw_stream_id" and the placement id can be loaded at once.
        val lastPlatform = SpUtils.getInt(mContext, "draw_stream_last_platform_${mConfig.adID}")
        when (lastPlatform) {
            0 -> UELogger.i("$tag No Caches Start request Ad")
            Constants.C_PLATFORM -> {
                val tTId = SpUtils.getString(mContext, "csj_draw_stream_id_${mConfig.adID}")
                if (tTId != null && tTId.isNotBlank()) loadAD(lastPlatform, tTId)
            }
            else -> {
                mAdListener.onError(
                    getErrorCode(YYError.D_STM_UNKNOWN_PLATFORM),
                    "未知的广告平台-$lastPlatform,可能是sdk版本过低或者其他情况,如有疑问,请联系示例公司相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        // This runs even after a cached load. In that case refreshAd only updates the cache:
        // lastPlatform is nonzero and errorP is 0, so it does not load a second time.
        refreshAd()
    }

    private fun refreshAd(errorP: Int = 0) {
        checkPlatform(errorP) { nextPlatform, id ->

            val lastPlatform = SpUtils.getInt(mContext, "draw_stream_last_platform_${mConfig.adID}")
            // Loads here only when nothing was cached, or when retrying after an error. A cached
            // platform was already loaded in showDrawStreamAd, so this call only refreshes the
            // cache.
            if (lastPlatform == 0 || errorP != 0) {
                loadAD(nextPlatform, id)
            }

            // lastPlatform is read before this save so that the check above sees the old cached
            // value, not the one just received.
            SpUtils.saveInt(mContext, "draw_stream_last_platform_${mConfig.adID}", nextPlatform)
            when (nextPlatform) {
                Constants.C_PLATFORM -> SpUtils.saveString(mContext, "csj_draw_stream_id_${mConfig.adID}", id)
                else -> UELogger.e("$tag Somethings ERROR,Unknown Platform!! Cannot save")
            }
        }
    }

    /**
     * Each callback on this listener may start another server round. It sends the failing platform
     * as errorP, so refreshAd loads the answer even though a platform is cached.
     */
    private fun bindEventListener(): YYDrawStreamProxy.UEEventListener = object : YYDrawStreamProxy.UEEventListener {
        override fun onError(errorP: Int, code: Int?, msg: String?) {

            if (retryCount < retryFrequency) {
                UELogger.i("$tag retrying, $retryCount")
                refreshAd(errorP)
                retryCount++
            } else {
                // The listener sees the error only once the retry budget is used up.
                mAdListener.onError(code, msg)
            }

        }
    }

    private fun loadAD(platform: Int, id: String) {
        when (platform) {
            Constants.C_PLATFORM -> loadTT(id)
            else -> {
                mAdListener.onError(
                    getErrorCode(YYError.D_STM_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系示例公司相关同学"
                )
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    private fun checkPlatform(
        errorP: Int = 0,
        block: (Int, String) -> Unit
    ) {
        // Stops the request when the placement id is empty.
        EffectiveConfirm.confirm(mConfig.adID, "广告位id不能为空")

        UERepository.getObject(
            "POST",
            "ad/api/draw_info_stream",
            HashMap<String, String>().also {
                // The !! throws if no "ye_id" value has been saved in SharedPreferences.
                it["app_id"] = SpUtils.getString(mContext, "ye_id")!!
                it["ad_id"] = mConfig.adID
                // last_platform is sent only on retries, which tells the server which platform
                // just failed.
                if (errorP != 0) it["last_platform"] = errorP.toString()
                it["sv"] = Constants.SV
                it["package_name"] = AppUtils.getPackageName(mContext)
                it["app_type"] = "Android"
                it["ad_type"] = Constants.TYPE_DRAW_STREAM
            },
            DrawStreamMode::class.java,
            object : UENetworkResult<DrawStreamMode>() {
                override fun onSuccess(mode: DrawStreamMode?) {
                    // Counts as success only with code 1 and a non-null data block. Anything else
                    // falls to the error branch.
                    if (mode != null && mode.code == 1 && mode.data != null) {
                        UELogger.i("$tag request succeed,Next ${mode.data.platform}")
                        block(mode.data.platform, mode.data.ad_id)
                    } else {
                        UELogger.w("$tag AdPlacement Exception: ${mode?.code} msg:${mode?.msg} Start retry Num-$retryCount")
                        val lastPlatform =
                            SpUtils.getInt(mContext, "draw_stream_last_platform_${mConfig.adID}")
                        // When a cached platform is already loading and this is not a retry, a bad
                        // server answer is only logged, so the cached ad still proceeds without an
                        // error being raised.
                        if (lastPlatform == 0 || errorP != 0) {
                            mAdListener.onError(
                                mode?.code,
                                mode?.msg
                            )
                        }
                    }
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    UELogger.e("$tag request failed!! See: errorCode: $errorCode}")

                    // Network failures use the same retry counter as platform errors. For example,
                    // one platform error followed by one network failure uses both retries when
                    // retryFrequency is 2.
                    if (retryCount < retryFrequency) {
                        UELogger.w("Server Exception: $errorCode, retrying Count-$retryCount")
                        refreshAd(errorP)
                        retryCount++
                    } else {
                        val lastPlatform =
                            SpUtils.getInt(mContext, "draw_stream_last_platform_${mConfig.adID}")
                        if (lastPlatform == 0 || errorP != 0) {
                            // As with server errors, the caller is told only when no cached load
                            // is running or when this was already a retry.
                            mAdListener.onError(errorCode, "出现网络问题")
                        }
                    }
                    e?.printStackTrace()
                }
            }
        )
    }

    private fun loadTT(id: String) {

        // mHolder is null until loadDrawStreamAd sets it, so nothing loads before then.
        mHolder?.let { holder ->
            if (!holder::mTTDrawStream.isInitialized)
                holder.mTTDrawStream.setConfig(mContext, mConfig, mAdListener, bindEventListener())

            holder.mTTDrawStream.load(id)
        }
    }

    private class ControllerHolder {

        /**
         * The controller is created on first access, once per holder.
         */
        val mTTDrawStream: YYDrawStreamProxy by lazy {
            TTDrawStreamController()
        }
    }
}
