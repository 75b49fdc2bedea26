/*
 * Groups one payment method name, its method-and-protocol options, and price list.
 */
package com.dormevo.camera.showme.bean

data class PayConfigBean(
    val payMethod: String,
    val payMethodAndProtocolVO: PayMethodAndProtocolVO,
    val payPriceList: List<PayPrice>
)
