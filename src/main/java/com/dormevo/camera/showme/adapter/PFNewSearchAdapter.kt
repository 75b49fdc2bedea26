/*
 * Binds search results with title, singer, cover image and play and set controls, passing taps to
 * the listener registered through setButtonListener. isPlaying picks both the play icon and its
 * label.
 */
package com.dormevo.camera.showme.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.view.CircleCornerForm
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso

class PFNewSearchAdapter : BaseQuickAdapter<PFColumnListBean.Data, BaseViewHolder>(R.layout.item_pf_search_new_list) {

    private var mLinstener: Linstener? = null
    interface Linstener{
       fun onPlay(position:Int,item: PFColumnListBean.Data?)
        fun onSet(item: PFColumnListBean.Data?)
    }

    fun setButtonListener(linstener: Linstener?){
        this.mLinstener = linstener
    }
    override fun convert(holder: BaseViewHolder, item: PFColumnListBean.Data) {

        // Empty title or singer leaves the view unchanged, so a reused row may keep the prior
        // item's text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_ring_name,item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_singer,item.singer)
        }

        val imageView: ImageView = holder.getView<ImageView>(R.id.iv_ring_head)
        if (!TextUtils.isEmpty(item.imgurl)) {
            val roundCorners = CircleCornerForm(12)
            Picasso.get().load(item.imgurl).transform(roundCorners)
                .into(imageView)
        }else{
            // Cancelling first keeps a pending load for the previous item from filling this reused
            // row after it is cleared.
            Picasso.get().cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_play_pf)
            holder.setText(R.id.tv_play,"暂停")
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_pf)
            holder.setText(R.id.tv_play,"播放")
        }
        // The whole ll_play layout is the tap target, and the position is read at tap time. With
        // no listener set, taps do nothing.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_play).click {
            mLinstener?.onPlay(holder.adapterPosition,item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            mLinstener?.onSet(item)
        }


    }
}
