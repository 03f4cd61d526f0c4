/*
 * Declares the callbacks a banner ad reports to the host app: load with its view, show, click,
 * close, overlays, dislike steps and errors.
 */
package com.brabevel.yesdk.listener

import android.view.View

import androidx.annotation.Keep

@Keep
interface BannerAdListener {
    fun onAdCloseOverLay()
    fun onClicked()
    fun onClosed()
    fun onDislikeCanceled()
    fun onDislikeSelected(code: Int, msg: String?)
    fun onDislikeShow()
    fun onError(code: Int?, message: String?)
    fun onLoaded(view: View?)
    fun onShow()
    fun onShowAdOverLay()
}
