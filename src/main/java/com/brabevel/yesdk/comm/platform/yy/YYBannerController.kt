/*
 * Requests a banner ad for an ad id by posting app and ad details to the customAd endpoint through
 * UERepository. A good reply's file, link and jump way go to a lazily built YYBannerView. Context,
 * placement size, listener and tag come from the YYBannerProxy base. A bad reply or a failed
 * request reaches mAdListener.onError directly.
 */
package com.brabevel.yesdk.comm.platform.yy

import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.listener.YYCoreBannerListener
import com.brabevel.yesdk.comm.core.view.YYBannerView
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger

import java.util.HashMap

internal class YYBannerController : YYBannerProxy() {
    /**
     * Built on first use, so context and mPlacement must be set before a reply arrives or destroy
     * runs.
     */
    private val bannerView by lazy {
        YYBannerView(context, mAdListener, mPlacement.width, mPlacement.height)
    }

    override fun startLoad(id: String?) {
        // A null id is ignored, so no request is sent and no callback fires.
        id?.let { getBannerAdInfo(it) }
    }

    private fun getBannerAdInfo(id: String) {
        val app_id = SpUtils.getString(context, "ye_id")
        val mResult: UENetworkResult<CustomAdMode> = object : UENetworkResult<CustomAdMode>() {
            override fun onSuccess(result: CustomAdMode?) {
                // Success needs code 1 and non-null data; a null result sends a null code and msg
                // to onError.
                if (result != null && result.code == 1 && result.data != null) {
                    getBannerView().loadResource(
                        result.data.ad_file,
                        result.data.ad_link,
                        result.data.jump_way
                    )
                } else {
                    UELogger.e(tag + " Module-YY:" + result?.code.toString() + ", msg: " + result?.msg)
                    mAdListener.onError(result?.code, result?.msg)
                }
            }

            override fun onFailed(errorCode: Int, e: Exception?) {
                mAdListener.onError(errorCode, "server error, please check your network config")
                e?.printStackTrace()
            }
        }
        val config: HashMap<String, String> = HashMap()
        // Needs an app id stored under ye_id; the !! throws if none is stored.
        config["app_id"] = app_id!!
        config["ad_id"] = id
        config["sv"] = Constants.SV
        config["package_name"] = AppUtils.getPackageName(context)
        config["app_type"] = "Android"
        config["ad_type"] = Constants.TYPE_BANNER
        UERepository.getObject(
            "POST",
            "ad/api/customAd",
            config,
            CustomAdMode::class.java,
            mResult
        )
    }

    override fun destroy() {
        getBannerView().destroy()
    }

    private fun getBannerView(): YYCoreBannerListener {
        return bannerView
    }
}
