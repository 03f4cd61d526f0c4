/*
 * Immutable settings for initializing the ad SDK, with channel defaulting to M_PLATFORM.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.comm.Constants

data class YOUEAdConfig(
    val appId: String,
    val appName: String,
    val channel: Int = Constants.M_PLATFORM,
    val isDeBug: Boolean = false,
    val isMultiProcess: Boolean = false,
    val allowLocation: Boolean = true,
)
