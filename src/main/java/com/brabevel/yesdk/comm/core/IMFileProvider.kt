/*
 * An internal FileProvider subclass that adds nothing to the AndroidX class.
 */
package com.brabevel.yesdk.comm.core

import androidx.core.content.FileProvider

@Suppress("UnnecessaryAbstractClass")
internal class IMFileProvider : FileProvider()
