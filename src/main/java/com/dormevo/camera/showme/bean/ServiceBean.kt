package com.dormevo.camera.showme.bean

/**
 * Pairs a display name with an Int image reference; the data-class equality uses both mutable
 * fields.
 */
data class ServiceBean(
    var name: String,
    var img: Int
)
