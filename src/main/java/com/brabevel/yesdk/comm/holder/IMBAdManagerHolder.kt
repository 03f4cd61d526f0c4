/*
 * Starts the InMobi SDK at most once for a non-blank app id, and turns on its debug log level only
 * when YOUEAdConfig.isDeBug is true. The flag read by isInit is set right after these calls
 * return, so repeated init calls do nothing.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import com.inmobi.sdk.InMobiSdk
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.utils.UELogger

/**
 * InMobi Sdk 的初始化
 */
internal object IMBAdManagerHolder {

    ///是否初始化
    private var _sInit = false

    fun isInit() = _sInit

    /**
     * 初始化brand sdk
     * @param context 上下文，最好是application
     * @param appId app id
     */
    fun init(context: Context, config: YOUEAdConfig, appId: String?) {
        if (!appId.isNullOrBlank()) {
            doInit(context, config, appId)
        }
    }

    /**
     * 初始化操作
     */
    private fun doInit(context: Context, config: YOUEAdConfig, appId: String?) {
        if (!_sInit) {
            UELogger.i("Module-IM Start Loading")
            InMobiSdk.init(context, appId)
            if (config.isDeBug) {
                //调试模式
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG)
            }
            _sInit = true
        }
    }
}
