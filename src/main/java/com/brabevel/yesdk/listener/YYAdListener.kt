package com.brabevel.yesdk.listener

/**
 * description: 如有回调错误信息，则 [onError] 是所有广告位加载的回调错误的总管
 * @see onError
 */
interface YYAdListener {
   /**
    * Both arguments may be null; implementations must handle that.
    */
   fun onError(error: Int?, msg: String?)
}
