/*
 * Tells whether the device has an active network over WiFi, cellular or Ethernet. A top-level
 * shortcut supplies the application context.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.dormevo.camera.showme.app.QTMyApplication

object NetworkAboutUtils {

    // 是否连上 WiFi、移动网络或以太网
    fun isNetworkConnection(context: Context): Boolean {
        // Without a ConnectivityManager the answer is false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        // From Android 6 the capabilities of the active network are checked. A network with none
        // of these three transports, such as Bluetooth, returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
        // Older versions use the deprecated NetworkInfo connection state.
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}

fun isInternetAvailable(): Boolean = NetworkAboutUtils.isNetworkConnection(QTMyApplication.CONTEXT)
