/*
 * Full screen ad response with the same Data fields as BannerAdMode; data and msg may be null.
 */
package com.brabevel.yesdk.comm.bean

data class FullScreenMode(
        val code: Int,
        val `data`: Data?,
        val msg: String?
) {
    data class Data(
            val app_id: String,
            val ad_id: String,
            val unit_id: String?,
            val api_key: String?,
            val platform: Int,
            val ad_type: Int
    )
}
