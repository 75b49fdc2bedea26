/*
 * Request body carrying only a nullable one-click login token.
 */
package com.dormevo.camera.showme.bean

class MobileOneClickAuthRequest {
    /**
     * 一键登录提供的token
     */
    var loginToken: String? = null
}
