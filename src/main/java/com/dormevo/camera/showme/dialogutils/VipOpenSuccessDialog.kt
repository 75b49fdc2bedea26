/*
 * Shows a VIP purchase confirmation from a PayPrice and an end-time string, both copied into
 * fields at construction. init() fills in the amount paid and the expiry text. It also wires two
 * buttons: the use button reports to the VipSuccessListener given to setOpenListener, and the
 * close button only dismisses.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.PayPrice
import com.dormevo.camera.showme.util.ArithUtil
import com.dormevo.camera.showme.util.RxUtils

class VipOpenSuccessDialog(context: Context, item: PayPrice?, vipEndTime: String) : QTBaseDialog(
    context
) {

    var vipEndTime = ""
    var item: PayPrice? = null
    private var listener: VipSuccessListener? = null

    init {
        this.item = item
        this.vipEndTime = vipEndTime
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
        return R.layout.dialog_vip_open_success
    }

    override fun init() {

        // This button does not dismiss, so closing the dialog after success() is left to the
        // listener; with no listener set, a click does nothing.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_use_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.success()
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_dialog_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })

        // amount is divided by 100 with scale 2 to get yuan, so an amount of 1990 shows as 19.9.
        findViewById<TextView>(R.id.tv_open_content).text =
            "尊敬的会员，您已成功支付" + item?.let { ArithUtil.div(it.amount.toDouble(), 100.0, 2) } + "元"

        // vipGrade 1 shows a permanent membership; a null item also takes the else branch and
        // shows vipEndTime.
        if (item?.vipGrade == 1) {
            findViewById<TextView>(R.id.tv_vip_endtime).text = "会员到期时间 永久"
        } else {
            findViewById<TextView>(R.id.tv_vip_endtime).text = "会员到期时间 ${vipEndTime}"
        }
    }

    fun setOpenListener(listener: VipSuccessListener?) {
        this.listener = listener
    }

    interface VipSuccessListener {
        fun success()
    }
}
