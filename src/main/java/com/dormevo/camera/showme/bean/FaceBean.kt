/*
 * Holds an optional image string and a fusion flag, false by default.
 */
package com.dormevo.camera.showme.bean

class FaceBean {
    var isFusion = false

    var image: String? = null
}
