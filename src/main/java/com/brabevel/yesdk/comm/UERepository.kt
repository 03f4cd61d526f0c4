/*
 * Builds request parameters for the ad server's endpoints and runs them through NetWorkUtils,
 * passing results back through UENetworkResult. The reified inline functions fill a parameter map,
 * pick a relative path, and hand T's class to getObject. getObject resolves the path with
 * URL.BaseUrl and adapts the NetWorkUtils callback to the caller's. getBitMap takes a full URL and
 * skips that base resolution.
 */
package com.brabevel.yesdk.comm

import android.content.Context
import android.graphics.Bitmap
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.network.NetWorkUtils
import com.brabevel.yesdk.comm.network.URL
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.SpUtils

object UERepository {
    const val GET = "GET"
    const val POST = "POST"
    /**
     * Being inline with reified T lets T::class.java reach getObject, so NetWorkUtils receives the
     * response class.
     */
    inline fun <reified T> getInitData(context: Context, appId: String, result: UENetworkResult<T>) {
        val params = HashMap<String, String>().apply {
            put("app_id", appId)
            put("package_name", AppUtils.getPackageName(context))
            put("app_type", Constants.TYPE)
        }
        getObject(POST, "ad/api/getAppId", params, T::class.java, result)
    }

    inline fun <reified T> refreshAd(
        context: Context,
        errorP: Int,
        adId: String,
        adType: String,
        result: UENetworkResult<T>
    ) {
        val params = HashMap<String, String>().apply {
            // The !! throws NullPointerException when SpUtils returns null for the stored "ye_id".
            put("app_id", SpUtils.getString(context, "ye_id")!!)
            put("ad_id", adId)
            // Zero leaves last_platform out; errorP = 2 sends last_platform = "2".
            if (errorP != 0) {
                put("last_platform", errorP.toString())
            }
            put("sv", Constants.SV)
            put("package_name", AppUtils.getPackageName(context))
            put("app_type", Constants.TYPE)
            put("ad_type", adType)
        }
        // The type code picks the endpoint, e.g. TYPE_BANNER "3" gives "ad/api/banner"; any other
        // code gives an empty path.
        val refreshUrl = when (adType) {
            Constants.TYPE_SPLASH -> "ad/api/opening"
            Constants.TYPE_INTERSTITIAL -> "ad/api/screen"
            Constants.TYPE_BANNER -> "ad/api/banner"
            Constants.TYPE_STREAM -> "ad/api/stream"
            Constants.TYPE_FULL_SCREEN_V -> "ad/api/full_screen"
            Constants.TYPE_DRAW_STREAM -> "ad/api/draw_info_stream"
            Constants.TYPE_REWARD -> "ad/api/incentive_video"
            else -> ""
        }
        getObject(POST, refreshUrl, params, T::class.java, result)
    }

    inline fun <reified T> requestCustomAd(
        context: Context,
        appId: String,
        adId: String,
        adType: String,
        result: UENetworkResult<T>
    ) {
        val params = HashMap<String, String>().apply {
            // Unlike refreshAd, the app id comes from the caller rather than SpUtils, and no
            // last_platform is sent.
            put("app_id", appId)
            put("ad_id", adId)
            put("sv", Constants.SV)
            put("package_name", AppUtils.getPackageName(context))
            put("app_type", Constants.TYPE)
            put("ad_type", adType)
        }
        getObject(POST, "ad/api/customAd", params, T::class.java, result)
    }

    fun getBitMap(
        url: String,
        timeout: Int,
        result: UENetworkResult<Bitmap>
    ) {
        // The url goes to NetWorkUtils as given, without URL.BaseUrl, along with the caller's
        // timeout.
        NetWorkUtils.doHttpRequest(
            GET,
            url,
            timeout,
            object : NetWorkUtils.BitmapCallback {
                override fun onFailed(code: Int, e: Exception) {
                    result.onFailed(code, e)
                }

                override fun onSuccess(bitmap: Bitmap) {
                    result.onSuccess(bitmap)
                }
            }
        )
    }

    fun <T> getObject(
        method: String,
        url: String,
        params: HashMap<String, String>,
        cls: Class<T>,
        result: UENetworkResult<T>
    ) {
        // Only the relative path is resolved through URL.BaseUrl; failures pass their code and
        // exception straight to result, and success values are cast to T.
        NetWorkUtils.doHttpRequest(
            method,
            URL.BaseUrl(url),
            params,
            cls,
            object : NetWorkUtils.ObjectCallback {
                override fun onFailed(code: Int, e: Exception) {
                    result.onFailed(code, e)
                }

                override fun onSuccess(t: Any?) {
                    result.onSuccess(t as T)
                }

            }
        )
    }
}
