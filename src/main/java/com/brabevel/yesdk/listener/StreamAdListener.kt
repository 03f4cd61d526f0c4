/*
 * Delivers loaded stream ads as a list, or an error with nullable code and message.
 */
package com.brabevel.yesdk.listener

import java.util.ArrayList

interface StreamAdListener {
    fun onAdLoaded(ads: ArrayList<StreamAdExpress>)
    fun onError(errorCode: Int?, msg: String?)
}
