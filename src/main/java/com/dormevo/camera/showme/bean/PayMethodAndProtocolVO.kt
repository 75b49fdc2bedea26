/*
 * Pairs the payment method entries with whether the protocol starts selected.
 */
package com.dormevo.camera.showme.bean

data class PayMethodAndProtocolVO(
    val payMethodVOList: List<PayMethodVO>,
    val protocolIsSelect: Boolean
)
