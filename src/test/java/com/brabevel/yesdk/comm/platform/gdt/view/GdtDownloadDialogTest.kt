/*
 * Checks that the download-confirm dialog opened by the splash, banner and reward controllers
 * turns each way of closing it into one call on the DownloadConfirmCallBack. The positive button
 * confirms, while the negative button and back both cancel. calls collects these in order across
 * all three controllers, and shown takes the newest dialog and checks that it is visible with the
 * info url as its message. With a null context, no dialog appears and the callback is never
 * called.
 */
package com.brabevel.yesdk.comm.platform.gdt.view

import android.app.AlertDialog
import android.app.Application
import com.brabevel.yesdk.TestAds
import com.brabevel.yesdk.TestAds.idleFor
import com.brabevel.yesdk.comm.platform.gdt.TXBannerController
import com.brabevel.yesdk.comm.platform.gdt.TXRewardController
import com.brabevel.yesdk.comm.platform.gdt.TXSplashController
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GdtDownloadDialogTest {
    private val calls = mutableListOf<String>()
    private val callback = object : DownloadConfirmCallBack {
        override fun onConfirm() { calls += "confirm" }
        override fun onCancel() { calls += "cancel" }
    }
    private val info = "http://127.0.0.1/app_info"

    private fun shown(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog().also {
        assertTrue(it.isShowing)
        assertEquals(info, shadowOf(it).message)
    }

    @Test
    fun theProxiesShowTheDialogAndConfirmOrCancelReachTheCallback() {
        val activity = TestAds.activity()
        TXSplashController().setDownloadDialog(activity, info, callback)
        val confirm = shown()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs pending main-looper tasks before the dialog and callback are checked.
        idleFor(0)
        assertFalse(confirm.isShowing)
        assertEquals(listOf("confirm"), calls)

        TXBannerController().setDownloadDialog(activity, info, callback)
        shown().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleFor(0)
        assertEquals(listOf("confirm", "cancel"), calls)

        TXRewardController().setDownloadDialog(activity, info, callback)
        // Back counts as a cancel, which gives the third entry.
        shown().onBackPressed()
        idleFor(0)
        assertEquals(listOf("confirm", "cancel", "cancel"), calls)
    }

    @Test
    fun withoutAContextNoDialogShows() {
        // A null context must neither show a dialog nor call the callback.
        TXSplashController().setDownloadDialog(null, info, callback)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(emptyList<String>(), calls)
    }
}
