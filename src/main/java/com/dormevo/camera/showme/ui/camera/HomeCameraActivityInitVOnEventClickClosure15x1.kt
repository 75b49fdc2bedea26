/*
 * Handles the mark dialog. Removing a mode clears activity.curMode and empties the mark container,
 * while selecting one stores it, redraws it through refreshMark and closes the sheet dialog.
 */
package com.dormevo.camera.showme.ui.camera

import android.widget.FrameLayout
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.dialogutils.MarkDialog

class HomeCameraActivityInitVOnEventClickClosure15x1(private val activity: HomeCameraActivity) :
    MarkDialog.OnSelectModeListener {
    override fun onRemoveMode() {
        activity.curMode = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onselectMode(mode: MarkMode) {
        activity.curMode = mode
        activity.refreshMark()
        // Dismissal is skipped when sheetDialog is null.
        activity.sheetDialog?.dismiss()
    }

}
