/*
 * Translates OneWay SDK error enums into the 7000-range numeric codes that the OW controllers pass
 * to mEvent.onError.
 */
package com.brabevel.yesdk.comm.platform.ow

import mobi.oneway.export.enums.OnewaySdkError

// Unmapped OneWay errors fall back to 7000
fun getOWSdkError(errorEnum: OnewaySdkError): Int {
    // For example, LOAD_ERROR yields 7013 and CAMPAIGN_NO_FILL yields 7012.
    return sdkError[errorEnum] ?: 7000
}

/**
 * Codes run from 7001 to 7013 in the order listed, which keeps 7000 apart for the fallback.
 */
private val sdkError = mapOf(
    OnewaySdkError.NOT_CONFIGURED to 7001,
    OnewaySdkError.NOT_INITIALIZED to 7002,
    OnewaySdkError.INITIALIZE_FAILED to 7003,
    OnewaySdkError.INVALID_ARGUMENT to 7004,
    OnewaySdkError.VIDEO_PLAYER_ERROR to 7005,
    OnewaySdkError.INIT_SANITY_CHECK_FAIL to 7006,
    OnewaySdkError.AD_BLOCKER_DETECTED to 7007,
    OnewaySdkError.FILE_IO_ERROR to 7008,
    OnewaySdkError.DEVICE_ID_ERROR to 7009,
    OnewaySdkError.SHOW_ERROR to 7010,
    OnewaySdkError.INTERNAL_ERROR to 7011,
    OnewaySdkError.CAMPAIGN_NO_FILL to 7012,
    OnewaySdkError.LOAD_ERROR to 7013
)
