/*
 * Shows a fixed camera-usage notice at 80% of the width with no enter or exit animation; the
 * acknowledge button and the close icon both just dismiss it, and nothing is reported back.
 */
package com.dormevo.camera.showme.dialogutils

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.dormevo.camera.showme.R

class QTTakeCameraUseDialog(context: Context) : QTBaseDialog(context) {
    var tcontext: Context? = context

    override fun getContentViewId(): Int {
        return R.layout.dialog_takecamera
    }

    override fun init() {
        findViewById<Button>(R.id.bt_konw).setOnClickListener { this.dismiss() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
