/*
 * Mutable feedback form whose type defaults to 1 and whose text fields stay null until assigned.
 */
package com.dormevo.camera.showme.bean

class Feedback {
    //反馈类型
    var feedbackType: Int = 1
    //反馈内容
    var content: String? = null
    //联系方式
    var contactInformation: String? = null
    //设备id
    var deviceId: String? = null
    //app版本号
    var appVersion: String? = null
    //app来源
    var appSource: String? = null
}
