/*
 * Binds PayPrice plans into selectable price cards. Each card shows the amount divided by 100, a
 * grade-specific detail line from getVipPrice and a grade label from getVipType. Selection state
 * lives in each item's isSelect flag rather than in the adapter. A click reports the item to the
 * optional listener, moves the flag to the clicked item and redraws every card. Colours,
 * backgrounds and margins are set in both branches of each state, so a recycled view carries no
 * styling from an earlier item.
 */
package com.dormevo.camera.showme.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.PayPrice
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.ArithUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.PixelUtil

import java.text.NumberFormat

class VipPriceAdapter(var activity: VipOpenConfirmActivity) : BaseQuickAdapter<PayPrice, BaseViewHolder>(R.layout.layout_vip_price_item, null) {

    /**
     * May stay null. Clicks still move the selection without it.
     */
    private var listener: OnItemClick? = null

    fun setOnItemClick(listener: OnItemClick?) {
        this.listener = listener
    }

    /**
     * Grade 0 and any grade not listed here keep the plain low-price text. Grades 1, 3 and 5 add a
     * struck-through original price and a per-day line. For grade 3 the per-day amount is amount /
     * 36500, so an amount of 18250 shows ¥0.5/天. For grade 5 it is amount / 9000.
     */
    private fun getVipPrice(price: PayPrice): SpannableString {
        val instance = NumberFormat.getInstance()
        var priceText: SpannableString = SpannableString("超低价格")
        when (price.vipGrade) {
            0 -> priceText = SpannableString("超低价格")
            1 -> {
                val old = instance.format(ArithUtil.div(price.originAmount, 100.0, 2))
                priceText = SpannableString("原价 ¥$old".plus("\n¥0.01/天"))
                // Index 3 is the "¥" after "原价 " and the end is exclusive. With old = "99.9"
                // (length 4) the span covers indices 3 to 7, which is "¥99.9". NumberFormat
                // grouping separators count in old.length, so "1,299" is still covered.
                priceText.setSpan(StrikethroughSpan(), 3, old.length + 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            3 -> {
                val old = instance.format(ArithUtil.div(price.originAmount, 100.0, 2))
                priceText = SpannableString("原价 ¥$old".plus("\n¥" + instance.format(ArithUtil.div(price.amount, 36500.0, 2)) + "/天"))
                priceText.setSpan(StrikethroughSpan(), 3, old.length + 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            5 -> {
                val old = instance.format(ArithUtil.div(price.originAmount, 100.0, 2))
                priceText = SpannableString("原价 ¥$old".plus("\n¥" + instance.format(ArithUtil.div(price.amount, 9000.0, 2)) + "/天"))
                priceText.setSpan(StrikethroughSpan(), 3, old.length + 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return priceText
    }

    override fun convert(holder: BaseViewHolder, item: PayPrice) {
        // Any exception while formatting or styling the prices is swallowed. Binding then carries
        // on with the label, colours and tags.
        try {
            val str = NumberFormat.getInstance().format(ArithUtil.div(item.amount, 100.0, 2))
            val ss = SpannableString("¥$str")
            // Only index 0, the "¥" sign, is given a fixed 15dp size. The digits keep the view's
            // own text size.
            ss.setSpan(AbsoluteSizeSpan(PixelUtil.dp2px(15f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_price_one, ss)
            holder.getView<TextView>(R.id.tv_price_two).text = getVipPrice(item)
            // Grade 0 gets the one-line text at 12sp. Every other grade uses 10sp, which fits the
            // two-line struck-through text.
            if (item.vipGrade == 0) {
                holder.getView<TextView>(R.id.tv_price_two).textSize = 12f
            } else {
                holder.getView<TextView>(R.id.tv_price_two).textSize = 10f
            }
        } catch (e: Exception) {

        }
        holder.setText(R.id.tv_price_three, getVipType(item.vipGrade))
        if (item.isSelect) {
            holder.setBackgroundResource(R.id.cl_root, R.drawable.vip_price_select_bg)
            holder.setTextColor(R.id.tv_price_three, Color.parseColor("#6E450E"))
            holder.setTextColor(R.id.tv_price_one, Color.parseColor("#6E450E"))
            holder.setTextColor(R.id.tv_price_two, Color.parseColor("#D47B00"))
        } else {
            holder.setBackgroundResource(R.id.cl_root, R.drawable.vip_price_bg)
            holder.setTextColor(R.id.tv_price_three, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_price_one, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_price_two, Color.parseColor("#A4A4A4"))
        }

        // The top banner shows only when inText has content. Its look then depends on the
        // selection state.
        if (item.inText.isNullOrEmpty()) {
            holder.setVisible(R.id.tv_top_info, false)
        } else {
            holder.setVisible(R.id.tv_top_info, true)
            holder.setText(R.id.tv_top_info, item.inText)
            if (item.isSelect) {
                holder.setBackgroundResource(R.id.tv_top_info, R.drawable.top_select_vip_price_info_bg)
                holder.setTextColor(R.id.tv_top_info, Color.parseColor("#FFF9F0"))
                // When selected, the banner's margins are cleared. When not selected, it is inset
                // by 1dp on the left, right and bottom. The params are assigned back so the new
                // margins take effect.
                val lp = holder.getView<TextView>(R.id.tv_top_info).layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 0, 0, 0)
                holder.getView<TextView>(R.id.tv_top_info).layoutParams = lp
            } else {
                holder.setBackgroundResource(R.id.tv_top_info, R.drawable.vip_price_info_bg)
                holder.setTextColor(R.id.tv_top_info, Color.parseColor("#E1982D"))
                val lp = holder.getView<TextView>(R.id.tv_top_info).layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(PixelUtil.dp2px(1f),0,PixelUtil.dp2px(1f),PixelUtil.dp2px(1f))
                holder.getView<TextView>(R.id.tv_top_info).layoutParams = lp
            }
        }

        if (item.markText.isNullOrEmpty()) {
            holder.setVisible(R.id.ib_sld, false)
        } else {
            holder.setVisible(R.id.ib_sld, true)
            holder.setText(R.id.ib_sld, item.markText)
            // The tag background depends only on the grade, not on the selection state.
            if (item.vipGrade==0){
                holder.setBackgroundResource(R.id.ib_sld,R.mipmap.tag_bg_once)
            }else{
                holder.setBackgroundResource(R.id.ib_sld,R.mipmap.tag_bg_hot)
            }
        }

        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the view was bound. It is
            // checked against the current list size before any indexing.
            if (data != null && data.size > 0 && holder.adapterPosition < data.size) {
                // The listener runs before the flags change, so the item it receives still holds
                // its previous isSelect value.
                listener?.onClickEvent(data[holder.adapterPosition])

                for (i in 0 until data.size) {
                    data[i].isSelect = false
                }

                data[holder.adapterPosition].isSelect = true
                // A full refresh is needed because the previously selected card is not tracked,
                // and both it and the new card must be redrawn.
                notifyDataSetChanged()
            } else {
                notifyDataSetChanged()
            }

        }

    }

    interface OnItemClick {
        fun onClickEvent(data: PayPrice)
    }

    /**
     * Grades 0, 3 and 5 have their own labels. Every other value, including grade 1, shows "永久会员".
     */
    private fun getVipType(type: Int): String {
        var typeName = "永久会员"
        when (type) {
            0 -> typeName = "1小时试用"
            3 -> typeName = "年度会员"
            5 -> typeName = "季度会员"
        }
        return typeName
    }

}
