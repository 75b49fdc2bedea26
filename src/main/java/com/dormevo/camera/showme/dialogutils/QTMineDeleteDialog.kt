/*
 * Confirmation dialog on the dialog_mine_delete layout. The sure button notifies the
 * OnSelectQuitListener and closes, the cancel button only closes, and no animations are supplied.
 */
package com.dormevo.camera.showme.dialogutils

import android.content.Context
import android.widget.TextView
import com.dormevo.camera.showme.R

class QTMineDeleteDialog(context: Context) : QTBaseDialog(context) {

    var tcontext: Context? = context
    private val contentViewId: Int = R.layout.dialog_mine_delete
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            // The listener runs before dismiss. If none was set through setOnSelectButtonListener,
            // the sure button only closes the dialog.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * The Nothing? return type narrows AnimatorSet?, so only null can be returned.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
