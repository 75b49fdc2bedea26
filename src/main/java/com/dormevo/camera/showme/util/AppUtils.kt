/*
 * Reads this app's version name and display label from the package manager through the
 * application-wide context.
 */
package com.dormevo.camera.showme.util

import com.dormevo.camera.showme.app.QTMyApplication

object AppUtils {

    fun getAppVersionName(): String {
        val context = QTMyApplication.CONTEXT
        // Looks up its own package name, and a null versionName comes back as an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getAppName(): String {
        val context = QTMyApplication.CONTEXT
        return context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    }
}
