/*
 * Keeps settings in the "share_data" SharedPreferences file. Lists are stored as JSON strings
 * written by Gson. setParam and getParam pick the SharedPreferences method from the runtime type
 * of the value or of the default. A key must therefore be read with a default of the same type it
 * was written with.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.content.SharedPreferences
import com.dormevo.camera.showme.app.QTMyApplication
import com.google.gson.Gson

// SharedPreferences 存储：列表以 JSON 保存，单个参数按默认值的类型存取
class SharedPreUtils private constructor() {

    private val sp: SharedPreferences =
        QTMyApplication.CONTEXT.getSharedPreferences("share_data", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun <T> setDataList(tag: String, datalist: List<T>?) {
        // A null list is stored as the JSON "[]".
        sp.edit().putString(tag, gson.toJson(datalist ?: emptyList<T>())).apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getDataList(tag: String): ArrayList<T> {
        val json = sp.getString(tag, null) ?: return ArrayList()
        // Gson parses into a raw ArrayList with its default types. JSON objects become maps and
        // numbers become Double, so [1,2] reads back as 1.0 and 2.0.
        return (gson.fromJson(json, ArrayList::class.java) as ArrayList<T>?) ?: ArrayList()
    }

    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        // Double and other unlisted types are stored as their toString text.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getParam(key: String, defaultObject: Any): Any {
        // If a key was written with a type other than defaultObject's, SharedPreferences throws
        // ClassCastException.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject) ?: defaultObject
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString()) ?: defaultObject
        }
    }

    fun clearAllData() {
        // Removes every key in share_data, stored lists included.
        sp.edit().clear().apply()
    }

    companion object {
        /**
         * Each call returns a new wrapper, and all of them read the same file.
         */
        fun getInstance(): SharedPreUtils = SharedPreUtils()
    }
}
