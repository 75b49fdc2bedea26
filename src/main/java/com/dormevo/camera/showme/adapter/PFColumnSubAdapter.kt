/*
 * Binds column tabs, marking the selected one in bold with a highlight colour and copying its name
 * into the hint view.
 */
package com.dormevo.camera.showme.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.PFColumnSubBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PFColumnSubAdapter : BaseQuickAdapter<PFColumnSubBean.Data.Col, BaseViewHolder>(R.layout.item_column_sub_list) {

    override fun convert(holder: BaseViewHolder, item: PFColumnSubBean.Data.Col) {
        // With an empty name nothing in the row is updated, so a reused row keeps its old text and
        // style.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_flag,item.name)
            // Any value other than true counts as unselected, which also clears the hint.
            if (item.isSelected==true) {
                holder.getView<TextView>(R.id.tv_flag).setTextColor(context.resources.getColor(R.color.color_setpay))
                holder.getView<TextView>(R.id.tv_flag).setTypeface(null,Typeface.BOLD)
                holder.setText(R.id.tv_hint,item.name)
            }else {
                holder.getView<TextView>(R.id.tv_flag).setTextColor(context.resources.getColor(R.color.color_666666))
                holder.getView<TextView>(R.id.tv_flag).setTypeface(null,Typeface.NORMAL)
                holder.setText(R.id.tv_hint,"")
            }
        }

    }
}
