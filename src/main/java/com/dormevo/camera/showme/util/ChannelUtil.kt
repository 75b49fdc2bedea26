/*
 * Finds the distribution channel name in the manifest meta-data and falls back to a fixed default.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    private const val DEFAULT_CHANNEL = "official"

    // 渠道名取自清单 application 的 meta-data "UMENG_CHANNEL"，没有时用默认渠道
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // get returns the raw value, so toString also turns a numeric channel into text. An
            // empty value falls back to DEFAULT_CHANNEL, the same as a missing one.
            info.metaData?.get("UMENG_CHANNEL")?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
        } catch (e: PackageManager.NameNotFoundException) {
            DEFAULT_CHANNEL
        }
    }
}
