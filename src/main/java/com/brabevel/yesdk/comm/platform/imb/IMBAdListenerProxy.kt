/*
 * Callbacks both controllers implement to receive InMobi native ad events; onLoaded defaults to a
 * no-op.
 */
package com.brabevel.yesdk.comm.platform.imb

import com.inmobi.ads.InMobiNative

/** 回调适配器 */
interface IMBAdListenerProxy {
    fun onError(msg: String)
    fun onShow()
    fun onLoaded() { }
    fun onCached(inMobiNative: InMobiNative?)
    fun onClick()
    fun onClosed()
}
