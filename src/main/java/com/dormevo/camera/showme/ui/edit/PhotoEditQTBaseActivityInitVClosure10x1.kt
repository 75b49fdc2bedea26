/*
 * A suspend SeekBar change callback that passes the progress value to the activity's DrawPaintView
 * as the stroke width; the scope, bar and touch flag are ignored.
 */
package com.dormevo.camera.showme.ui.edit

import android.widget.SeekBar
import com.dormevo.camera.showme.R
import kotlinx.coroutines.CoroutineScope

class PhotoEditQTBaseActivityInitVClosure10x1 (
    val activity: PhotoEditQTBaseActivity
) :
    suspend (CoroutineScope, SeekBar?, Int, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, seekBar: SeekBar?, strokeWidth: Int, isTouch: Boolean) {
        activity.findViewById<DrawPaintView>(R.id.draw_paint_view).setStrokeWidth(strokeWidth)
    }
}
