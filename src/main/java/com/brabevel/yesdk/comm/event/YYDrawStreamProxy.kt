/*
 * Base for a draw-style stream ad source. setConfig stores the activity, placement, listener and
 * event sink, and subclasses fetch ads through load and can report failures through mEvent.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdListener

/**
 * DrawStream 渠道入口 + 核心事件机制
 * */
abstract class YYDrawStreamProxy {

    val tag = "draw native streamAds"
    lateinit var mPlacement: AdPlacement
    lateinit var mAdListener: StreamAdListener
    lateinit var mEvent: UEEventListener
    lateinit var context: Activity

    /**
     * Call this before load: every field here is lateinit and throws if it is read while unset.
     */
    fun setConfig(
        context: Activity,
        placement: AdPlacement,
        adListener: StreamAdListener,
        event: UEEventListener
    ) {
        this.context = context
        this.mPlacement = placement
        this.mAdListener = adListener
        this.mEvent = event
    }

    abstract fun load(id: String)

    /**
     * code and msg are nullable, so an error can be reported without details.
     */
    interface UEEventListener {
        fun onError(errorP: Int, code: Int?, msg: String?)
    }

}
