package com.brabevel.yesdk.comm.event

import androidx.annotation.MainThread

/**
 * Result callback for a network request; exactly one of onFailed or onSuccess is expected per
 * request, and both are annotated to run on the main thread.
 */
interface UENetworkResult<T> {

    @MainThread
    fun onFailed(errorCode: Int, e: Exception?)

    @MainThread
    fun onSuccess(result: T)

}
