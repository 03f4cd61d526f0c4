package com.brabevel.yesdk.comm.network

internal object URL {
    //tip 正式服
    private const val BASE_URL = "https://api.adserver.example/"

    //tip 测试服
    private const val DEBUG_URL = "https://demo.testserver.example/"

    //tip true 正式
    private var release = true

    //开屏广告
    const val SPLASH = "ad/api/opening"

    //激励视频
    const val REWARD = "ad/api/incentive_video"

    //banner广告
    const val BANNER = "ad/api/banner"

    //插屏广告
    const val INTERSTITIAL = "ad/api/screen"

    //全屏视频广告
    const val FULLSCREEN_VIDEO = "ad/api/full_screen"

    //信息流广告
    const val STREAM = "ad/api/stream"

    //Draw信息流广告
    const val DRAW_STREAM = "ad/api/draw_info_stream"

    //自渲染
    const val CUSTOM_AD = "ad/api/customAd"

    //获取app id
    const val INIT = "ad/api/getAppId"

    fun BaseUrl(url: String): String {
        val base: StringBuilder = StringBuilder()
        // The release flag is private and never changed here, so the release base is always used;
        // the system property yesdk.base.url, when set, takes its place.
        if (release) {
            base.append(System.getProperty("yesdk.base.url", BASE_URL))
        } else {
            base.append(DEBUG_URL)
        }
        return base.append(url).toString()
    }
}
