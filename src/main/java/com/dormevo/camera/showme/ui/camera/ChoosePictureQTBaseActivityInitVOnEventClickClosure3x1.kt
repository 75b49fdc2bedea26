package com.dormevo.camera.showme.ui.camera

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits briefly, hides the progress dialog and opens the puzzle screen with the chosen pictures
class ChoosePictureQTBaseActivityInitVOnEventClickClosure3x1(private val activity: ChoosePictureQTBaseActivity) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1200L)
        activity.dismissProgressDialog()
        val intent =
            Intent(activity, PuzzleQTBaseActivity::class.java)
        intent.putStringArrayListExtra("imageUriList", activity.choosePicUrlList)
        activity.startActivityForResult(intent, activity.PUZZLEPICTURE)
    }
}
