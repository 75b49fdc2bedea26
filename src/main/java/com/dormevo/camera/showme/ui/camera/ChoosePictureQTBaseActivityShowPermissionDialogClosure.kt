package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

// On confirm: mode 1 requests the permissions again, any other mode opens the settings screen
class ChoosePictureQTBaseActivityShowPermissionDialogClosure(private val mode: Int, private val activity: ChoosePictureQTBaseActivity) : QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (mode == 1) {
            activity.checkAndRequestPermission()
        } else {
            PermissionUtil.GoToSetting(activity)
        }
    }
}
