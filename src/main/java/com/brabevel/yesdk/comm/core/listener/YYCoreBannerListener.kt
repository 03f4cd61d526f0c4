/*
 * Contract for a banner ad view: load an image with its click target, expose the view, release it.
 */
package com.brabevel.yesdk.comm.core.listener

import android.view.ViewGroup

public interface YYCoreBannerListener {
    public fun loadResource(imgUrl: String, link: String?, jumpType: Int?)
    public fun getView(): ViewGroup
    public fun destroy()
}
