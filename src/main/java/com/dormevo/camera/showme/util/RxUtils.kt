package com.dormevo.camera.showme.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtils {
    
    lateinit var onevent: OnEvent

    //双击事件
    fun doubleClick(view: View, onEvent: OnEvent) {
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS) // perform action if the time interval has passed
            .subscribe {
                onEvent.onEventClick()
            }
    }

    //设定范围内的双击事件
    fun doubleClick2(view: View, time: Long = 500, onEvent: OnEvent) {
        RxView.clicks(view)
            .throttleFirst(time, TimeUnit.MILLISECONDS) // perform action if the time interval has passed
            .subscribe {
                onEvent.onEventClick()
            }
    }
    
    interface OnEvent {
        fun onEventClick()
    }
    
}
