/*
 * Shows short or long toasts with the application context and skips null or empty text.
 */
package com.dormevo.camera.showme.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dormevo.camera.showme.app.QTMyApplication

// 任意线程可调用，在主线程弹出
object ToastUtils {

    private val handler = Handler(Looper.getMainLooper())

    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        val toast = Runnable { Toast.makeText(QTMyApplication.CONTEXT, text, duration).show() }
        // Runs at once on the main thread. From other threads it posts to the main looper, since a
        // toast has to be created on a thread that has a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run() else handler.post(toast)
    }
}
