/*
 * Binds a mixed list of ChoosePicBean rows through BaseMultiItemQuickAdapter, choosing the layout
 * from each item's type. Type 1 rows load the picture at item.url with Glide and show a selected
 * or unchecked badge from item.isChecked. Type 2 rows are ad slots collapsed to zero height. Taps
 * on the picture view reach the owner as child clicks rather than item clicks.
 */
package com.dormevo.camera.showme.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.ChoosePicBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTChoosePicAdapter2(
    list: MutableList<ChoosePicBean>,
    private val intentType: Int
) : BaseMultiItemQuickAdapter<ChoosePicBean, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.qt_item_choose_pic)
        addItemType(2, R.layout.qt_item_ad)
        // Only R.id.image is registered, so only taps on the picture reach a child click listener;
        // taps elsewhere in the row do not.
        addChildClickViewIds(R.id.image)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: ChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                val pic = holder.getView<ImageView>(R.id.image)
                val check = holder.getView<ImageView>(R.id.isSel)
                Glide.with(context)
                    .load(item.url)
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
                    .into(pic)
                // Both branches set an image because holders are recycled and would otherwise keep
                // the previous row's badge.
                if (item.isChecked) {
                    check.setImageResource(R.mipmap.image_select)
                } else {
                    check.setImageResource(R.mipmap.image_unchecked)
                }
            }
            2 -> {
                //设置高度为0，不占位置
                val adContainer = holder.getView<FrameLayout>(R.id.ad_fl)
                // Writing the params back through the layoutParams setter is what makes the view
                // lay out again; editing height on the same object alone does not request a new
                // layout.
                val params = adContainer.layoutParams
                params.height = 0
                adContainer.layoutParams = params
            }
        }
    }
}
