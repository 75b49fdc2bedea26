/*
 * Converts bytes to single-line Base64 and back; encode maps a null input to null.
 */
package com.dormevo.camera.showme.util

import android.util.Base64

object Base64Util {

    fun encode(data: ByteArray?): String? {
        return if (data == null) null else Base64.encodeToString(data, Base64.NO_WRAP)
    }

    fun decode(str: String?): ByteArray? {
        return try {
            // Malformed Base64 throws IllegalArgumentException, and that exception is turned into
            // a null result here.
            Base64.decode(str, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
