package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context

class CDLoginDialog (context: Context):QTBaseDialog(context){

    private val contentViewId=2131427377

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
