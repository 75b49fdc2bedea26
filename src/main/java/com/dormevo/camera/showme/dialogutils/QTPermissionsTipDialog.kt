package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dormevo.camera.showme.R

/** Explains a permission before asking for it: type 1 camera, 2 storage, 3 location (with "don't ask again"). */
class QTPermissionsTipDialog(context: Context, private val type: Int) : QTBaseDialog(context) {

    fun interface OnSelectQuitListener {
        fun sure()
    }

    interface SelectButtonListener {
        fun onSelectOk(isCheck: Boolean)
        fun onSelectCancel(isCheck: Boolean)
    }

    private var quitListener: OnSelectQuitListener? = null
    private var buttonListener: SelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        quitListener = listener
    }

    fun setOnSelectButtonListener(listener: SelectButtonListener) {
        buttonListener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_permissions_tip

    override fun init() {
        val tips = context.resources.getStringArray(R.array.permission_tips)
        findViewById<TextView>(R.id.permission_tip_wm_title).text = tips[(type - 1) * 2]
        findViewById<TextView>(R.id.permission_tip_wm_content).text = tips[(type - 1) * 2 + 1]
        val check = findViewById<CheckBox>(R.id.cb_permission_tip)
        check.visibility = if (type == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_permission_sure).setOnClickListener {
            dismiss()
            quitListener?.sure()
            buttonListener?.onSelectOk(check.isChecked)
        }
        findViewById<View>(R.id.tv_permission_cancel).setOnClickListener {
            dismiss()
            buttonListener?.onSelectCancel(check.isChecked)
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
