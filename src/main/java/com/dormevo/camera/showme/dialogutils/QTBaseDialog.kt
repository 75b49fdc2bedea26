package com.dormevo.camera.showme.dialogutils

import android.content.Context

/** A [QTBaseWHDialog] whose height follows its content. */
abstract class QTBaseDialog(context: Context) : QTBaseWHDialog(context) {
    override fun setHeightScale(): Float = 0f
}
