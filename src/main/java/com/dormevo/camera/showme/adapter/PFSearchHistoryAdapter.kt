/*
 * Lists saved search strings in item_pf_search_history rows and reports a tap on a row's delete
 * icon, with that row's string, to the Linstener set through setDeleteListener.
 */
package com.dormevo.camera.showme.adapter

import android.widget.ImageView
import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.sdk27.coroutines.onClick

class PFSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pf_search_history) {
    var mLinstener: Linstener? = null
    fun setDeleteListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_clean_name, item)
        var  view =holder.itemView.findViewById<ImageView>(R.id.iv_delete)
        // Each bind sets a new handler on the recycled icon, so a tap reports the string bound
        // last; while no listener is set, taps do nothing.
        view.onClick {
            if (mLinstener!=null){
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(item: String)
    }
}
