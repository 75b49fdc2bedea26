/*
 * A dialog listener whose click handler is empty, so a tap on it runs no code.
 */
package com.dormevo.camera.showme.ui.ring

import com.dormevo.camera.showme.dialogutils.PFSetTingShowDialog

class PFClassifyRingActivityToShowPermissionFailClosure : PFSetTingShowDialog.Linstener {

    override fun onClick() = Unit
}
