/*
 * One payment method entry with code, name, visibility, isDefault and sort values.
 */
package com.dormevo.camera.showme.bean

data class PayMethodVO(
    val code: String,
    val isDefault: Int,
    val isShow: Boolean,
    val name: String,
    val sort: Int
)
