package com.brabevel.yesdk.utils

/**
 * 参数校验: each check fails with the given message.
 */
object EffectiveConfirm {
    fun confirm(valid: Boolean, msg: String) {
        // Throws IllegalArgumentException with msg when valid is false.
        require(valid) { msg }
    }

    /** Fails when the value is null, empty or blank. */
    fun confirm(value: String?, msg: String) {
        require(!value.isNullOrBlank()) { msg }
    }

    /**
     * Returns Nothing, so it can stand where a value is expected.
     */
    fun confirm(msg: String): Nothing = throw IllegalArgumentException(msg)
}
