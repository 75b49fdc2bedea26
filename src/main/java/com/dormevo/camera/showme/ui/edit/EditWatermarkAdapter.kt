/*
 * Shows one watermark choice per MarkMode, with a preview image and a Chinese label chosen by its
 * type.
 */
package com.dormevo.camera.showme.ui.edit

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EditWatermarkAdapter : BaseQuickAdapter<MarkMode, BaseViewHolder>(R.layout.item_edit_watermark) {

    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        item.apply {
            // Only types 4, 7 and 6 are matched; for any other type nothing is written to the
            // holder, so the row gets neither an image nor a label.
            if(type==4){
                holder.setImageResource(R.id.iv_text, R.mipmap.edit_watermark_4)
                holder.setText(R.id.mark_tv, "会议记录")
            }else if(type==7){
                holder.setImageResource(R.id.iv_text, R.mipmap.edit_watermark_7)
                holder.setText(R.id.mark_tv, "专属日历")
            }else if(type==6){
                holder.setImageResource(R.id.iv_text, R.mipmap.edit_watermark_6)
                holder.setText(R.id.mark_tv, "时间水印")
            }
        }
    }
}
