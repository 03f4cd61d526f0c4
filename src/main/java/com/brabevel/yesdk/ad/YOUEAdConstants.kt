package com.brabevel.yesdk.ad

import com.bytedance.sdk.openadsdk.TTAdConstant

object YOUEAdConstants {
    /**
     * 激励视频场景; mScenes is the csj scene it stands for.
     */
    enum class RitScenes(val mScenes: TTAdConstant.RitScenes) {
        /**
         * The only scene so far; each entry carries the csj value it maps to.
         */
        CUSTOMIZE_SCENES(TTAdConstant.RitScenes.CUSTOMIZE_SCENES)
    }
}
