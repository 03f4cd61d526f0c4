/*
 * Splash ad response: code, message and nullable data.
 */
package com.brabevel.yesdk.comm.bean

import androidx.annotation.Keep

/**
 *    开屏
 */
@Keep
data class SplashAdMode(
    val code: Int,
    val `data`: Data?,
    val msg: String?
) {
    /**
     * Unlike app_id and ad_id, unit_id and api_key may be null.
     */
    data class Data(
        val app_id: String,
        val ad_id: String,
        val unit_id: String?,
        val api_key: String?,
        val platform: Int,
        val ad_type: Int
    )
}
