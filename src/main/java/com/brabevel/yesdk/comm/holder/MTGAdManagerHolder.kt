/*
 * Starts the Mintegral SDK from one string holding both app id and app key. init splits the
 * string, and doInit passes both parts to the SDK, which reports its result through a listener.
 * The flag read by isInit is set by that listener rather than by the init call itself.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context

import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.brabevel.yesdk.utils.UELogger

/**
 * mintegral 的初始化
 */
internal object MTGAdManagerHolder {

    ///是否初始化
    private var _sInit = false

    fun isInit() = _sInit

    /**
     * 初始化brand sdk
     * @param context 上下文，最好是application
     * @param appId app id 与 app key，以逗号分隔
     */
    fun init(context: Context, appId: String?) {
        if (!appId.isNullOrBlank()) {
            // Expects the form "id,key": "123,abc" gives id "123" and key "abc", and any parts
            // after a second comma are ignored.
            val ids = appId.split(",")
            doInit(context, ids[0], ids[1])
        }
    }

    /**
     * 初始化操作
     */
    private fun doInit(context: Context, appId: String?, appKey: String?) {
        if (!_sInit) {
            UELogger.i("Module-MTG Start Loading")
            //配置用户信息
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, object : SDKInitStatusListener {
                override fun onInitSuccess() {
                    UELogger.i("m-Module Init Success")
                    _sInit = true
                }

                override fun onInitFail(msg: String) {
                    UELogger.e("m-Module Init Failed $msg, Please try it again")
                    _sInit = false
                }
            })
        }
    }
}
