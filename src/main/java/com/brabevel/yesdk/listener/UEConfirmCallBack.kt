/*
 * Two-way answer a confirmation prompt sends back, confirmed or cancelled.
 */
package com.brabevel.yesdk.listener

interface UEConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}
