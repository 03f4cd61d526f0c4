/*
 * Contract for a splash ad view: load an image with an optional link and jump type, expose the
 * view, report view errors.
 */
package com.brabevel.yesdk.comm.core.listener

import android.view.View

public interface YYCoreSplashListener {
    public fun loadResource(filePath: String, link: String?, jumpType: Int?)
    public fun getView(): View

    public interface YYCoreSplashEvent {
        public fun onViewError()
    }
}
