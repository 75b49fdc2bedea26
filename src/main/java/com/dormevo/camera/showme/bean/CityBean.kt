/*
 * Mutable location holder where every field starts null except state, which starts at 0.
 */
package com.dormevo.camera.showme.bean

class CityBean {
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var aoiName: String? = null
    var state: Int? = 0
    var code: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
}
