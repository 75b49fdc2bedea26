/*
 * Confirm handler for the permission tip dialog that sends the user to the app settings screen
 * through PermissionUtil.GoToSetting.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

class HomeCameraActivityInitVOnEventClickClosure16x1(private val activity: HomeCameraActivity) :
    QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        PermissionUtil.GoToSetting(activity)
    }

}
