/*
 * Per-ad callbacks for a stream ad: show, click, close, and whether rendering succeeded or failed.
 */
package com.brabevel.yesdk.listener

interface StreamAdInteractionListener {
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed()
    fun onRenderFailed(code: Int?, msg: String?)
    fun onRenderSuccess()
}
