/*
 * Binds each MarkMode to a watermark_item row by choosing the preview image from its type, which
 * is the only thing set on the row. Types 1 to 15 each map to one mipmap; any other type matches
 * no branch and sets no image.
 */
package com.dormevo.camera.showme.ui.edit

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WatermarkAdapter : BaseQuickAdapter<MarkMode, BaseViewHolder>(R.layout.watermark_item) {

    /**
     * Neither the label nor the second MarkMode field is shown; only model_image is touched.
     */
    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        // Types 1 to 3 use named images, 4 to 9 the numbered model images, and 10 to 15 the
        // location images.
        if (item.type == 1) {
            holder.setImageResource(R.id.model_image, R.mipmap.china)
        } else if (item.type == 2) {
            holder.setImageResource(R.id.model_image, R.mipmap.clock)
        } else if (item.type == 3) {
            holder.setImageResource(R.id.model_image, R.mipmap.daka)
        } else if (item.type == 4) {
            holder.setImageResource(R.id.model_image, R.mipmap.model04)
        } else if (item.type == 5) {
            holder.setImageResource(R.id.model_image, R.mipmap.model05)
        } else if (item.type == 6) {
            holder.setImageResource(R.id.model_image, R.mipmap.model06)
        } else if (item.type == 7) {
            holder.setImageResource(R.id.model_image, R.mipmap.model07)
        } else if (item.type == 8) {
            holder.setImageResource(R.id.model_image, R.mipmap.model08)
        } else if (item.type == 9) {
            holder.setImageResource(R.id.model_image, R.mipmap.model09)
        } else if (item.type == 10) {
            holder.setImageResource(R.id.model_image, R.mipmap.location)
        } else if (item.type == 11) {
            holder.setImageResource(R.id.model_image, R.mipmap.location01)
        } else if (item.type == 12) {
            holder.setImageResource(R.id.model_image, R.mipmap.location02)
        } else if (item.type == 13) {
            holder.setImageResource(R.id.model_image, R.mipmap.location03)
        } else if (item.type == 14) {
            holder.setImageResource(R.id.model_image, R.mipmap.location04)
        } else if (item.type == 15) {
            // Type 15 is the last mapped case, matching the last entry the sticker and watermark
            // screen adds.
            holder.setImageResource(R.id.model_image, R.mipmap.location05)
        }
    }
}
