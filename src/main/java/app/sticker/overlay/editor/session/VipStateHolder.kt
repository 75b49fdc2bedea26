package app.sticker.overlay.editor.session

import com.dormevo.camera.showme.util.SPUtils

/** The VIP flag kept in the "app_config" store; revoking consent clears it. */
object VipStateHolder {
    fun setVip(vip: Boolean) = SPUtils.getInstance("app_config").put("is_vip", vip)
}
