/*
 * Shows a free-trial notice from dialog_try_vip that puts the time string into the message as a
 * number of hours. On confirm it notifies the OnClickEvent given to setOnClickEvent and then
 * dismisses.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.RxUtils

/**
 * 会员
 */
class VipTrySuccessDialog(context: Context, time: String) : QTBaseDialog(context) {
 var time = ""
 private var onClickEvent: OnClickEvent? = null

 init {
  this.time = time
 }

 override fun setExitAnim(): AnimatorSet? {
  return null
 }

 override fun setEnterAnim(): AnimatorSet? {
  return null
 }

 override fun setWidthScale(): Float {
  return 0.8f
 }

 override fun getContentViewId(): Int {
  return R.layout.dialog_try_vip
 }

 override fun init() {
  findViewById<TextView>(R.id.tv_try_time).text = "恭喜您获得" + time + "小时免费试用会员的权限！"
  RxUtils.doubleClick(findViewById<View>(R.id.tv_open_sure), object : RxUtils.OnEvent {
   override fun onEventClick() {
    // The callback runs before dismiss; if no OnClickEvent was set, the button only dismisses.
    onClickEvent?.onVipTrial()
    dismiss()
   }
  })
 }

 fun setOnClickEvent(onClickEvent: OnClickEvent) {
  this.onClickEvent = onClickEvent
 }

 interface OnClickEvent {
  fun onVipTrial()
 }
}
