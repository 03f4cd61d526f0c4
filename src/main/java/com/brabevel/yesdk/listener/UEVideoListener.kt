/*
 * Callbacks for a feed ad's video: load, error codes, play, pause, completion, progress and retry.
 */
package com.brabevel.yesdk.listener

/**
 * 信息流视频事件
 */
interface UEVideoListener {
    fun onVideoAdLoad()
    fun onVideoAdError(errorCode: Int, extraCode: Int)
    fun onVideoAdStartPlay()
    fun onVideoAdPaused()
    fun onVideoAdComplete()
    fun onProgressUpdate(current: Long, duration: Long)
    fun onClickRetry()
}
