package com.brabevel.yesdk.comm.bean

import androidx.annotation.Keep
import com.c.a.a.c

@Keep
data class InitCheckMode(val code: Int, val data: Data?, val msg: String?) {
    /**
     * Every entry is nullable, so any one may be absent independently.
     */
    data class Data(
            @c(a = "1") val cjs: String?,
            @c(a = "2") val gdt: String?,
            @c(a = "4") val bd: String?,
            @c(a = "5") val mtg: String?,
            @c(a = "5_key") val mtgKey: String?,
            @c(a = "7") val ow: String?,
            @c(a = "8") val imb: String?
    )
}
