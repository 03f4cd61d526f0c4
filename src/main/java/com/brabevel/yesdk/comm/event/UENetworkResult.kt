/*
 * Typed result callback: a nullable success value, or an error code plus an optional exception,
 * delivered on the main thread.
 */
package com.brabevel.yesdk.comm.event

import androidx.annotation.MainThread

abstract class UENetworkResult<T> {

    @MainThread
    abstract fun onFailed(errorCode: Int, e: Exception?)

    @MainThread
    abstract fun onSuccess(result: T?)

}
