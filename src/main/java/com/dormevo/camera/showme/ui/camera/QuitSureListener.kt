/*
 * Finishes the given activity when the quit dialog's sure callback fires.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.dialogutils.QTQuitTipDialog

class QuitSureListener(private val activity: ImgEnhanceQTBaseActivity) :
    QTQuitTipDialog.OnSelectQuitListener {

    override fun sure() {
        activity.finish()
    }
}
