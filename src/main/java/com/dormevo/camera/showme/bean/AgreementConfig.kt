/*
 * Mutable holder for four agreement settings, each null until assigned.
 */
package com.dormevo.camera.showme.bean

class AgreementConfig {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
