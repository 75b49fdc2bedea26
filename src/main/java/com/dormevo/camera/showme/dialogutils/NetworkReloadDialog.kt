/*
 * Reports a network error and stays up until the user presses reload while a connection is
 * present, then hands off to the OnReloadListen set by setOnListen.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.isInternetAvailable
import com.dormevo.camera.showme.util.RxUtils

class NetworkReloadDialog(context: Context) : QTBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_error_network
    }

    override fun init() {
        RxUtils.doubleClick(findViewById<AppCompatButton>(R.id.btn_reload), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Connectivity is tested on each press, not when the dialog opens. On failure a
                // toast appears and the dialog stays open for another try. On success reload runs
                // before dismissing, or the dialog just dismisses when no listener is set.
                if(isInternetAvailable()){
                    listener?.reload()
                    dismiss()
                }else {
                    Toast.makeText(context,"网络请求错误，请检查网络状态",Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    private var listener: OnReloadListen? = null
    fun setOnListen(listen:OnReloadListen){
        listener=listen
    }

    interface OnReloadListen {
        fun reload()
    }
}
