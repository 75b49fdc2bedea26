package com.dormevo.camera.showme.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A cell of the picture pickers: 1 a picture, 2 the bottom spacer, 4 the camera tile. */
class ChoosePicBean(override val itemType: Int) : MultiItemEntity {
    var url: String = ""
    var isChecked = false

    constructor(url: String, itemType: Int) : this(itemType) {
        this.url = url
    }
}
