/*
 * Binds PFColumnListBean.Data search results into item_pf_search rows, styling each row by the
 * item's isPlaying flag and wiring two buttons per row. One button passes a URL built from the
 * item id, plus the app name, to H5Helper.showWeb1. The other forwards the item to the Linstener
 * set through setSetListener, which stays null until a caller sets it.
 */
package com.dormevo.camera.showme.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@SuppressLint("SetTextI18n")
class PFSearchAdapter : BaseQuickAdapter<PFColumnListBean.Data, BaseViewHolder>(R.layout.item_pf_search) {
    /**
     * The listener is read when a button is tapped, not when the row is bound, so setting it after
     * rows are bound still reaches them.
     */
    var mLinstener: Linstener? = null
    fun setSetListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: PFColumnListBean.Data) {
        // Title and aword are written only when non-empty, so an empty value leaves whatever text
        // the recycled view already held.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_ip_title, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.tv_ip_aword, item.aword)
        }
        // Both branches set every view they touch, because a recycled row may arrive styled by the
        // other branch.
        if (item.isPlaying) {
            holder.setGone(R.id.tv_ip_flag, true)
            holder.setVisible(R.id.iv_ip_play, true)
            holder.setImageResource(R.id.iv_ip_play, R.mipmap.recommon_play)
            holder.setTextColor(R.id.tv_ip_title, Color.parseColor("#333333"))
            holder.setBackgroundColor(
                R.id.cl_item_ip,
                context.resources.getColor(R.color.pf_bg_playing)
            )
            holder.setVisible(R.id.view_line_up, true)
            holder.setVisible(R.id.view_line_dow, true)
        } else {
            holder.setTextColor(R.id.tv_ip_title, Color.parseColor("#333333"))
            holder.setImageResource(R.id.iv_ip_play, 0)
            holder.setGone(R.id.iv_ip_play, true)
            holder.setVisible(R.id.tv_ip_flag, true)
            // Shows a 1-based rank from the holder position: position 0 shows 1, and position 9
            // shows 10.
            holder.setText(R.id.tv_ip_flag, (holder.getPosition() + 1).toString())
            holder.setBackgroundColor(
                R.id.cl_item_ip,
                context.resources.getColor(R.color.white)
            )
            holder.setGone(R.id.view_line_up, true)
            holder.setGone(R.id.view_line_dow, true)
        }
        click(holder.itemView.findViewById<TextView>(R.id.tv_set_cl)){

            H5Helper.showWeb1(context,
                "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=" + item.id
                , context.resources.getString(R.string.app_name))
        }
        click(holder.itemView.findViewById<TextView>(R.id.tv_set_ls)){
            if(mLinstener!=null){
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(data: PFColumnListBean.Data)
    }
}
