/*
 * Builds a UEAdConfig through chained setters on mutable fields whose starting values match
 * AdPlacement's defaults. Each setter stores its argument unchecked and returns this. build then
 * constructs a new config from the current fields, stores it, and returns it.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.ad.YOUEAdConstants

class UEAdManager {

    /**
     * Assigned only in build, where it takes the most recently built config.
     */
    private lateinit var config: UEAdConfig

    private var id = ""
    private var data = ""
    private var width = 500f
    private var height = 500f
    private var orientation = 1
    private var scenes = YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES
    private var msg = "Custom"
    private var minVideoDuration = 5
    private var maxVideoDuration = 61
    private var mCount = 1
    private var canPause = true

    fun setUserID(id: String): UEAdManager {
        this.id = id
        return this
    }

    fun setCustomData(data: String): UEAdManager {
        this.data = data
        return this
    }

    /**
     * Sets the requested Ad size.
     *
     * @param width  requested width
     * @param height requested height
     */
    fun setExpressViewAcceptedSize(width: Float, height: Float): UEAdManager {
        this.width = width
        this.height = height
        return this
    }

    fun setOrientation(orientation: Int): UEAdManager {
        this.orientation = orientation
        return this
    }

    /**
     * Scene and message replace the default pair together.
     */
    fun setScenes(scenes: YOUEAdConstants.RitScenes, msg: String): UEAdManager {
        this.scenes = scenes
        this.msg = msg
        return this
    }

    fun setMinVideoDuration(min: Int): UEAdManager {
        this.minVideoDuration = min
        return this
    }

    fun setMaxVideoDuration(max: Int): UEAdManager {
        this.maxVideoDuration = max
        return this
    }

    fun setAdCount(count: Int): UEAdManager {
        this.mCount = count
        return this
    }

    fun setCanInterruptVideoPlay(pause: Boolean): UEAdManager {
        this.canPause = pause
        return this
    }

    fun build(): UEAdConfig {
        // The arguments are positional and must follow UEAdConfig's constructor order. Width and
        // height are both Float, so swapping them would still compile.
        config = UEAdConfig(
            id,
            data,
            orientation,
            width,
            height,
            scenes,
            msg,
            minVideoDuration,
            maxVideoDuration,
            mCount,
            canPause
        )
        return config
    }


}
