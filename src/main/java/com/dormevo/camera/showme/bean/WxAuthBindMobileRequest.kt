/*
 * Gathers the mobile number, verification code and uuid as nullable fields set after construction.
 */
package com.dormevo.camera.showme.bean

class WxAuthBindMobileRequest {
    var mobile: String? = null
    var verifyCode: String? = null
    var uuid: String? = null
}
