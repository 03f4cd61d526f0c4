/*
 * Init check response; data holds one optional string per numbered JSON key.
 */
package com.brabevel.yesdk.comm.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InitCheckMode(val code: Int, val data: Data?, val msg: String?) {
    /**
     * SerializedName ties each numeric JSON key to a named field; a missing key leaves its field
     * null.
     */
    data class Data(
            @SerializedName("1") val cjs: String?,
            @SerializedName("2") val gdt: String?,
            @SerializedName("4") val bd: String?,
            @SerializedName("5") val mtg: String?,
            @SerializedName("5_key") val mtgKey: String?,
            @SerializedName("7") val ow: String?,
            @SerializedName("8") val imb: String?
    )
}
