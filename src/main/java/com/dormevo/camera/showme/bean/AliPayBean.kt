/*
 * Immutable value holding a non-null form string and order number.
 */
package com.dormevo.camera.showme.bean

data class AliPayBean(
    val form: String,
    val orderNo: String
)
