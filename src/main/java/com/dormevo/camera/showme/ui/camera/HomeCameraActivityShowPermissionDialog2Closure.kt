package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

class HomeCameraActivityShowPermissionDialog2Closure(
    val index: Int, val activity: HomeCameraActivity,
    val type: Int, val isShowVideo: Boolean
) : QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (index == 1) {
            activity.checkAndRequestPermission2(type, isShowVideo)
        } else {
            PermissionUtil.GoToSetting(activity)
        }
    }

}
