/*
 * Returns the running app's package name, read from the given Context.
 */
package com.brabevel.yesdk.utils

import android.content.Context

object AppUtils {
    fun getPackageName(context: Context): String = context.packageName
}
