/*
 * An observable Int for TakeCamQTBaseActivity that updates the iv_light icon after every
 * assignment, even when the value is unchanged. A value of 1 shows the flash-on image, and any
 * other value shows flash-off.
 */
package com.dormevo.camera.showme.ui.camera

import android.widget.ImageView
import com.dormevo.camera.showme.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TakeCamQTBaseActivitySpecialInlinedObservableClosure ( data:Int,val activity: TakeCamQTBaseActivity):
    ObservableProperty<Int>(data){

    override fun afterChange(property: KProperty<*>,
                             oldValue: Int,
                             newValue: Int) {
        activity.findViewById<ImageView>(R.id.iv_light).setImageResource( if (newValue==1) R.mipmap.camera_flash_on else R.mipmap.camera_flash_off)
    }

}
