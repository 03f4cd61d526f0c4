/*
 * Starts ad network modules in two passes: first from network IDs cached through SpUtils under
 * keys such as "csj_id", then from IDs returned by the "ad/api/getAppId" request. Each initModule
 * helper takes an explicit ID or falls back to its cached one, calls the matching holder's init
 * only when that ID is non-blank, and returns whether it did. The request callback starts only the
 * holders that report they are not yet initialized, then overwrites the cache so the next initSDK
 * call can start those modules before the request completes.
 */
package com.brabevel.yesdk

import android.content.Context

import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.InitCheckMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.holder.BDAdManagerHolder
import com.brabevel.yesdk.comm.holder.GDTAdManagerHolder
import com.brabevel.yesdk.comm.holder.IMBAdManagerHolder
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.comm.holder.OWAdManagerHolder
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger

object YOUEAdSdk {
    /**
     * 初始化SDK
     */
    fun initSDK(context: Context, config: YOUEAdConfig) {
        UELogger.i("UE Start Initialization process")
        /*根据缓存的id初始化sdk*/
        val csj = initModuleC(context, config, null)
        val gdt = initModuleG(context, config, null)
        val bd = initModuleB(context, config, null)
        // initModuleM takes no config, and its cached value is the joined "id,key" string that the
        // fetch step saves.
        val mtg = initModuleM(context, null)
        val ow = initModuleOW(context, config, null)
        val imb = initModuleIMB(context, config, null)

        /*判断是否存在缓存的id*/
        if (!csj && !gdt && !bd && !mtg && !ow && !imb) {
            UELogger.i("No Caches, Ready to initialize")
        }
        getInitSdkData(context, config)
    }

    /**
     * 初始化穿山甲sdk
     */
    internal fun initModuleC(context: Context, config: YOUEAdConfig, id: String?): Boolean {
        // The cache is read only when id is null; a non-null but blank id is not replaced by the
        // cached value, so the method returns false without calling init.
        val appId = id ?: SpUtils.getString(context, "csj_id")
        return if (!appId.isNullOrBlank()) {
            TTAdManagerHolder.init(context, config, appId)
            true
        } else false
    }

    /**
     * 初始化广点通sdk
     */
    internal fun initModuleG(context: Context, config: YOUEAdConfig, id: String?): Boolean {
        val appId = id ?: SpUtils.getString(context, "gdt_id")
        return if (!appId.isNullOrBlank()) {
            GDTAdManagerHolder.init(context, config, appId)
            true
        } else false
    }

    /**
     * 初始化百度sdk
     */
    internal fun initModuleB(context: Context, config: YOUEAdConfig, id: String?): Boolean {
        val appId = id ?: SpUtils.getString(context, "baidu_id")
        return if (!appId.isNullOrBlank()) {
            BDAdManagerHolder.init(context, config, appId)
            true
        } else false
    }

    /**
     * 初始化MTG sdk
     */
    internal fun initModuleM(context: Context, id: String?): Boolean {
        val appId = id ?: SpUtils.getString(context, "mtg_id")
        return if (!appId.isNullOrBlank()) {
            MTGAdManagerHolder.init(context, appId)
            true
        } else false
    }

    /**
     * 初始化OW sdk
     */
    internal fun initModuleOW(context: Context, config: YOUEAdConfig, id: String?): Boolean {
        val appId = id ?: SpUtils.getString(context, "ow_id")
        return if (!appId.isNullOrBlank()) {
            OWAdManagerHolder.init(context, config, appId)
            true
        } else false
    }

    /**
     * 初始化IMB sdk
     */
    internal fun initModuleIMB(context: Context, config: YOUEAdConfig, id: String?): Boolean {
        val appId = id ?: SpUtils.getString(context, "imb_id")
        return if (!appId.isNullOrBlank()) {
            IMBAdManagerHolder.init(context, config, appId)
            true
        } else false
    }

