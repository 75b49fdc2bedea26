/*
 * Immutable record of one barrage entry, with all twelve fields, including times, ids and flags,
 * held as strings.
 */
package com.dormevo.camera.showme.bean

data class Data(
    val barrageTime: String,
    val barrageType: String,
    val barrageValue: String,
    val barrageValueType: String,
    val createTime: String,
    val deleted: String,
    val id: String,
    val nick: String,
    val pic: String,
    val remark: String,
    val status: String,
    val updateTime: String
)
