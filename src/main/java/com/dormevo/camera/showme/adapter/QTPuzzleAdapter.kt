/*
 * Shows a list of image location strings, one per item view, by loading each string into the
 * item's picture view with Glide, cropped to fill the view.
 */
package com.dormevo.camera.showme.adapter

import android.widget.ImageView
import com.dormevo.camera.showme.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_qt_puzzle_item, null) {


    override fun convert(holder: BaseViewHolder, item: String) {
        // The same drawable serves as both placeholder and error image, so a failed load looks the
        // same as one still in progress.
        val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img)
        Glide.with(context).load(item).apply(options).into(holder.getView<ImageView>(R.id.iv_pic))
    }

}
