package com.brabevel.yesdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SDK 缓存: ids and last platforms, all in one preferences file.
 */
object SpUtils {
    /**
     * Renaming this file loses every id already cached on installed apps.
     */
    private const val SP_NAME = "youe_ad_sdk"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** null when the key was never saved */
    fun getString(context: Context, key: String): String? = sp(context).getString(key, null)

    fun saveString(context: Context, key: String, value: String) {
        // apply writes to disk in the background; a read straight after still sees the new value.
        sp(context).edit().putString(key, value).apply()
    }

    /** 0 when the key was never saved */
    fun getInt(context: Context, key: String): Int = sp(context).getInt(key, 0)

    fun saveInt(context: Context, key: String, value: Int) {
        sp(context).edit().putInt(key, value).apply()
    }
}
