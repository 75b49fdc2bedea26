/*
 * Handles the confirm button of a permission tip dialog: type 1 asks the activity to request
 * permissions again, and any other type opens the system settings page.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.util.PermissionUtil

class TakeCamQTBaseActivityShowPermissionDialogClosure(val type:Int, val activity: TakeCamQTBaseActivity):
    QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if(type==1){
            //申请权限
            activity.checkAndRequestPermission()
        }else{
            //手机设置
            PermissionUtil.GoToSetting(activity)
        }
    }

}
