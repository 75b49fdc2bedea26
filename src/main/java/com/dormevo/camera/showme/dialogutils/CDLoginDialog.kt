/*
 * Shows the login layout in a dialog with width scale 0.8 and no enter or exit animations. init
 * binds no views or listeners, so the dialog only displays the layout.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import com.dormevo.camera.showme.R

class CDLoginDialog (context: Context):QTBaseDialog(context){

    private val contentViewId=R.layout.dialog_cd_login

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {

    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
