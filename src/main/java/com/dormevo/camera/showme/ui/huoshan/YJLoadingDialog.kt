/*
 * Shows a centered, content-sized loading dialog with a custom style and layout that the user
 * cannot dismiss.
 */
package com.dormevo.camera.showme.ui.huoshan

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.dormevo.camera.showme.R

class YJLoadingDialog(context: Context) : Dialog(context, R.style.me_loading_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_dialog_loading_layout)
        // Neither an outside tap nor the back key closes the dialog, so whoever shows it must call
        // dismiss() when loading ends.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        initView()
    }

    private fun initView() {

    }

}
