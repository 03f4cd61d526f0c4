/*
 * Describes one loaded stream ad: its view, image mode and render step. All five setters have
 * empty default bodies, so an implementation overrides only the listeners it supports, while
 * getStreamView, getImgMode, destroy and render must be provided.
 */
package com.brabevel.yesdk.listener

import android.view.View

interface StreamAdExpress {

    /**
     * May return null.
     */
    fun getStreamView(): View?

    fun destroy()

    fun getImgMode(): Int

    fun setDownloadConfirmListener() {}

    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

    fun setStreamVideoAdListener(videoListener: UEVideoListener) {}

    fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {}

    fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {}

    fun render()
}
