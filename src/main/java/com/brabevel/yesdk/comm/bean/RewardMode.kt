/*
 * Holds a reward ad response; data may be null, so callers must check it first.
 */
package com.brabevel.yesdk.comm.bean

data class RewardMode(
    val code: Int,
    val data: Data?,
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
