/*
 * Holds a finished ad configuration as an immutable value with no defaults, so all eleven
 * properties must be supplied, as UEAdManager.build does positionally.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.ad.YOUEAdConstants

data class UEAdConfig(val userID: String,
                      val customData: String,
                      val orientation: Int,
                      val width: Float,
                      val height: Float,
                      val scenes: YOUEAdConstants.RitScenes,
                      val msg: String,
                      val minVideoDuration: Int,
                      val maxVideoDuration: Int,
                      val AdCount: Int,
                      val canPause: Boolean
)
