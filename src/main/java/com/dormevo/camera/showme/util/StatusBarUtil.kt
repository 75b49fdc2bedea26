/*
 * Makes the status bar transparent with the layout drawn beneath it and pushes a view down by the
 * status bar height. It also switches the status bar icons between dark and light.
 */
package com.dormevo.camera.showme.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    // 状态栏透明、内容延伸到状态栏下，并给 view 顶部加上状态栏高度
    fun setPaddingSmart(activity: Activity, view: View?) {
        if (view == null) return
        immersive(activity)
        val height = statusBarHeight(activity)
        val lp = view.layoutParams
        // A view with a fixed height grows by the same amount so its content area keeps its size.
        // For example, a 48px bar under a 24px status bar becomes 72px with 24px of top padding.
        // wrap_content and match_parent are negative and left alone. Each call adds the height
        // again.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    // dark 为 true 时状态栏文字和图标为深色
    fun darkMode(activity: Activity, dark: Boolean = true) {
        // The light status bar flag needs Android 6, so older versions keep their default icon
        // color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light flag and keeps the other visibility flags.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun immersive(activity: Activity) {
        val window = activity.window
        // Clearing the translucent flag and drawing the system bar backgrounds lets statusBarColor
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the insets
        // steady when the bars change.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun statusBarHeight(activity: Activity): Int {
        val res = activity.resources
        // Looks up the framework dimension by name. If it is not found, 0 is returned and no space
        // is added.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
