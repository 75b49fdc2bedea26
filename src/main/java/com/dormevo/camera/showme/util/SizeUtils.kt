package com.dormevo.camera.showme.util

import android.content.res.Resources

object SizeUtils {

    fun dp2px(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
