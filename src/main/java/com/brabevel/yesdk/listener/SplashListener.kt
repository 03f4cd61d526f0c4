/*
 * Callbacks a splash ad reports: show, cancel, click, timeout and errors with nullable code and
 * message.
 */
package com.brabevel.yesdk.listener

import androidx.annotation.Keep

@Keep
interface SplashListener {
    fun onAdShow()
    fun onAdCanceled()
    fun onAdClicked()
    fun onError(code: Int?, msg: String?)
    fun onTimeOut()
}
