/*
 * Keeps two app flags in the "app_config" preferences file through SPUtils and reads the stored
 * value again on every get.
 */
package app.sticker.overlay.editor.session

import com.dormevo.camera.showme.util.SPUtils

object SpConfig {
     /**
      * Reads false until a value is first written.
      */
     var agreementStatus: Boolean
        set(value) = SPUtils.getInstance("app_config")
            .put("agreement_status", value)
        get() = SPUtils.getInstance("app_config")
            .getBoolean("agreement_status", false)

     /**
      * Reads true until something stores false.
      */
     var firstApp: Boolean
        set(value) = SPUtils.getInstance("app_config")
            .put("is_first_app", value)
        get() = SPUtils.getInstance("app_config")
            .getBoolean("is_first_app", true)
}
