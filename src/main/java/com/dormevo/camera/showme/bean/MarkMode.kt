/*
 * List entry whose adapter item type is read live from its mutable type field, so changing type
 * changes the item type.
 */
package com.dormevo.camera.showme.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MarkMode(type: Int, select: Boolean, title: String) : MultiItemEntity {
    override val itemType: Int
        get() = type

    var type = 1
    var select = false
    var title = ""
    /**
     * Both coordinates start at -1 until assigned.
     */
    var left = -1
    var top = -1

    init {
        this.type = type
        this.select = select
        this.title = title
    }
}
