/*
 * Holds one price option as read-only values plus a mutable isSelect flag; because it is a data
 * class, that flag counts in equality.
 */
package com.dormevo.camera.showme.bean

data class PayPrice(
    val amount: Double,
    val appSource: String,
    val channel: String,
    val days: Int,
    val inText: String,
    val markText: String?,
    val month: Int,
    val name: String?,
    val originAmount: Double,
    val productId: Int,
    var isSelect: Boolean,
    val vipGrade: Int
)
