package com.brabevel.yesdk.comm.platform.gdt.view

import android.app.AlertDialog
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * GDT 下载确认: shows the app's info address; confirm and cancel answer the SDK's callback.
 */
internal class GdtDownloadDialog(
    context: Context,
    infoUrl: String?,
    private val callback: DownloadConfirmCallBack?
) : AlertDialog(context) {

    init {
        setTitle("Download")
        setMessage(infoUrl)
        setButton(BUTTON_POSITIVE, "Confirm") { _, _ -> callback?.onConfirm() }
        setButton(BUTTON_NEGATIVE, "Cancel") { _, _ -> callback?.onCancel() }
        // Back or an outside touch cancels the dialog. This reports it to the SDK the same way as
        // the Cancel button.
        setOnCancelListener { callback?.onCancel() }
    }
}
