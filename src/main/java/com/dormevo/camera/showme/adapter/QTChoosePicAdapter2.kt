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

import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u8836u9c45u9f15.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98

class QTChoosePicAdapter2(
    list: MutableList<ChoosePicBean>,
    private val intentType: Int
) : BaseMultiItemQuickAdapter<ChoosePicBean, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.qt_item_choose_pic)
        addItemType(2, R.layout.qt_item_ad)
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
                    .apply(RequestOptions().糴蠶竈颱癵籲鼕癵簾().簾糴爩(R.mipmap.glide_error_img).鼕蠶鱅爩鬚蠶鬚(R.mipmap.glide_error_img))
                    .into(pic)
                if (item.isChecked) {
                    u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.蠶鱅鼕(check, R.mipmap.image_select)
                } else {
                    u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.蠶鱅鼕(check, R.mipmap.image_unchecked)
                }
            }
            2 -> {
                //设置高度为0，不占位置
                val adContainer = holder.getView<FrameLayout>(R.id.ad_fl)
                val params = adContainer.layoutParams
                params.height = 0
                adContainer.layoutParams = params
            }
        }
    }
}
