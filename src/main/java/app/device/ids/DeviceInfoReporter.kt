package app.device.ids

import android.annotation.SuppressLint
import android.provider.Settings
import app.config.remote.AppConfig
import app.config.remote.phone.ImeiProvider
import com.gzh.base.YSky
import com.gzh.base.ybase.YBastApp
import com.gzh.base.ybuts.DeviceUtils
import com.gzh.base.ybuts.ThreadUtils
import com.gzh.base.yuts.YMmkvUtils
import sdk.core.device.permission.PermissionRequester
import java.util.Locale

/**
 * 设备信息上报工具类
 * 包含各种不同场景下的设备信息构建方法
 */
object DeviceInfoReporter {

    /**
     * 基础参数构建
     */
    fun buildBasicParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appSource", AppConfig.Info.Params.getInstance().appSource())
            put("channel", AppConfig.Info.Params.getInstance().channel())
            put("appver", AppConfig.Info.Params.getInstance().appVer())
            put("os", "0")
            put("azem", getImeiHash())
            put("od", hashOaid(oaid))
            val androidId = getAndroidId()
            put("azidm", if (androidId.isNullOrEmpty()) "" else Md5Utils.stringToMD5(androidId))

            // MAC地址为空或为02:00:00:00:00:00时上报空串
            val macAddress = DeviceUtils.getMacAddress()
            put(
                "mcm",
                if (macAddress.isNullOrEmpty() || macAddress == "02:00:00:00:00:00") {
                    ""
                } else {
                    Md5Utils.stringToMD5(macAddress.replace(":", "").uppercase(Locale.getDefault()))
                }
            )
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("ml", DeviceUtils.getModel())
            ThreadUtils.runOnUiThread(ParamsTask(this))
        }
    }

    /**
     * 构建包含pkg及指纹信息的参数
     */
    fun buildPkgParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appSource", AppConfig.Info.Params.getInstance().appSource())
            put("channel", AppConfig.Info.Params.getInstance().channel())
            put("appver", AppConfig.Info.Params.getInstance().appVer())
            put("od", hashOaid(oaid))
            put("azidm", Md5Utils.stringToMD5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            put("os", "0")
            ThreadUtils.runOnUiThread(ParamsTask(this))
            put("ts", System.currentTimeMillis()) // 时间戳
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("mc", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("muid", getDeviceId())
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("pkg", AppConfig.Info.Params.getInstance().pkg())

            if (!AppConfig.Info.Params.getInstance().uid().isNullOrEmpty()) {
                put("uid", AppConfig.Info.Params.getInstance().uid())
            }

            if (!AppConfig.Info.Params.getInstance().fingerprint().isNullOrEmpty()) {
                put("fingerprint", AppConfig.Info.Params.getInstance().fingerprint())
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    AppConfig.Info.Params.getInstance().setFingerprint(fingerprint)
                }
            }
        }
    }

    /**
     * 构建不含时间戳及指纹的精简参数
     */
    fun buildMinimalParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appSource", AppConfig.Info.Params.getInstance().appSource())
            put("channel", AppConfig.Info.Params.getInstance().channel())
            put("appver", AppConfig.Info.Params.getInstance().appVer())
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("os", "0")
            put("od", hashOaid(oaid))
            put("azidm", Md5Utils.stringToMD5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            ThreadUtils.runOnUiThread(ParamsTask(this))
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("mcm", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("did", getDeviceId())

            if (!AppConfig.Info.Params.getInstance().uid().isNullOrEmpty()) {
                put("uid", AppConfig.Info.Params.getInstance().uid())
            }
        }
    }

    /**
     * 构建包含系统版本、指纹及aid的扩展参数
     */
    fun buildExtendedParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("app_source", AppConfig.Info.Params.getInstance().appSource())
            put("channel", AppConfig.Info.Params.getInstance().channel())
            put("appver", AppConfig.Info.Params.getInstance().appVer())
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("os", "0")
            put("osver", DeviceUtils.getSDKVersionName()) // SDK版本名称
            put("azem", getImeiHash())
            put("od", hashOaid(oaid))
            put("azidm", Md5Utils.stringToMD5(getAndroidId() ?: "android_id"))
            put("did", getDeviceId())
            put("mcm", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("ts", System.currentTimeMillis()) // 时间戳
            ThreadUtils.runOnUiThread(ParamsTask(this))

            if (!AppConfig.Info.Params.getInstance().uid().isNullOrEmpty()) {
                put("uid", AppConfig.Info.Params.getInstance().uid())
            }

            if (!AppConfig.Info.Params.getInstance().fingerprint().isNullOrEmpty()) {
                put("fingerprint", AppConfig.Info.Params.getInstance().fingerprint())
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    AppConfig.Info.Params.getInstance().setFingerprint(fingerprint)
                }
            }

            // 添加aid字段（如果存在）
            val aid = YMmkvUtils.getString("ji_hua_aid", "")
            if (!aid.isNullOrEmpty()) {
                put("aid", aid)
            }
        }
    }

    /**
     * 构建使用原始OAID的参数
     */
    fun buildRawOaidParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appSource", AppConfig.Info.Params.getInstance().appSource())
            put("channel", AppConfig.Info.Params.getInstance().channel())
            put("appver", AppConfig.Info.Params.getInstance().appVer())
            put("od", oaid)
            put("azid", Md5Utils.stringToMD5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            put("os", "0")
            ThreadUtils.runOnUiThread(ParamsTask(this))
            put("ts", System.currentTimeMillis()) // 时间戳
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("mc", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("muid", getDeviceId())

            if (!AppConfig.Info.Params.getInstance().uid().isNullOrEmpty()) {
                put("uid", AppConfig.Info.Params.getInstance().uid())
            }

            if (!AppConfig.Info.Params.getInstance().fingerprint().isNullOrEmpty()) {
                put("fingerprint", AppConfig.Info.Params.getInstance().fingerprint())
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    AppConfig.Info.Params.getInstance().setFingerprint(fingerprint)
                }
            }
        }
    }

    /**
     * 对OAID进行处理，如果为空则返回空，否则进行MD5加密
     */
    fun hashOaid(oaid: String): String {
        return if (oaid.isEmpty()) "" else Md5Utils.stringToMD5(oaid)
    }

    /**
     * 获取AndroidId
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return Settings.System.getString(YBastApp.instance.contentResolver, Settings.System.ANDROID_ID)
    }

    /**
     * 获取设备号
     */
    fun getDeviceId(): String {
        return DeviceUtils.getUniqueDeviceId().lowercase(Locale.getDefault())
    }

    /**
     * 获取IMEI哈希值
     * 如果IMEI不存在，返回空
     */
    fun getImeiHash(): String {
        return if (PermissionRequester.hasPhonePermission() && !ImeiProvider.imei().isNullOrEmpty()) {
            Md5Utils.stringToMD5(ImeiProvider.imei())
        } else {
            ""
        }
    }
}
