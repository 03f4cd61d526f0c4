/*
 * Initialises TTAdSdk with a config built from the app id and YOUEAdConfig, and hands out its
 * TTAdManager through get. The flag starts from TTAdSdk.isInitSuccess when the object is first
 * loaded, so an SDK that was already started elsewhere in the process is not started again. init
 * skips blank ids and calls TTAdSdk.init only while the flag is false.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import androidx.annotation.Keep

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.utils.UELogger

@Keep
internal object TTAdManagerHolder {

    /**
     * 是否初始化成功
     */
    private var _sInit: Boolean = TTAdSdk.isInitSuccess()

    fun isInit() = _sInit

    /**
     * 获取ad manager
     */
    fun get(): TTAdManager = TTAdSdk.getAdManager()

    /**
     * 初始化TTAdSdk
     *
     * @param context 上下文，最好是application
     * @param id app id
     */
    fun init(context: Context, config: YOUEAdConfig, id: String?) {
        if (!id.isNullOrBlank()) {
            doInit(context, config, id)
        }
    }

    /**
     * 初始化操作
     */
    private fun doInit(context: Context, config: YOUEAdConfig, id: String?) {
        if (!_sInit) {
            UELogger.i("Module-C Start Loading")
            //相关参数配置
            // Init is asynchronous; only success sets the flag.
            TTAdSdk.init(context, buildConfig(config, id), object : TTAdSdk.InitCallback {
                override fun success() {
                    UELogger.i("C-Module Init Success")
                    _sInit = true
                }

                // A failure leaves the flag false, so the next init call builds the config again
                // and retries.
                override fun fail(code: Int, msg: String?) {
                    UELogger.i("C-Module Init Failed $code $msg")
                }
            })
        }
    }


    /**
     * 设置sdk的初始化配置
     */
    private fun buildConfig(config: YOUEAdConfig, id: String?) =
        TTAdConfig.Builder() // 穿山甲媒体ID
            .appId(id) // 穿山甲媒体名称
            .appName(config.appName) // 开启TextureView
            .useTextureView(true) // 是否允许sdk展示通知栏提示
            .allowShowNotify(true)
            .debug(config.isDeBug)
            .directDownloadNetworkType() // 声明是否开启多进程
            .supportMultiProcess(config.isMultiProcess)
            .needClearTaskReset()
            // 可以设置自定义的全局控制项
            .customController(object : TTCustomController() { // 是否获取用户定位信息
                // Reports whether the SDK may use location, reading config.allowLocation on each
                // call rather than copying it when the config is built.
                override fun isCanUseLocation(): Boolean = config.allowLocation
            })
            .build()
}
