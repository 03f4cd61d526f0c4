/*
 * Describes one ad request as an immutable value, AdPlacement, whose constructor defaults double
 * as the starting values of its nested Builder. The Builder keeps one mutable field per property,
 * seeded from a default AdPlacement. Chained setters overwrite those fields, and build copies the
 * default instance with all sixteen current values. Because of that, setters may be called in any
 * order, and build may be called any number of times.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.ad.YOUEAdConstants

/**
 * This class wraps placement information for a generic Ad Placement.
 */
data class AdPlacement(val adID: String = "",
                       val userID: String = "",
                       val customData: String = "",
                       val orientation: Int = 1,
                       val width: Float = 500f,
                       val height: Float = 500f,
                       val scenes: YOUEAdConstants.RitScenes = YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES,
                       val msg: String = "Custom",
                       val minVideoDuration: Int = 5,
                       val maxVideoDuration: Int = 61,
                       val AdCount: Int = 1,
                       val canPause: Boolean = true,
                       val isCarousel: Boolean = false,
                       val vertical: Boolean = true,
                       val isCustomSkip: Boolean = false,
                       val adTimeOut: Int = 3500
){

    /**
     * This Builder class allows you to construct an [AdPlacement] object.
     * Each of the constituent components are optional, and the [build] method
     * is invoked to construct the completed [AdPlacement] object.
     **/
    class Builder {
        /**
         * A default instance whose values seed the fields below. build copies it rather than
         * changing it, so it always keeps the constructor defaults.
         */
        private var placement = AdPlacement()
        /**
         * Each field starts at the matching AdPlacement default, so an unset property keeps it:
         * adTimeOut stays 3500, width and height stay 500f, and the video durations stay 5 and 61.
         */
        private var adId = placement.adID
        private var customUserId = placement.userID
        private var customData = placement.customData
        private var width = placement.width
        private var height = placement.height
        private var orientation = placement.orientation
        private var scenes = placement.scenes
        private var msg = placement.msg
        private var minVideoDuration = placement.minVideoDuration
        private var maxVideoDuration = placement.maxVideoDuration
        private var mCount = placement.AdCount
        private var canPause = placement.canPause
        private var isCarousel = placement.isCarousel
        private var isVertical = placement.vertical
        private var customSkip = placement.isCustomSkip
        private var timeOut = placement.adTimeOut

        /**
         * Setters store their argument without any check and return the same Builder for chaining,
         * so an empty id is kept as given.
         */
        fun setAdId(id: String): Builder {
            this.adId = id
            return this
        }

        fun isCarousel(carousel: Boolean): Builder {
            isCarousel = carousel
            return this
        }

        fun isCustomSkip(isCustomSkip: Boolean): Builder {
            customSkip = isCustomSkip
            return this
        }

        fun setTimeOut(adTimeOut: Int): Builder {
            timeOut = adTimeOut
            return this
        }

        fun setUserID(id: String): Builder {
            this.customUserId = id
            return this
        }

        fun setCustomData(data: String): Builder {
            this.customData = data
            return this
        }
        /**
         * Sets the requested Ad size.
         *
         * @param width  requested width
         * @param height requested height
         */
        fun setExpressViewAcceptedSize(width: Float, height: Float): Builder {
            // Any Float is accepted here, including zero or negative sizes.
            this.width = width
            this.height = height
            return this
        }
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * Scene and message are set together, so the default pair of CUSTOMIZE_SCENES and "Custom"
         * is always replaced as a whole.
         */
        fun setScenes(scenes: YOUEAdConstants.RitScenes, msg: String): Builder {
            this.scenes = scenes
            this.msg = msg
            return this
        }

        /**
         * This is not compared with maxVideoDuration, so a minimum above the maximum passes
         * unchanged into the built placement.
         */
        fun setMinVideoDuration(min: Int): Builder {
            minVideoDuration = min
            return this
        }

        fun setMaxVideoDuration(max: Int): Builder {
            maxVideoDuration = max
            return this
        }

        /**
         * The count is stored unchecked, so zero or a negative count reaches the built placement
         * as given.
         */
        fun setAdCount(count: Int): Builder {
            mCount = count
            return this
        }

        fun setCanInterruptVideoPlay(pause: Boolean): Builder {
            this.canPause = pause
            return this
        }

        fun isVertical(vertical: Boolean): Builder {
            isVertical = vertical
            return this
        }


        /**
         * Every constructor property is passed to copy, so the result depends only on the builder
         * fields. For example, Builder().setAdId("a").setAdCount(2).build() equals
         * AdPlacement(adID = "a", AdCount = 2). Each call returns a new instance with the current
         * values, so later setter calls leave earlier results unchanged.
         */
        fun build(): AdPlacement {
            return placement.copy(
                adID = adId,
                userID = customUserId,
                customData = customData,
                orientation = orientation,
                width = width,
                height = height,
                scenes = scenes,
                msg = msg,
                minVideoDuration = minVideoDuration,
                maxVideoDuration = maxVideoDuration,
                AdCount = mCount,
                canPause = canPause,
                isCarousel = isCarousel,
                isCustomSkip = customSkip,
                vertical = isVertical,
                adTimeOut = timeOut
            )
        }

    }
}
