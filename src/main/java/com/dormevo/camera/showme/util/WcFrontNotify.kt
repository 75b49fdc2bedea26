/*
 * Posts an ongoing, low-importance notification titled with the app name that opens the launcher
 * activity when tapped. Each call registers the channel again and reposts under the same id, so
 * repeated calls update one notification instead of adding more.
 */
package com.dormevo.camera.showme.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dormevo.camera.showme.R

// 常驻通知栏：显示应用名，点击打开应用
object WcFrontNotify {

    private const val CHANNEL_ID = "front_notify"
    private const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val appName = context.getString(R.string.app_name)
        // Notification channels exist only from Android 8. IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(appName)
            .setOngoing(true)
            .setAutoCancel(false)
        // Without a launch intent the notification has no tap action.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_IMMUTABLE is required from Android 12. Request code 0 with UPDATE_CURRENT
            // reuses a single PendingIntent.
            builder.setContentIntent(
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        manager.notify(NOTIFY_ID, builder.build())
    }
}
