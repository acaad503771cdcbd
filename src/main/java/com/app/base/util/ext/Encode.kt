/*
 * Hashes a string with MD5 and renders the bytes as hex.
 */
package com.app.base.util.ext

import java.io.IOException
import java.security.MessageDigest

/**
 * <pre>
 *     desc   : MD5 摘要与十六进制编码
 * </pre>
 */

fun String.md5(): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    // In Kotlin, toByteArray encodes as UTF-8 by default.
    val bytes = messageDigest.digest(toByteArray())
    return bytes.hex()
}

@Throws(IOException::class)
fun ByteArray.hex(): String {
    // "%02X" gives two uppercase hex digits per byte, so a byte 0x0A becomes "0A" and an MD5
    // digest becomes 32 characters.
    return joinToString("") { "%02X".format(it) }
}
