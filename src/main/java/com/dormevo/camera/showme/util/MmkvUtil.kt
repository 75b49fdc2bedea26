/*
 * Stores and reads key-value settings in the default MMKV instance.
 */
package com.dormevo.camera.showme.util

import com.tencent.mmkv.MMKV

object MmkvUtil {

    // 按值的类型存入 MMKV；null 删除该键
    fun set(key: String, value: Any?) {
        val kv = MMKV.defaultMMKV()
        // Double and any other unlisted type reach the else branch and are stored as text, so they
        // can only be read back as strings.
        when (value) {
            null -> kv.removeValueForKey(key)
            is String -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }

    fun saveBoolean(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun getString(key: String): String {
        // A missing key yields the "" default, and the elvis covers a null result as well.
        return MMKV.defaultMMKV().decodeString(key, "") ?: ""
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue)
    }
}
