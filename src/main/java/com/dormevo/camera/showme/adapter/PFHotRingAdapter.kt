/*
 * Binds rows with a cover image and play and set buttons, reporting taps to the listener
 * registered through setButtonListener. The play icon reflects each item's isPlaying flag.
 */
package com.dormevo.camera.showme.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.view.CircleCornerForm
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso

class PFHotRingAdapter : BaseQuickAdapter<PFColumnListBean.Data, BaseViewHolder>(R.layout.item_pf_hot_ring_list) {

    private var mLinstener: Linstener? = null
    interface Linstener{
        fun onPlay(position:Int,item: PFColumnListBean.Data?)
        fun onSet(item: PFColumnListBean.Data?)
    }

   fun setButtonListener(linstener: Linstener?){
        this.mLinstener = linstener
    }
    override fun convert(holder: BaseViewHolder, item: PFColumnListBean.Data) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.iv_head)
        // With an empty imgurl no load is started and the ImageView keeps its previous image.
        // Covers are loaded with a CircleCornerForm(12) transform.
        if (!TextUtils.isEmpty(item.imgurl)) {
            val roundCorners = CircleCornerForm(12)
            Picasso.get().load(item.imgurl).transform(roundCorners)
                .into(imageView)
        }
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_pf_pause)
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_stop_pf)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            // adapterPosition is read when the tap happens, not at bind time, so it matches the
            // row's current place in the list.
            mLinstener?.onPlay(holder.adapterPosition,item)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_set).click {
            mLinstener?.onSet(item)
        }


    }
}
