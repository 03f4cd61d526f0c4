/*
 * Defines the SDK's error identifiers, grouped by ad format and ad network, and maps each one to
 * the integer code that the platform controllers write to logs and pass to error callbacks. The
 * private table is the only source of codes. The top-level getErrorCode reads that table, and the
 * extension form hands off to it, so callers can write either getErrorCode(x) or x.getErrorCode().
 */
package com.brabevel.yesdk.comm.platform

/**
 * 错误码
 */
enum class YYError {
    //开屏

    SP_UNKNOWN_PLATFORM, SP_ILLEGAL_SIZE, SP_BD_AD_FAILED, SP_IMB_AD_FAILED,

    // 插屏
    INTS_UNKNOWN_PLATFORM, INTS_TX_RENDER_FAILED, INTS_BD_AD_FAILED, INTS_IMB_FAILED,

    //Banner
    BAN_UNKNOWN_PLATFORM, BAN_TT_NO_DATA, BAN_BD_AD_FAILED, BAN_MTG_AD_FAILED, BAN_IMB_FAILED,

    //信息流
    STM_UNKNOWN_PLATFORM, STM_TT_NO_DATA, STM_TX_NO_DATA, STM_TX_RENDER_FAILED,

    //全屏视频
    FCV_UNKNOWN_PLATFORM, FCV_TX_RENDER_FAILED, FCV_MTG_SHOW_FAILED, FCV_MTG_LOAD_FAILED, FCV_OW_VIDEO_ERROR,

    D_STM_UNKNOWN_PLATFORM, D_STM_TT_NO_DATA,

    //激励视频
    RWD_UNKNOWN_PLATFORM, RWD_TT_VIDEO_ERROR, RWD_BD_AD_FAILED, RWD_BD_VIDEO_DOWNLOAD_FAILED,RWD_MTG_LOAD_FAILED,RWD_MTG_SHOW_FAILED,RWD_OW_VIDEO_ERROR,
}

/**
 * Each of the 31 enum constants has a row here. A constant added without a row gets the fallback
 * code 1000 from getErrorCode and causes no error.
 */
private val sdkError: Map<YYError, Int> = mapOf(

    YYError.SP_UNKNOWN_PLATFORM to 6011,
    YYError.SP_ILLEGAL_SIZE to 4013,
    YYError.SP_BD_AD_FAILED to 4101,
    YYError.SP_IMB_AD_FAILED to 8101,

    YYError.INTS_UNKNOWN_PLATFORM to 6021,
    YYError.INTS_TX_RENDER_FAILED to 2202,
    YYError.INTS_BD_AD_FAILED to 4202,
    YYError.INTS_IMB_FAILED to 8201,

    YYError.BAN_UNKNOWN_PLATFORM to 6031,
    YYError.BAN_TT_NO_DATA to 1301,
    YYError.BAN_BD_AD_FAILED to 4301,
    YYError.BAN_MTG_AD_FAILED to 5301,
    YYError.BAN_IMB_FAILED to 8301,

    YYError.STM_UNKNOWN_PLATFORM to 6041,
    YYError.STM_TT_NO_DATA to 1401,
    YYError.STM_TX_NO_DATA to 2401,
    YYError.STM_TX_RENDER_FAILED to 2402,

    YYError.FCV_UNKNOWN_PLATFORM to 6051,
    YYError.FCV_TX_RENDER_FAILED to 2502,
    YYError.FCV_MTG_SHOW_FAILED to 5501,
    YYError.FCV_MTG_LOAD_FAILED to 5502,
    YYError.FCV_OW_VIDEO_ERROR to 7052,

    YYError.D_STM_UNKNOWN_PLATFORM to 6061,
    YYError.D_STM_TT_NO_DATA to 1601,

    YYError.RWD_UNKNOWN_PLATFORM to 6071,
    YYError.RWD_TT_VIDEO_ERROR to 1701,
    YYError.RWD_BD_AD_FAILED to 4701,
    YYError.RWD_BD_VIDEO_DOWNLOAD_FAILED to 4702,
    YYError.RWD_MTG_LOAD_FAILED to 5701,
    YYError.RWD_MTG_SHOW_FAILED to 5702,
    YYError.RWD_OW_VIDEO_ERROR to 7072,

    )


/**
 * 获取SDK错误码
 */
fun getErrorCode(type: YYError): Int {
    // A missing key returns the default 1000 instead of throwing. For example, SP_ILLEGAL_SIZE
    // returns 4013.
    return sdkError[type] ?: 1000
}

/**
 * On the JVM both functions would compile to a static getErrorCode(YYError), because the extension
 * receiver becomes the first parameter. The distinct JVM name prevents that signature clash.
 */
@JvmName("getErrorCodeOf")
fun YYError.getErrorCode(): Int = getErrorCode(this)
