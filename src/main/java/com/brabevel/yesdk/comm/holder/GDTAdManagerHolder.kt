/*
 * Starts the GDT ad SDK at most once and ignores a null or blank app id. Otherwise it initialises
 * the SDK with the app id, and the global settings take the channel and location switch from
 * YOUEAdConfig, with the mediation tool turned on. The flag read by isInit turns true as soon as
 * these calls return.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import androidx.annotation.Keep

import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.utils.UELogger

@Keep
@Suppress("UNUSED")
internal object GDTAdManagerHolder {

    /**
     * 是否初始化成功
     */
    private var _sInit = false

    fun isInit() = _sInit

    /**
     * 初始化GDTAdSdk
     *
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
            UELogger.i("Module-G Start Loading")
            GDTAdSdk.init(context, appId)
            GlobalSetting.setChannel(config.channel)
            GlobalSetting.setEnableMediationTool(true)
            GlobalSetting.setAllowLocation(config.allowLocation)
            _sInit = true
        }
    }
}
