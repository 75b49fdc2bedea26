/*
 * Binds a ranked list of items, showing a play icon and two action buttons on the row that is
 * playing. On other rows it shows a rank number coloured by position. Both buttons get fresh click
 * handlers on every bind, so they always act on the current item: one opens a web page built from
 * the item's id, the other calls the listener registered through setSetListener.
 */
package com.dormevo.camera.showme.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PFColumnListAdapter : BaseQuickAdapter<PFColumnListBean.Data, BaseViewHolder>(R.layout.item_column_list) {

    /**
     * Optional; while null, taps on tv_set_ls do nothing.
     */
    private var mLinstener: Linstener? = null
    interface Linstener{
        fun onClick(item: PFColumnListBean.Data)
    }

    fun setSetListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }

    /**
     * Empty title or singer is set to "" so a reused row never keeps the previous item's text.
     */
    override fun convert(holder: BaseViewHolder, item: PFColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name,item.title)
        }else{
            holder.setText(R.id.tv_name,"")
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_desc,item.singer)
        }else{
            holder.setText(R.id.tv_desc,"")
        }
        // The playing row hides the rank number and shows both action buttons; the other branch
        // reverses each of these steps so reused rows are reset.
        if (item.isPlaying){
            holder.setGone(R.id.tv_position,true)
            holder.setVisible(R.id.iv_position,true)
            holder.setImageResource(R.id.iv_position,R.mipmap.icon_play_pf)
            holder.setBackgroundColor(R.id.ll_bg,context.resources.getColor(R.color.color_F9))

            holder.setVisible(R.id.tv_set_cl,true)
            holder.setVisible(R.id.tv_set_ls,true)
        }else{
            // Positions 0, 1 and 2 each get their own colour; every later position shares a
            // fourth.
            if (holder.position==0){
                holder.setTextColor(R.id.tv_position,Color.parseColor("#E12F2F"))
            }else if (holder.position==1){
                holder.setTextColor(R.id.tv_position,Color.parseColor("#EB5F00"))
            }else if (holder.position==2){
                holder.setTextColor(R.id.tv_position,Color.parseColor("#FFD445"))
            }else{
                holder.setTextColor(R.id.tv_position,Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_position,true)
            holder.setVisible(R.id.tv_position,true)
            // Ranks are one-based: position 0 shows "1", position 4 shows "5".
            holder.setText(R.id.tv_position,(holder.position+1).toString())
            holder.setBackgroundColor(R.id.ll_bg,context.resources.getColor(R.color.color_F5))

            holder.setGone(R.id.tv_set_cl,true)
            holder.setGone(R.id.tv_set_ls,true)
        }

        // Hands H5Helper a web address carrying this item's id, titled with the app name string.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
                H5Helper.showWeb1(context,"https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${item.id}",
                    context.resources.getString(R.string.app_name))
        }

        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
                mLinstener?.onClick(item)
        }

    }
}
