package com.dormevo.camera.showme.ui.huoshan

/** The answer of [HSUtils.loadHS], on a background thread: the result in Base64, or an error. */
interface HSCallBack {
    fun finish(result: String?)
    fun error()
}
