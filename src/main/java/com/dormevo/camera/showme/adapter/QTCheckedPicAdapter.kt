/*
 * Shows chosen picture paths or URLs as center-cropped thumbnails, using glide_error_img as both
 * placeholder and error image. A tap on each row's button is reported to the
 * OnDeleteButtonListener as a delete request for that row's position.
 */
package com.dormevo.camera.showme.adapter

import android.view.View
import android.widget.ImageView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.RxUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTCheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_qt_home_checked_pic_gv) {


    private var listener: OnDeleteButtonListener? = null

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener?) {
        this.listener = listener
    }
    override fun convert(holder: BaseViewHolder, item: String) {

        Glide.with(context).load(item)
                     .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
                     .into(holder.getView<ImageView>(R.id.item_qt_home_checked_pic_gv_iv))

        // holder.adapterPosition is read when the event fires, so it follows rows shifted by
        // earlier removals; it is RecyclerView.NO_POSITION (-1) once the row has left the adapter,
        // and with no listener the event is dropped.
        RxUtils.doubleClick(holder.getView<View>(R.id.item_qt_home_choose_pic_gv_btn), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.run {
                    delete(holder.adapterPosition)
                }
            }
        })
    }

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }
}
