/*
 * Shared constants: log tags per ad format, numeric platform ids, and the request values and ad
 * type codes that UERepository sends to the server.
 */
package com.brabevel.yesdk.comm

object Constants {

    //信息流
    const val NATIVE_STREAM_TAG = "native streamAds"
    //激励视频
    const val REWARD_VIDEO_TAG = "rewardVideoAds"
    //开屏 Splash
    const val SPLASH_TAG = "splashAds"
    //横幅
    const val BANNER_TAG = "bannerAds"
    //插屏
    const val INTERSTITIAL_TAG = "interstitialAds"
    //全屏视频
    const val FULLSCREEN_VIDEO_TAG = "fullscreenVideoAds"
    //draw视频流
    const val DRAW_NATIVE_STREAM_TAG = "draw native streamAds"
    /**
     * Platform ids; M_PLATFORM is the default channel in both YOUEAdConfig and YOUEAdManager.
     */
    const val C_PLATFORM = 1
    const val G_PLATFORM = 2
    const val B_PLATFORM = 4
    const val M_PLATFORM = 5
    const val Y_PLATFORM = 6
    const val OW_PLATFORM = 7
    const val IMB_PLATFORM = 8
    /**
     * Sent as "sv" by refreshAd and requestCustomAd.
     */
    const val SV = "5"
    const val UE_VERSION = "1.3.4"
    /**
     * Sent as "app_type" in every UERepository parameter map.
     */
    const val TYPE = "Android"
    const val TYPE_CUSTOM_AD = ""
    /**
     * Ad type codes; UERepository.refreshAd maps each one to its endpoint path.
     */
    const val TYPE_SPLASH = "1"
    const val TYPE_INTERSTITIAL = "2"
    const val TYPE_BANNER = "3"
    const val TYPE_STREAM = "4"
    const val TYPE_FULL_SCREEN_V = "5"
    const val TYPE_DRAW_STREAM = "6"
    const val TYPE_REWARD = "7"

    const val retryFrequency = 2
    /**
     * Evaluates to 1800.
     */
    const val minTimeOut = 30 * 60

    const val YOUE_AD_SDK = "UEAds: "
}
