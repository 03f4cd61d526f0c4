/*
 * Configures the OneWay SDK once for a non-blank app id and sets its debug mode from
 * YOUEAdConfig.isDeBug. Unlike the other holders, this one takes a non-null app id, and the flag
 * read by isInit turns true right after configure returns, so later calls do nothing.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.utils.UELogger

import mobi.oneway.export.Ad.OnewaySdk

/**
 * OneWay Sdk 的初始化
 */
internal object OWAdManagerHolder {

    ///是否初始化
    private var _sInit = false

    fun isInit() = _sInit

    /**
     * 初始化brand sdk
     * @param context 上下文，最好是application
     * @param appId app id
     */
    fun init(context: Context, config: YOUEAdConfig, appId: String) {
        if (appId.isNotBlank()) {
            doInit(context, config, appId)
        }
    }

    /**
     * 初始化操作
     */
    private fun doInit(context: Context, config: YOUEAdConfig, appId: String) {
        if (!_sInit) {
            UELogger.i("Module-OW Start Loading")
            OnewaySdk.configure(context, appId)
            OnewaySdk.setDebugMode(config.isDeBug)
            _sInit = true
        }
    }
}
