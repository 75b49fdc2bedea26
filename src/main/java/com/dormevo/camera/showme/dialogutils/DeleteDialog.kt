/*
 * Asks the user to confirm cancelling their account, showing one of two warnings chosen by step.
 * Agreement is reported through the OnClickListen set by setSurekListen. The texts are written
 * once in init, but the listener is read only when the confirm button is clicked, so it can be set
 * after construction.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click

class DeleteDialog(context: Context, private var step: Int) : QTBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
    }

    override fun init() {
        // Only step 1 gets the first warning; any other value, such as 0 or 2, gets the second.
        // Both branches give the confirm button the same label.
        if(step==1){
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是不可恢复的操作，操作之前请确认与账号相关的服务均可进行妥善处理")
        }else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "温馨提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账户会删除用户所有的信息，包\n括会员信息，确认是否注销？")

        }

        click(findViewById<TextView>(R.id.tv_sure)) {
            // Notifies before dismissing, the reverse of the order in CommonWarningDialog; a null
            // listener leaves just the dismiss.
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }
    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    var onClickListen: OnClickListen? = null
    interface OnClickListen {
        fun onClickAgree()
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
