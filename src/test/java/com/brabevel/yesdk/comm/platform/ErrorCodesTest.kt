/*
 * Checks the error-code tables. Each YYError must have a distinct code, the member and top-level
 * getErrorCode must agree, and 1000 must not be used. The unknown-platform entries must sit at
 * 6011 to 6071 in steps of ten, and OneWay errors must map onto 7001 to 7013 in enum order.
 */
package com.brabevel.yesdk.comm.platform

import com.brabevel.yesdk.comm.platform.ow.getOWSdkError
import mobi.oneway.export.enums.OnewaySdkError
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorCodesTest {

    @Test
    fun everySdkErrorHasItsOwnCodeWithUnknownPlatformsAt60x1() {
        val codes = YYError.values().map { it.getErrorCode() }
        assertEquals(YYError.values().map { getErrorCode(it) }, codes)
        assertEquals(codes.size, codes.toSet().size)
        assertEquals(false, codes.contains(1000))
        assertEquals(
            listOf(6011, 6021, 6031, 6041, 6051, 6061, 6071),
            YYError.values().filter { it.name.endsWith("UNKNOWN_PLATFORM") }.map { getErrorCode(it) }
        )
    }

    @Test
    fun oneWayErrorsMapTo7001Through7013InOrder() {
        assertEquals((7001..7013).toList(), OnewaySdkError.values().map { getOWSdkError(it) })
    }
}
