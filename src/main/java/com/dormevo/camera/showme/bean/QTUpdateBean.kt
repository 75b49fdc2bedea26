/*
 * Carries one configuration record as mutable properties: the text fields start null and the
 * numeric fields start at 0, so an empty instance needs no constructor arguments.
 */
package com.dormevo.camera.showme.bean

class QTUpdateBean {
    var configValue: String? = null
    var name: String? = null
    var id: Int = 0
    var remark: String? = null
    var channelName: String? = null
    var appSource: String? = null
    var status: Int = 0
    var deleted: Int = 0
    var createTime: String? = null
    var updateTime: String? = null
    var type: Int = 0
    var lastValues: String? = null
    var configKey: String? = null
}
