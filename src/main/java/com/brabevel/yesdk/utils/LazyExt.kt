package com.brabevel.yesdk.utils

import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

/**
 * Whether a `by lazy` property has been created yet, without creating it:
 * `holder::mCSplash.isInitialized` or `this::mTTStream.isInitialized()`.
 */
val KProperty0<*>.isInitialized: Boolean
    @JvmName("isLazyInitialized")
    get() {
        // Needed to read the delegate of a private property.
        isAccessible = true
        // Throws ClassCastException when the property is not declared with by lazy.
        return (getDelegate() as Lazy<*>).isInitialized()
    }

fun KProperty0<*>.isInitialized(): Boolean = isInitialized
