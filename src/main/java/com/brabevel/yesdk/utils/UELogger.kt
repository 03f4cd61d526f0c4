/*
 * Sends messages at four levels to Android's log under the tag UEAds, which the tests read back.
 */
package com.brabevel.yesdk.utils

import android.util.Log

object UELogger {
    private const val TAG = "UEAds"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
