/*
 * Collects three nullable request fields that are assigned after construction, since there are no
 * constructor parameters.
 */
package com.dormevo.camera.showme.bean

class QTUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
