/*
 * Confirm handler for the permission tip dialog. In mode 1 it retries checkAndRequestPermission1
 * with the stored pos and fromUser; any other mode opens the app settings.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

class HomeCameraActivityShowPermissionDialog1Closure(
    val mode: Int, val activity: HomeCameraActivity,
    val pos: Int, val fromUser: Boolean
) : QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (mode == 1) {
            activity.checkAndRequestPermission1(pos, fromUser)
        } else {
            PermissionUtil.GoToSetting(activity)
        }
    }

}
