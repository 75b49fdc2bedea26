/*
 * Null-safe emptiness check for any CharSequence; whitespace counts as not empty.
 */
package com.dormevo.camera.showme.util

object StringUtils {

    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
