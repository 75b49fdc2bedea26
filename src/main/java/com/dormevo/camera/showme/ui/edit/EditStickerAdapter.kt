/*
 * An adapter whose items are drawable resource ids, each shown directly in the row's
 * iv_edit_sticker image.
 */
package com.dormevo.camera.showme.ui.edit

import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EditStickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_edit_sticker) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_edit_sticker, item)
    }
}
