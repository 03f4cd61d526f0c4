/*
 * Holds an interstitial ad response: status code, optional message and nullable ad settings.
 */
package com.brabevel.yesdk.comm.bean

import androidx.annotation.Keep

@Keep
data class InterstitialAdMode(
    val code: Int,
    val msg: String?,
    val data: Data?
) {
    data class Data(
        val app_id: String,
        val ad_id: String,
        val platform: Int,
        val ad_type: Int
    )
}
