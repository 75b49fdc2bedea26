package com.dormevo.camera.showme.util

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.dormevo.camera.showme.app.QTMyApplication
import java.util.UUID

object DeviceUtils {

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getModel(): String = Build.MODEL?.trim() ?: ""

    // 设备唯一标识：ANDROID_ID；取不到时用一次生成并保存的 UUID
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(
            QTMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID
        )
        if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") {
            return androidId
        }
        val sp = SPUtils.getInstance()
        var uuid = sp.getString("device_uuid")
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "")
            sp.put("device_uuid", uuid)
        }
        return uuid
    }
}
