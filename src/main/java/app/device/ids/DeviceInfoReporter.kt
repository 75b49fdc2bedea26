/*
 * Builds maps of device and app parameters for reporting, in five variants that differ in key
 * names, in which identifiers are hashed, and in whether a timestamp, user id, fingerprint or aid
 * is added. Each builder fills a fresh mutable map from YSky config, DeviceUtils and the helpers
 * at the bottom. It then posts a UserAgentRunnable holding that same map to the UI thread, so the
 * map can still be written after it is returned. The fingerprint is cached in MMKV under
 * "fingerprint". A builder that finds the cache empty only starts a fetch, which fills the cache
 * for later calls.
 */
package app.device.ids

import android.annotation.SuppressLint
import android.provider.Settings
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import app.base.yok.RemoteConfig
import com.dormevo.camera.showme.util.MD5
import com.gzh.base.YSky
import com.gzh.base.ybase.YBastApp
import com.gzh.base.ybuts.DeviceUtils
import com.gzh.base.ybuts.ThreadUtils
import com.gzh.base.yuts.YMmkvUtils
import kotlin.jvm.internal.Ref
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
            put("appSource", YSky.getConfigs().appSource_2)
            put("channel", YSky.getConfigs().appChannel_2)
            put("appver", YSky.getConfigs().appVersion_2)
            put("os", "0")
            put("azem", getImeiHash())
            put("od", hashOaid(oaid))
            val androidId = getAndroidId()
            // Unlike the other builders, a null or empty Android ID is reported as an empty string
            // rather than hashing the literal "android_id".
            put("azidm", if (androidId.isNullOrEmpty()) "" else MD5.md5(androidId))

            // MAC地址为空或为02:00:00:00:00:00时上报空串
            val macAddress = DeviceUtils.getMacAddress()
            // The MAC is normalised before hashing: "aa:bb:cc:11:22:33" becomes "AABBCC112233",
            // and MD5 is applied to that.
            put(
                "mcm",
                if (macAddress.isNullOrEmpty() || macAddress == "02:00:00:00:00:00") {
                    ""
                } else {
                    MD5.md5(macAddress.replace(":", "").uppercase(Locale.getDefault()))
                }
            )
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("ml", DeviceUtils.getModel())
            // The map is handed to the runnable through a Ref.ObjectRef and posted with
            // ThreadUtils.runOnUiThread. Nothing here waits for it, so callers may receive the map
            // before the runnable has touched it.
            ThreadUtils.runOnUiThread(UserAgentRunnable2(Ref.ObjectRef<Any>().also { it.element = this }))
        }
    }

    /**
     * 构建包含pkg及指纹信息的参数
     */
    fun buildPkgParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appSource", YSky.getConfigs().appSource_2)
            put("channel", YSky.getConfigs().appChannel_2)
            put("appver", YSky.getConfigs().appVersion_2)
            put("od", hashOaid(oaid))
            // Here a null Android ID falls back to hashing the literal "android_id", so the field
            // is never empty.
            put("azidm", MD5.md5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            put("os", "0")
            ThreadUtils.runOnUiThread(UserAgentRunnable3(Ref.ObjectRef<Any>().also { it.element = this }))
            put("ts", System.currentTimeMillis()) // 时间戳
            put("ml", DeviceUtils.getModel()) // 设备型号
            // This builder does no empty or placeholder check on the MAC, unlike buildBasicParams,
            // and uses the key "mc" rather than "mcm".
            put("mc", MD5.md5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("muid", getDeviceId())
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("pkg", YSky.getConfigs().appPackage_2)

            // uid is added only when RemoteConfig holds a non-empty user id.
            if (!RemoteConfig.getInstance().userId.isNullOrEmpty()) {
                put("uid", RemoteConfig.getInstance().userId)
            }

            // A cached fingerprint is sent directly. Otherwise the fetch callback only writes MMKV
            // and never puts into this map, so this map goes out without a fingerprint and a later
            // build picks up the stored value. Empty results are dropped so they are not cached.
            if (!YMmkvUtils.getString("fingerprint").isNullOrEmpty()) {
                put("fingerprint", YMmkvUtils.getString("fingerprint"))
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    YMmkvUtils.set("fingerprint", fingerprint)
                }
            }
        }
    }

    /**
     * 构建不含时间戳及指纹的精简参数
     */
    fun buildMinimalParams(oaid: String): MutableMap<String, Any> {
        // Carries the same identifiers as buildPkgParams but under "mcm" and "did", and without
        // ts, fingerprint or pkg.
        return mutableMapOf<String, Any>().apply {
            put("appSource", YSky.getConfigs().appSource_2)
            put("channel", YSky.getConfigs().appChannel_2)
            put("appver", YSky.getConfigs().appVersion_2)
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("os", "0")
            put("od", hashOaid(oaid))
            put("azidm", MD5.md5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            ThreadUtils.runOnUiThread(UserAgentRunnable4(Ref.ObjectRef<Any>().also { it.element = this }))
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("mcm", MD5.md5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("did", getDeviceId())

            if (!RemoteConfig.getInstance().userId.isNullOrEmpty()) {
                put("uid", RemoteConfig.getInstance().userId)
            }
        }
    }

    /**
     * 构建包含系统版本、指纹及aid的扩展参数
     */
    fun buildExtendedParams(oaid: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // Only this variant uses the key "app_source", and it adds "osver" from
            // DeviceUtils.getSDKVersionName().
            put("app_source", YSky.getConfigs().appSource_2)
            put("channel", YSky.getConfigs().appChannel_2)
            put("appver", YSky.getConfigs().appVersion_2)
            put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
            put("os", "0")
            put("osver", DeviceUtils.getSDKVersionName()) // SDK版本名称
            put("azem", getImeiHash())
            put("od", hashOaid(oaid))
            put("azidm", MD5.md5(getAndroidId() ?: "android_id"))
            put("did", getDeviceId())
            put("mcm", MD5.md5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("ts", System.currentTimeMillis()) // 时间戳
            ThreadUtils.runOnUiThread(UserAgentRunnable5(Ref.ObjectRef<Any>().also { it.element = this }))

            if (!RemoteConfig.getInstance().userId.isNullOrEmpty()) {
                put("uid", RemoteConfig.getInstance().userId)
            }

            if (!YMmkvUtils.getString("fingerprint").isNullOrEmpty()) {
                put("fingerprint", YMmkvUtils.getString("fingerprint"))
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    YMmkvUtils.set("fingerprint", fingerprint)
                }
            }

            // 添加aid字段（如果存在）
            val aid = YMmkvUtils.getString("ji_hua_aid", "")
            // aid is read with a default of "" and is added only when non-empty.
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
            put("appSource", YSky.getConfigs().appSource_2)
            put("channel", YSky.getConfigs().appChannel_2)
            put("appver", YSky.getConfigs().appVersion_2)
            // The OAID is sent unhashed, and the hashed Android ID goes under "azid" rather than
            // "azidm".
            put("od", oaid)
            put("azid", MD5.md5(getAndroidId() ?: "android_id"))
            put("azem", getImeiHash())
            put("os", "0")
            ThreadUtils.runOnUiThread(UserAgentRunnable8(Ref.ObjectRef<Any>().also { it.element = this }))
            put("ts", System.currentTimeMillis()) // 时间戳
            put("ml", DeviceUtils.getModel()) // 设备型号
            put("mc", MD5.md5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
            put("muid", getDeviceId())

            if (!RemoteConfig.getInstance().userId.isNullOrEmpty()) {
                put("uid", RemoteConfig.getInstance().userId)
            }

            if (!YMmkvUtils.getString("fingerprint").isNullOrEmpty()) {
                put("fingerprint", YMmkvUtils.getString("fingerprint"))
            } else {
                YSky.getFingerprint { fingerprint ->
                    // 更新指纹信息
                    if (fingerprint.isNullOrEmpty()) {
                        return@getFingerprint
                    }

                    YMmkvUtils.set("fingerprint", fingerprint)
                }
            }
        }
    }

    /**
     * 对OAID进行处理，如果为空则返回空，否则进行MD5加密
     */
    fun hashOaid(oaid: String): String {
        // An empty OAID yields "" and any other value yields its MD5, so an absent OAID never
        // turns into a hash.
        return if (oaid.isEmpty()) "" else MD5.md5(oaid)
    }

    /**
     * 获取AndroidId
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        // Reads ANDROID_ID through the application's content resolver. The result may be null, and
        // each builder handles that case in its own way.
        return Settings.Secure.getString(YBastApp.instance.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * 获取设备号
     */
    fun getDeviceId(): String {
        // The DeviceUtils id is lowercased with the default locale before it is returned.
        return DeviceUtils.getUniqueDeviceId().lowercase(Locale.getDefault())
    }

    /**
     * 获取IMEI哈希值
     * 如果IMEI不存在，返回空
     */
    fun getImeiHash(): String {
        // The permission is checked first. Without READ_PHONE_STATE, the IMEI is treated as absent
        // and TelephonyManager is never queried.
        val imei = if (YBastApp.context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Only SecurityException is caught and mapped to null, so a denied read yields an
            // empty result instead of a crash.
            try {
                (YBastApp.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
            } catch (e: SecurityException) {
                null // only privileged apps may read it since Android 10
            }
        } else null
        // Returns either the MD5 of the IMEI or an empty string, never null, so callers can put
        // the result straight into the non-null map.
        return if (!imei.isNullOrEmpty()) {
            MD5.md5(imei)
        } else {
            ""
        }
    }
}
