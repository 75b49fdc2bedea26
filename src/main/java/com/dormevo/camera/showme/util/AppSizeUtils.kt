/*
 * Compares two dotted version strings numerically, one segment at a time.
 */
package com.dormevo.camera.showme.util

object AppSizeUtils {

    // 新版本号是否高于当前版本号（按 "." 分段逐段比较数字）
    fun isUpdata(versionName: String?, versionNameNew: String?): Boolean {
        val current = versionName.orEmpty().split(".")
        val latest = versionNameNew.orEmpty().split(".")
        for (i in 0 until maxOf(current.size, latest.size)) {
            // Missing or non-numeric segments count as 0. For example, "1.2" against "1.2.0" is
            // equal and returns false, while "1.9" against "1.10" returns true because 10 > 9.
            val a = current.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = latest.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (a != b) return b > a
        }
        return false
    }
}
