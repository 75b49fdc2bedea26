/*
 * Listener for PFSetTingShowDialog whose click handler does nothing.
 */
package com.dormevo.camera.showme.ui.ring

import com.dormevo.camera.showme.dialogutils.PFSetTingShowDialog

class PFRingFragmentToShowPermissionFailClosure : PFSetTingShowDialog.Linstener {

    override fun onClick() = Unit
}
