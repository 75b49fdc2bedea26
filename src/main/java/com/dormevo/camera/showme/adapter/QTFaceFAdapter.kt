/*
 * Lists FaceBean fusion results with one rounded thumbnail and a numbered title per row. Fused
 * items show their base64 image decoded by Base64Util; other items show a default picture. The row
 * whose adapter position equals choosePosition gets the highlight background and every other row
 * gets white. setChooseEffect only stores the position, so the caller must notify the adapter to
 * redraw both the old and the new row.
 */
package com.dormevo.camera.showme.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.FaceBean
import com.dormevo.camera.showme.util.Base64Util
import com.dormevo.camera.showme.util.CornerTransform
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTFaceFAdapter : BaseQuickAdapter<FaceBean, BaseViewHolder>(R.layout.qt_item_face_fusion) {
    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5; for example, 10 dp at
     * density 3.0 gives 30.5f. The result stays a Float, so the added half is not truncated away.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    var choosePosition = 0

    fun getChooseEffectPosition(): Int {
        return choosePosition
    }

    fun setChooseEffect(position: Int) {
        choosePosition = position
    }

    override fun convert(holder: BaseViewHolder, item: FaceBean) {
        // A new corner transform is built on every bind, with a radius of 10 dp converted to
        // pixels.
        val target = CornerTransform(context, dip2px(context, 10))
        target.setExceptCorner(false, false, false, false)
        if (item.isFusion) {
            Glide.with(context).load(Base64Util.decode(item.image)).dontAnimate().transform(target)
                .into(holder.getView<ImageView>(R.id.image_smallImg))
        }else{
            Glide.with(context).load(R.mipmap.new_default_pic_icon).dontAnimate().transform(target)
                .into(holder.getView<ImageView>(R.id.image_smallImg))
        }
        // The title counts from 1, so the row at adapter position 0 reads 融合图1.
        holder.getView<TextView>(R.id.title_tv).text = "融合图${holder.adapterPosition + 1}"
        // Only a position match decides the highlight; items carry no selected flag of their own.
        if (choosePosition == holder.adapterPosition) {
            holder.getView<View>(R.id.root_fl).setBackgroundResource(R.drawable.new_choose_photo_bg)
        } else {
            holder.getView<View>(R.id.root_fl).setBackgroundResource(R.color.white)
        }
    }
}
