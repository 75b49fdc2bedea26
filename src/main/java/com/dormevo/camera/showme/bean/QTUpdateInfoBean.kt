/*
 * Holds version-update details as nullable text, so mustUpdate is a string rather than a Boolean.
 */
package com.dormevo.camera.showme.bean

class QTUpdateInfoBean {
    var mustUpdate: String? = null
    var versionId: String? = null
    var downloadUrl: String? = null
    var versionBody: String? = null
}
