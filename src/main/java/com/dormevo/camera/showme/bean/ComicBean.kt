/*
 * Mutable holder for a nullable Long log_id and an image string.
 */
package com.dormevo.camera.showme.bean

class ComicBean {
    var log_id: Long? = null
    var image: String? = null
}
