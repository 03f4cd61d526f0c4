/*
 * Starts the Baidu ad SDK once per process. init ignores a null or blank app id. Otherwise doInit
 * builds and initialises the SDK config from the app id and the app name in YOUEAdConfig, then
 * sets its permission switches: location follows the config and the others are turned on. A
 * private flag, exposed read-only through sInit, makes later calls do nothing.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.utils.UELogger

/**
 * BDAdvertSdk 的初始化
 */
internal object BDAdManagerHolder {

    ///是否初始化
    private var _sInit = false

    val sInit get() = _sInit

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
            //配置用户信息
            UELogger.i("Module-B Start Loading")
            BDAdConfig.Builder()
                    .setAppsid(appId) // appsid
                    .setAppName(config.appName)// 媒体名字
                    .build(context)
                    .init()
            //应用允许读取手机状态和身份
            MobadsPermissionSettings.setPermissionReadDeviceID(
                    true
            )
            //应用允许访问位置
            MobadsPermissionSettings.setPermissionLocation(
                    config.allowLocation
            )
            //百度应用允许写文件到扩展存储卡
            MobadsPermissionSettings.setPermissionStorage(
                    true
            )
            //允许百度应用获取安装列表
            MobadsPermissionSettings.setPermissionAppList(
                    true
            )
            // Set only after every step above has returned, so an exception in them leaves the
            // flag false and the next call tries again.
            _sInit = true
        }
    }
}
