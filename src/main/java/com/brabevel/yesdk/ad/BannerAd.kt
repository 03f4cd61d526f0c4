/*
 * Loads one banner ad through a server-chosen ad platform and retries with a limit when loading
 * fails. setBannerConfig stores the Activity and placement, and it must run before loadAdBanner.
 * loadAdBanner then creates a ControllerHolder and POSTs to "ad/api/banner". The reply gives a
 * platform code and an id, which go to the matching controller; the pair is also saved in
 * SharedPreferences through SpUtils. Server failures and controller errors both call showBannerAd
 * again, and the two paths share one retryNum counter, until the limit is hit and the error goes
 * to the caller's listener.
 */
package com.brabevel.yesdk.ad

import android.app.Activity

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.BannerAdMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.isInitialized
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger

import com.brabevel.yesdk.comm.platform.bd.BDBannerController
import com.brabevel.yesdk.comm.platform.imb.IMBannerController
import com.brabevel.yesdk.comm.platform.mtg.MTGBannerController
import com.brabevel.yesdk.comm.platform.csj.TTBannerController
import com.brabevel.yesdk.comm.platform.gdt.TXBannerController
import com.brabevel.yesdk.comm.platform.yy.YYBannerController

class BannerAd{

    /**
     * Retry count shared by server-failure retries in fetchBanner and platform-error retries in
     * bindEventListener, so retries on one path use up the budget of the other.
     */
    private var retryNum: Int=0
    private val tag="bannerAds"
    private var isSetConfig=false
    private lateinit var mContext:Activity
    private lateinit var mPlacement:AdPlacement
    private lateinit var mBannerAdListener: BannerAdListener
    private var mHolder: ControllerHolder? = null
    /**
     * Upper bound on retries. Platform errors compare retryNum against it directly, while server
     * failures compare against retryFrequency-1.
     */
    private var retryFrequency=3

    /**
     * 设置广告参数，该方法必须在loadAd之前调用
     * @param context Activity
     * @param config 广告配置项
     * @see AdPlacement
     * @return BannerAd
     */
    fun setBannerConfig(context: Activity, config: AdPlacement): BannerAd {
        mContext=context
        mPlacement=config
        isSetConfig=true
        return this
    }

    /**
     * 加载Banner广告，请确保setBannerConfig已被调用且广告id有效
     * @param bannerAdListener 广告监听器
     * @see BannerAdListener
     */
    fun loadAdBanner(bannerAdListener: BannerAdListener){
        // Fails here if setBannerConfig has not run, so mContext and mPlacement are set before any
        // lateinit read.
        EffectiveConfirm.confirm(isSetConfig, "UEAds:  Please Call the Method 'BannerConfig' First!! ")
        mBannerAdListener=bannerAdListener
        // Each load gets a new holder whose controllers are built lazily, so only platforms that
        // are actually dispatched to get instantiated.
        mHolder= ControllerHolder()
        showBannerAd()
    }

