/*
 * Checks runtime permissions and opens this app's page in the system settings, where the user can
 * change them by hand.
 */
package com.dormevo.camera.showme.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionUtil {

    // 权限是否全部已授予
    fun isGran(permissions: Array<String>, activity: Activity): Boolean {
        // all returns true for an empty array, so an empty permission list counts as granted.
        return permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    // 打开本应用的系统设置页
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package Uri carrying this app's name picks its details page out of all installed apps.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
