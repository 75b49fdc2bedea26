/*
 * Formats the current month with an English locale, so the abbreviation does not follow the device
 * language.
 */
package com.dormevo.camera.showme.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    // 当前月份的英文缩写，大写，如 "JAN"
    fun currentMonthUp(): String {
        return SimpleDateFormat("MMM", Locale.ENGLISH).format(Date()).uppercase(Locale.ENGLISH)
    }
}
