package com.brabevel.yesdk.utils

import android.app.Activity
import android.os.Build
import android.view.View

object StatusUtils {
    /**
     * @param fullScreen hides the status bar
     * @param darkText dark status bar icons on a light page (Android 6.0+)
     */
    @Suppress("DEPRECATION")
    fun setSystemStatus(activity: Activity, fullScreen: Boolean, darkText: Boolean) {
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (fullScreen) flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
        // The light status bar flag exists only from API 23. Older versions keep light icons.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Assigns the flags rather than adding to them, so any flags set earlier are cleared.
        activity.window.decorView.systemUiVisibility = flags
    }
}
