/*
 * A sticker selection adapter whose items are drawable resource ids, each set straight into the
 * row's iv_pic image.
 */
package com.dormevo.camera.showme.ui.edit

import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.qt_item_sticker_select) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_pic, item)
    }
}
