/*
 * Shows saved pictures from local file paths as a grid of covers. In edit mode each row shows a
 * check badge whose state comes from chooseDeletePicture, keyed by adapter position. The setters
 * only change state, so callers must notify the adapter to redraw. Rows whose file no longer
 * exists have any image cleared and no badge shown.
 */
package com.dormevo.camera.showme.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.QTMinePicBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.File

class QTMinePAdapter(context: Context, dataList: List<QTMinePicBean>) :
    BaseQuickAdapter<QTMinePicBean, BaseViewHolder>(R.layout.qt_item_mine_page, null) {

    /**
     * Maps adapter position to check state. An absent key and false both draw unchecked, so
     * clearing the map unchecks every row.
     */
    val chooseDeletePicture: MutableMap<Int, Boolean> = mutableMapOf()

    fun deleteChooseDeletePicture(position: Int) {
        chooseDeletePicture.remove(position)
    }

    fun setAllPictureNoChoose() {
        chooseDeletePicture.clear()
    }

    fun setChooseDeletePicture(position: Int, type: Boolean) {
        chooseDeletePicture[position] = type
    }

    var isEdit = false
    /**
     * Toggling edit mode does not redraw rows; the badge appears or hides only on the next bind.
     */
    fun isEdit(edit: Boolean) {
        this.isEdit = edit
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    override fun convert(holder: BaseViewHolder, item: QTMinePicBean) {
        // The file is checked on each bind, so a picture deleted on disk disappears from its row
        // the next time it is bound.
        if (File(item.picUrl).exists()) {
            Glide.with(context)
                .load(item.picUrl)
                .apply(
                    RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.glide_error_img)
                        .error(R.mipmap.glide_error_img)
                )
                .into(holder.getView<ImageView>(R.id.coverImg))
            if (getIsEdit()) {
                val photoCheckView = holder.getView<ImageView>(R.id.photoChoose)
                photoCheckView.visibility = View.VISIBLE
                if (chooseDeletePicture.containsKey(holder.adapterPosition)) {
                    val type = chooseDeletePicture[holder.adapterPosition]
                    // containsKey above ensures the lookup returns a value here, since the map
                    // holds only non-null Booleans.
                    if (type!!) {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.image_select))
                            .into(photoCheckView)
                    } else {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.image_unchecked))
                            .into(photoCheckView)
                    }
                } else {
                    Glide.with(context)
                        .load(context.resources.getDrawable(R.mipmap.image_unchecked))
                        .into(photoCheckView)
                }
            } else {
                holder.getView<ImageView>(R.id.photoChoose).visibility = View.GONE
            }
        } else {
            // Clearing the image stops a recycled holder from still showing the picture of the row
            // it bound before.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.coverImg))
            holder.getView<ImageView>(R.id.photoChoose).visibility = View.GONE
        }
    }

}
