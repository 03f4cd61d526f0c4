/*
 * Asks the host to confirm a download from an Activity, replying through UEConfirmCallBack.
 */
package com.brabevel.yesdk.listener

import android.app.Activity

interface UEDownloadConfirmListener {
    fun onDownloadConfirm(context: Activity, callback: UEConfirmCallBack)
}
