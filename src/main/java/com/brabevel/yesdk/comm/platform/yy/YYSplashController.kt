/*
 * Loads a splash ad for an ad id into a caller-supplied container. startLoad saves the container,
 * then posts app and ad details to the customAd endpoint. A good reply is loaded into a lazily
 * built YYSplashView, size-checked, and set as the container's only child. Empty ids, bad replies,
 * failed requests and undersized views are reported as errors, mostly through mAdListener.
 */
package com.brabevel.yesdk.comm.platform.yy

import android.view.ViewGroup

import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.listener.YYCoreSplashListener
import com.brabevel.yesdk.comm.core.view.YYSplashView
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger
import com.brabevel.yesdk.utils.YYUIUtils

import java.util.HashMap

internal class YYSplashController : YYSplashProxy() {
    /**
     * Set by startLoad before any request, so the reply handler can always reach it.
     */
    private lateinit var mContainer: ViewGroup
    private val splashView by lazy { YYSplashView(context, mPlacement.adTimeOut, mAdListener) }
    override fun startLoad(id: String?, container: ViewGroup) {
        mContainer = container
        // A null or empty id is logged and reported as a platform error.
        if (!id.isNullOrEmpty()) {
            getSplashAdContent(id)
        } else {
            UELogger.e("$tag Something happened ,THE adID is null")
            // Unlike the other failures, this one goes to mEvent with the platform constant, not
            // to mAdListener.
            mEvent.onError(Constants.Y_PLATFORM, 8100, "Internal Error")
        }
    }

    private fun getSplashAdContent(id: String) {
        val app_id = SpUtils.getString(context, "ye_id")
        val mResult: UENetworkResult<CustomAdMode> = object : UENetworkResult<CustomAdMode>() {
            override fun onSuccess(result: CustomAdMode?) {
                if (result != null && result.code == 1 && result.data != null) {
                    getSplashView().loadResource(
                        result.data.ad_file,
                        result.data.ad_link,
                        result.data.jump_way
                    )
                    // The check is queued before the view is attached, so it runs once layout has
                    // given it a real size.
                    verifySize()
                    // Clearing first leaves the splash view as the container's only child.
                    mContainer.removeAllViews()
                    mContainer.addView(getSplashView().getView())
                } else {
                    mAdListener.onError(result?.code, result?.msg)
                }
            }

            override fun onFailed(errorCode: Int, e: Exception?) {
                UELogger.i(tag + " Module-YY Error:" + errorCode)
                mAdListener.onError(errorCode, "HTTP ERROR LOAD AD FAILED")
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
        config["ad_type"] = Constants.TYPE_SPLASH
        UERepository.getObject(
            "POST",
            "ad/api/customAd",
            config,
            CustomAdMode::class.java,
            mResult
        )
    }

    override fun destroy() {
    }

    /**
     * Compares the laid-out view with the screen and reports an illegal size, without removing the
     * view.
     */
    private fun verifySize() {
        val screenWidth = YYUIUtils.getScreenWidth(context)
        val screenHeight = YYUIUtils.getScreenHeight(context)
        // Reading width and height inside a posted block avoids the zero size of a view not yet
        // measured.
        getSplashView().getView().post {
            val width: Int = getSplashView().getView().width
            val height: Int = getSplashView().getView().height
            // Width must equal screen width and height must reach 75% of screen height; on a
            // 1080x2340 screen the minimum is 1755, so 1080x1700 fails.
            if (screenWidth != width || (screenHeight * 0.75) > height) {
                mAdListener.onError(getErrorCode(YYError.SP_ILLEGAL_SIZE), "开屏广告位尺寸不合法")
                EffectiveConfirm.confirm("广告位尺寸不合法，请严格按照规定尺寸进行展示")
            }
        }
    }

    private fun getSplashView(): YYCoreSplashListener {
        return splashView
    }
}
