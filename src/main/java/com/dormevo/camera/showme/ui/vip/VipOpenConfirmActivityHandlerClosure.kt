/*
 * Converts Handler message code 0 into a "notice_login" MessageEvent posted on the default
 * EventBus, and ignores every other code.
 */
package com.dormevo.camera.showme.ui.vip

import android.os.Handler
import android.os.Message
import com.dormevo.camera.showme.bean.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Built without a Looper argument, it handles messages on the Looper of the thread that creates
 * it.
 */
class VipOpenConfirmActivityHandlerClosure : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                EventBus.getDefault().post(
                    MessageEvent(
                        event = "notice_login",
                    ),
                )
            }
        }
    }
}
