/*
 * Handles confirmation in an AgeSelectDialog by starting LzpxfActivity with the activity's
 * homeDisplayType, its first chosen picture and the picked age as "target_age", then finishing the
 * activity. chooseOnePicUrlList must not be empty, since reading index 0 of an empty list throws.
 */
package com.dormevo.camera.showme.ui.camera

import android.content.Intent

import com.dormevo.camera.showme.dialogutils.AgeSelectDialog
import com.dormevo.camera.showme.ui.huoshan.ac.LzpxfActivity

class SelectPictureWMActivityInitVOnEventClickClosure5x1(private val activity: SelectPictureWMActivity) : AgeSelectDialog.OnSelectQuitListener {
    override fun sure(age: Int) {
        val intent = Intent(activity, LzpxfActivity::class.java)
        intent.putExtra("homeDisplayType", activity.homeDisplayType)
        intent.putExtra("imageUri", activity.chooseOnePicUrlList[0])
        intent.putExtra("target_age", age)
        activity.startActivity(intent)
        activity.finish()
    }
}
