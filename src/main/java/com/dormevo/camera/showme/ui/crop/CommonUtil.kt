package com.dormevo.camera.showme.ui.crop

import android.content.Context

object CommonUtil {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Int): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
