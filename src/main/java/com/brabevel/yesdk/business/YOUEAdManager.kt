/*
 * Fluent builder that collects SDK settings and turns them into a YOUEAdConfig. Each setter
 * overwrites one private field and returns this, so calls chain in any order. Unset fields keep
 * the same defaults as YOUEAdConfig, except appId and appName, which start empty.
 */
package com.brabevel.yesdk.business

import androidx.annotation.Keep
import com.brabevel.yesdk.comm.Constants

@Keep
class YOUEAdManager {


    private lateinit var config: YOUEAdConfig
    private var isDeBug = false
    private var isMultiProcess = false
    private var appId = ""
    private var appName = ""
    private var mChannel = Constants.M_PLATFORM
    private var allowLocation = true

    fun appId(key: String): YOUEAdManager {
        this.appId = key
        return this
    }

    fun appName(name: String): YOUEAdManager {
        this.appName = name
        return this
    }

    fun setChannel(channel: Int): YOUEAdManager {
        mChannel = channel
        return this
    }

    fun deBug(isDeBug: Boolean): YOUEAdManager {
        this.isDeBug = isDeBug
        return this
    }

    fun allowLocation(isAllowed: Boolean): YOUEAdManager {
        this.allowLocation = isAllowed
        return this
    }

    fun supportMultiProcess(isMultiProcess: Boolean): YOUEAdManager {
        this.isMultiProcess = isMultiProcess
        return this
    }

    /**
     * Each call creates a fresh config, so later setter calls leave configs already returned
     * untouched.
     */
    fun build(): YOUEAdConfig {
        config =
            YOUEAdConfig(appId, appName, mChannel, isDeBug, isMultiProcess, allowLocation)
        return config
    }
}
