/*
 * Stores strings and booleans in a named SharedPreferences file opened through the application
 * context.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.content.SharedPreferences
import com.dormevo.camera.showme.app.QTMyApplication

// SharedPreferences 存储，getInstance() 为默认文件，getInstance(name) 为指定文件
class SPUtils private constructor(name: String) {

    private val sp: SharedPreferences =
        QTMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: String?) {
        // apply writes to disk in the background, while later reads see the new value at once.
        // Passing null removes the key.
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // A missing key, including one removed with null, returns defaultValue.
        return sp.getString(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    companion object {
        /**
         * Each call builds a new wrapper. Android caches SharedPreferences per file name, so
         * wrappers with the same name share one set of data.
         */
        fun getInstance(name: String = "spUtils"): SPUtils {
            return SPUtils(name)
        }
    }
}
