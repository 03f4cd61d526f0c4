/*
 * Exposes UnifiedInterstitialMediaListener, unchanged, under this SDK's listener package for
 * interstitial media events.
 */
package com.brabevel.yesdk.listener

import androidx.annotation.Keep

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener

@Keep
interface InterstitialMediaListener : UnifiedInterstitialMediaListener
