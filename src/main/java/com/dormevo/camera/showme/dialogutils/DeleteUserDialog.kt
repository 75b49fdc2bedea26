/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement, and
 * reports the answer through the OnClickListen set by setSureListen. Cancel only dismisses;
 * confirm calls onClickSure, when a listener is set, before dismissing.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.gzh.base.ybuts.SpanUtils

class DeleteUserDialog(context: Context) : QTBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_user
    }

    override fun init() {
        click(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickSure()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // Builds the body from fixed pieces with the app_name string spliced in at three points,
        // so the text follows the app name resource. create() finishes the build for this
        // TextView.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create();

    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

}
