/*
 * Shows a saved-confirmation dialog whose button finishes the host Activity and then dismisses
 * itself, which is why the constructor takes an Activity rather than a plain Context.
 */
package com.dormevo.camera.showme.dialogutils

import android.app.Activity
import android.widget.TextView
import com.dormevo.camera.showme.R

class SuccessfullySavedDialog(context: Activity) : QTBaseDialog(context) {
    var mContext = context

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }



    override fun getContentViewId(): Int {
        return R.layout.dialog_successfullysaved
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // The Activity is finished before dismiss, so the screen behind the dialog closes
            // along with it.
            this.mContext.finish()
            dismiss()
        }
    }

}
