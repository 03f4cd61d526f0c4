/*
 * Checks that each builder maps every setter onto the matching constructor parameter of its config
 * class, by comparing built objects with directly constructed ones through data class equality.
 * Builders given few or no setters must leave the remaining fields at the constructor defaults.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.ad.YOUEAdConstants
import org.junit.Assert.assertEquals
import org.junit.Test

class BuildersTest {

    @Test
    fun youeAdManagerBuildsTheConfigItWasGiven() {
        assertEquals(
            YOUEAdConfig("app", "name", 2, isDeBug = true, isMultiProcess = true, allowLocation = false),
            YOUEAdManager().appId("app").appName("name").setChannel(2).deBug(true)
                .supportMultiProcess(true).allowLocation(false).build()
        )
        // With no setters, the manager gives an empty app id and name and the defaults for every
        // other field.
        assertEquals(YOUEAdConfig("", ""), YOUEAdManager().build())
    }

    @Test
    fun adPlacementBuilderSetsEveryFieldAndKeepsTheDefaultsOfTheRest() {
        val scenes = YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES
        // The positional arguments fix the field order: for example, 320f and 50f from
        // setExpressViewAcceptedSize must land as the fifth and sixth values, and setScenes
        // supplies both the scenes value and its message.
        assertEquals(
            AdPlacement("id", "user", "data", 2, 320f, 50f, scenes, "msg", 6, 30, 3, false, true, false, true, 5000),
            AdPlacement.Builder().setAdId("id").setUserID("user").setCustomData("data").setOrientation(2)
                .setExpressViewAcceptedSize(320f, 50f).setScenes(scenes, "msg").setMinVideoDuration(6)
                .setMaxVideoDuration(30).setAdCount(3).setCanInterruptVideoPlay(false).isCarousel(true)
                .isVertical(false).isCustomSkip(true).setTimeOut(5000).build()
        )
        // Only the id is set, so every other field must equal the AdPlacement default.
        assertEquals(AdPlacement(adID = "id"), AdPlacement.Builder().setAdId("id").build())
    }

    @Test
    fun ueAdManagerBuildsTheConfigItWasGiven() {
        val scenes = YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES
        assertEquals(
            UEAdConfig("user", "data", 2, 320f, 50f, scenes, "msg", 6, 30, 3, false),
            UEAdManager().setUserID("user").setCustomData("data").setOrientation(2)
                .setExpressViewAcceptedSize(320f, 50f).setScenes(scenes, "msg").setMinVideoDuration(6)
                .setMaxVideoDuration(30).setAdCount(3).setCanInterruptVideoPlay(false).build()
        )
    }
}
