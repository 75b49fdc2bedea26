/*
 * Stores the payment-signing fields as non-null strings; `package` needs backticks because it is a
 * Kotlin keyword.
 */
package com.dormevo.camera.showme.bean

data class WechatBean(
    val appid: String,
    val noncestr: String,
    val orderNo: String,
    val `package`: String,
    val partnerid: String,
    val paySign: String,
    val prepayid: String,
    val timestamp: String
)