    /**
     * 从服务获取id
     */
    private fun getInitSdkData(context: Context, config: YOUEAdConfig) {
        // appId is passed to EffectiveConfirm.confirm with a "key is null" message before it is
        // stored or sent.
        EffectiveConfirm.confirm(config.appId, "key is null, please check.")
        UELogger.i("Fetch initialization info")
        /*保存应用ID*/
        SpUtils.saveString(context, "ye_id", config.appId)
        val networkResult = object : UENetworkResult<InitCheckMode>() {
            override fun onSuccess(result: InitCheckMode?) {
                // Only code 1 with non-null data counts as success; any other code, or a null
                // result, falls to the error log in the else branch.
                if (result?.code == 1 && result.data != null) {
                    UELogger.i("init code: ${result.code} request succeeded")
                    val csjId = result.data.cjs
                    if (!csjId.isNullOrBlank()) {
                        // A module already started from the cache is skipped, but the ID is still
                        // saved, so a changed server ID is only used by the next initSDK call's
                        // cache pass.
                        if (!TTAdManagerHolder.isInit()) {
                            initModuleC(context, config, csjId)
                        }
                        SpUtils.saveString(context, "csj_id", csjId)
                    }
                    val gdtId = result.data.gdt
                    if (!gdtId.isNullOrBlank()) {
                        if (!GDTAdManagerHolder.isInit()) {
                            initModuleG(context, config, gdtId)
                        }
                        SpUtils.saveString(context, "gdt_id", gdtId)
                    }
                    val bdId = result.data.bd
                    if (!bdId.isNullOrBlank()) {
                        // Unlike the other holders, BDAdManagerHolder's state is read from the
                        // sInit property.
                        if (!BDAdManagerHolder.sInit) {
                            initModuleB(context, config, bdId)
                        }
                        SpUtils.saveString(context, "baidu_id", bdId)
                    }
                    val mtgId = result.data.mtg
                    if (!mtgId.isNullOrBlank()) {
                        val mtgKey = result.data.mtgKey
                        if (!mtgKey.isNullOrBlank()) {
                            // With mtg "123" and mtgKey "abc" this builds "123,abc", which is both
                            // passed to initModuleM and cached under "mtg_id" in that joined form;
                            // a blank key stops both steps.
                            val mAppId = mtgId + "," + mtgKey
                            if (!MTGAdManagerHolder.isInit()) {
                                initModuleM(context, mAppId)
                            }
                            SpUtils.saveString(context, "mtg_id", mAppId)
                        } else {
                            UELogger.e("Missing required parameters")
                        }
                    }
                    val owId = result.data.ow
                    if (!owId.isNullOrBlank()) {
                        if (!OWAdManagerHolder.isInit()) {
                            initModuleOW(context, config, owId)
                        }
                        SpUtils.saveString(context, "ow_id", owId)
                    }
                    val imbId = result.data.imb
                    if (!imbId.isNullOrBlank()) {
                        if (!IMBAdManagerHolder.isInit()) {
                            initModuleIMB(context, config, imbId)
                        }
                        SpUtils.saveString(context, "imb_id", imbId)
                    }
                    UELogger.i("Initialization Complete")
                } else {
                    UELogger.e("INITIALIZE ERROR, code: ${result?.code} msg: ${result?.msg}")
                }
            }

            // A failed request only logs here; nothing is retried, and modules already started
            // from the cache stay initialized.
            override fun onFailed(errorCode: Int, e: Exception?) {
                UELogger.e("request Failed!! Network Error, See: $errorCode, Please Retry")
                e?.printStackTrace()
            }
        }
        // These three fields form the request parameters; "app_type" is always the literal
        // "Android".
        val map = HashMap<String, String>().apply {
            this["app_id"] = config.appId
            this["package_name"] = AppUtils.getPackageName(context)
            this["app_type"] = "Android"
        }
        // The request is issued with "POST" and the path "ad/api/getAppId", with
        // InitCheckMode::class.java as the type given to the callback's onSuccess.
        UERepository.getObject(
            "POST", "ad/api/getAppId", map, InitCheckMode::class.java, networkResult
        )
    }

    /**
     * 获取sdk版本
     */
    fun getSDKVersion(): String {
        // The version is a fixed literal, so it has to be edited in this method for each release.
        return "1.3.5.0"
    }
}
