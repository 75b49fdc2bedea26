/*
 * Immutable value holding a barrage type, a token and a list of Data.
 */
package com.dormevo.camera.showme.bean

data class BarrageBean(
    val barrageType: String,
    val dataList: List<Data>,
    val token: String
)