    /**
     * 设置监听器监听下载类广告的下载开始事件，以决定是否继续下载
     * @param downloadListener [UEDownloadConfirmListener]
     */
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener){
        val holder = mHolder
        // Acts only when an earlier load has already gone to the G platform and created the TX
        // controller; otherwise the listener is not stored anywhere.
        if (holder!=null&&holder::mTXBanner.isInitialized)
            holder.mTXBanner.setDownloadConfirmListener(downloadListener)
    }

    /**
     * 销毁该模块，释放资源，不再调用时可选择手动调用
     */
    fun destroy(){
        mHolder?.destroy()
        // With mHolder null, later load* calls skip their mHolder?.apply blocks, so a server reply
        // that arrives after destroy starts no controller.
        mHolder=null
    }

    /**
     * 开始请求广告,默认只走服务器请求
     * @param errorP 上次出错的广告平台，为0时不上报
     */
    private fun showBannerAd(errorP:Int=0){
        // A non-zero errorP is the platform that just failed, and it is forwarded to the request
        // as last_platform.
        fetchBanner(errorP){platform, adId ->
            loadAD(platform,adId)
            // Runs after loadAD has dispatched. For an unknown platform the number is still saved
            // under banner_last_platform, but the else branch saves no id.
            SpUtils.saveInt(mContext,"banner_last_platform",platform)
            when(platform){
                Constants.C_PLATFORM -> SpUtils.saveString(mContext,"csj_banner_id",adId)
                Constants.G_PLATFORM -> SpUtils.saveString(mContext,"gdt_banner_id",adId)
                Constants.B_PLATFORM -> SpUtils.saveString(mContext,"baidu_banner_id",adId)
                Constants.M_PLATFORM -> SpUtils.saveString(mContext,"mtg_banner_id",adId)
                Constants.Y_PLATFORM -> SpUtils.saveString(mContext,"yy_banner_id",adId)
                Constants.IMB_PLATFORM -> SpUtils.saveString(mContext,"imb_banner_id",adId)
                else -> UELogger.e("$tag Somethings ERROR, Unknown Platform!! Do not save")
            }
        }

    }

    /**
     * 按照平台分发调取广告
     * @param platform 平台
     * @param id 广告位id
     */
    private fun loadAD(platform: Int, id: String) {
        when(platform){
            Constants.C_PLATFORM -> loadTTBanner(id)
            Constants.G_PLATFORM -> loadTXBanner(id)
            Constants.B_PLATFORM -> loadBDBanner(id)
            Constants.M_PLATFORM -> loadMTGBanner(id)
            Constants.Y_PLATFORM -> loadYYBanner(id)
            Constants.IMB_PLATFORM -> loadIMBBanner(id)
            else -> {
                // An unknown platform is reported straight to the caller and does not use the
                // retry path.
                mBannerAdListener.onError(getErrorCode(YYError.BAN_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是当前版本不是最新或者其它原因,如有疑问,请联系星河相关同学")
                UELogger.e("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * 处理错误回调
     * @return with error retrying
     */
    private fun bindEventListener():YYBannerProxy.UEInternalEventListener{
        return object : YYBannerProxy.UEInternalEventListener {
            override fun onError(errorP:Int,code:Int?, msg: String?) {
                // With retryFrequency 3 and retryNum starting at 0, errors seen while retryNum is
                // 0, 1 and 2 trigger a new fetch. The error seen at 3 goes to mBannerAdListener.
                if (retryNum<retryFrequency){
                    UELogger.i("$tag retrying, $retryNum")
                    // Re-requests from the server and reports the failing platform so the request
                    // carries last_platform.
                    showBannerAd(errorP)
                    retryNum++
                }else{
                    mBannerAdListener.onError(code,msg)
                }
            }
        }

    }

    /**
     * 从服务器获取动态配置id
     * @param errorP 上次出错的广告平台，为0时不上报
     * @param block id获取完成后执行的方法
     * 广告位类型，1-开屏，2-插屏，3-banner，4-信息流，5-全屏，6-draw信息流，7-激励视频
     */
    private fun fetchBanner(errorP: Int=0,block: (platform:Int, adId:String) -> Unit){
        val id = mPlacement.adID
        EffectiveConfirm.confirm(id, "Banner广告位id为空，请先填写广告位ID!!")
        UERepository.getObject("POST", "ad/api/banner",
            HashMap<String,String>().apply {
                // Throws if "ye_id" has not been saved in SpUtils, so that value must exist before
                // loading.
                put("app_id",SpUtils.getString(mContext,"ye_id")!!)
                put("ad_id", id)
                // The key is left out entirely for the first request and for server-failure
                // retries, which pass the default 0.
                if (errorP!=0) put("last_platform",errorP.toString())
                put("sv",Constants.SV)
                put("package_name",AppUtils.getPackageName(mContext))
                put("app_type","Android")
                put("ad_type",Constants.TYPE_BANNER)
            }, BannerAdMode::class.java,
            object : UENetworkResult<BannerAdMode>() {
                override fun onSuccess(data: BannerAdMode?) {
                    // A reply is accepted only when it exists, its code is 1 and its data is
                    // present. Any other reply is sent to the listener at once, without a retry.
                    if (data!=null&&data.code==1&&data.data!=null) {
                        UELogger.i("$tag request succeed,Show ${data.data.platform}")
                        // When unit_id is present the two ids are joined with a comma, for example
                        // ad_id "123" and unit_id "456" give "123,456". Otherwise ad_id alone is
                        // passed.
                        val adID=if (data.data.unit_id!=null){
                            "${data.data.ad_id},${data.data.unit_id}"
                        }else {
                            data.data.ad_id
                        }
                        block(data.data.platform,adID)
                    } else {
                        UELogger.w("$tag AdPlacement Exception: ${data?.code} msg:${data?.msg}")
                        mBannerAdListener.onError(data?.code,data?.msg)
                    }
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    UELogger.e("$tag request failed!! See: errorCode: $errorCode")
                    // The threshold is one below retryFrequency. With retryNum untouched, failures
                    // at 0 and 1 retry and the failure at 2 is reported as a network problem.
                    if (retryNum<retryFrequency-1){
                        UELogger.w("Server Exception: $errorCode retrying, Count-$retryNum")
                        // Called without errorP, so the retried request sends no last_platform.
                        showBannerAd()
                        retryNum++
                    }else{
                        mBannerAdListener.onError(errorCode,"出现网络问题")
                    }
                    e?.printStackTrace()
                }
            })
    }
    /*********加载各平台的Banner************/

    private fun loadTTBanner(id: String) {
        mHolder?.apply {
            // Reading mTTBanner creates the controller on first use. setInitConfig runs only when
            // the check is false, so a holder's later loads reuse the first configuration and the
            // same retry listener.
            if (!::mTTBanner.isInitialized) mTTBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,bindEventListener())
            mTTBanner.startLoad(id)
        }
    }

    private fun loadTXBanner(id: String) {
        mHolder?.apply {
            if (!::mTXBanner.isInitialized) mTXBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,bindEventListener())
            mTXBanner.startLoad(id)
        }
    }

    private fun loadBDBanner(id: String) {
        mHolder?.apply {
            if (!::mBDBanner.isInitialized) mBDBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,bindEventListener())
            mBDBanner.startLoad(id)
        }
    }

    private fun loadYYBanner(id: String) {
        mHolder?.apply {
            // Gets null instead of bindEventListener(), so the retry handler in this class is not
            // attached to the YY controller.
            if (!::mYYBanner.isInitialized) mYYBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,null)
            mYYBanner.startLoad(id)
        }
    }

    private fun loadMTGBanner(id: String) {
        mHolder?.apply {
            if (!::mMTGBanner.isInitialized) mMTGBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,bindEventListener())
            mMTGBanner.startLoad(id)
        }
    }

    private fun loadIMBBanner(id: String) {
        mHolder?.apply {
            if (!::mIMBBanner.isInitialized) mIMBBanner.setInitConfig(mContext,mPlacement,mBannerAdListener,bindEventListener())
            mIMBBanner.startLoad(id)
        }
    }

    /**
     * 平台广告实例化类Holder
     */
    private class ControllerHolder{
        /**
         * Each controller is built only on first access. The holder therefore keeps just the
         * platforms used since the last loadAdBanner.
         */
        val mIMBBanner: YYBannerProxy by lazy { IMBannerController()}   //艾米必 模块
        val mTTBanner: YYBannerProxy by lazy { TTBannerController() }    //穿山甲 模块
        val mTXBanner: YYBannerProxy by lazy { TXBannerController() }    //广点通 模块
        val mYYBanner: YYBannerProxy by lazy { YYBannerController()}    //YY 模块
        val mBDBanner: YYBannerProxy by lazy { BDBannerController()}    //百度 模块
        val mMTGBanner: YYBannerProxy by lazy { MTGBannerController()}  //Mintegral 模块
        /**
         * Destroys only the controllers whose isInitialized check passes, so destroy does not
         * build a controller just to tear it down.
         */
        fun destroy(){
            if (::mMTGBanner.isInitialized){
                mMTGBanner.destroy()
                UELogger.i("Module MTG-bannerAd destroyed")
            }
            if (::mTTBanner.isInitialized){
                mTTBanner.destroy()
                UELogger.i("Module C-bannerAd destroyed")
            }
            if (::mTXBanner.isInitialized){
                mTXBanner.destroy()
                UELogger.i("Module G-bannerAd destroyed")
            }
            if (::mBDBanner.isInitialized){
                mBDBanner.destroy()
                UELogger.i("Module B-bannerAd destroyed")
            }
            if (::mYYBanner.isInitialized){
                mYYBanner.destroy()
                UELogger.i("Module YY-bannerAd destroyed")
            }
            if (::mIMBBanner.isInitialized){
                mIMBBanner.destroy()
                UELogger.i("Module IMB-bannerAd destroyed")
            }
        }
    }
}
