/*
 * Interstitial ad lifecycle callbacks: load, cache, show, click, video completion and close, with
 * errors from YYAdListener.
 */
package com.brabevel.yesdk.listener

import androidx.annotation.Keep

@Keep
interface InterstitialAdListener : YYAdListener {
    fun onAdShow()
    fun onAdLoaded()
    fun onAdCached()
    fun onAdClicked()
    fun onVideoComplete()
    fun onAdClosed()
}
