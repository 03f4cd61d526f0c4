/*
 * Callbacks for a rewarded video ad, covering load, cache, show, completion, bar clicks, skip,
 * close, errors and the reward result.
 */
package com.brabevel.yesdk.listener

interface RewardListener {
    fun onADLoaded()
    fun onReward(
        verify: Boolean?,
        rewardAmount: Int?,
        rewardName: String?,
        errorCode: Int?,
        errorMsg: String?,
        map: Map<String, @JvmSuppressWildcards Any>?
    )

    fun onADShow()
    fun onADComplete()
    fun onVideoCached()
    fun onError(errorCode: Int?, msg: String?)
    fun onClosed()
    fun onVideoBarClick()
    fun onSKipVideo()
}
