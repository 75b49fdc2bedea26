/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns hex text.
 */
package com.dormevo.camera.showme.util

import java.security.MessageDigest

object MD5 {

    // 32 位小写十六进制
    @JvmStatic
    fun md5(str: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        // %02x keeps the leading zero of each byte and prints negative bytes unsigned, so the
        // result is always 32 characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
