/*
 * Callbacks for a full-screen video ad's lifecycle, from load and cache to skip, completion and
 * close.
 */
package com.brabevel.yesdk.listener

interface FullVideoListener : YYAdListener {

    fun onAdShow()
    fun onAdLoaded()
    fun onAdCached()
    fun onAdSkipped()
    fun onAdClicked()
    fun onAdComplete()
    fun onAdClosed()
}
