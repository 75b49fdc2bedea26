package com.dormevo.camera.showme.ui.edit

import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EditStickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(2131427411) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_edit_sticker, item)
    }
}
