/*
 * Same confirm logic for SelectPictureWMActivity: type 1 runs the activity's permission check and
 * request again, and any other type passes the activity to PermissionUtil.GoToSetting.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

class SelectPictureWMActivityShowPermissionDialogClosure(private val type: Int,
                                            private val activity: SelectPictureWMActivity) : QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        when(type) {
            1 -> activity.checkAndRequestPermission()
            else -> PermissionUtil.GoToSetting(activity)
        }
    }

}
