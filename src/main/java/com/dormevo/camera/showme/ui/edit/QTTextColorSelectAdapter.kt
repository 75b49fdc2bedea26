/*
 * Binds each TextColorBean to a row, painting the swatch card with the parsed colour and showing
 * the tick icon only for the selected bean.
 */
package com.dormevo.camera.showme.ui.edit

import android.content.Context
import android.graphics.Color

import androidx.cardview.widget.CardView

import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTTextColorSelectAdapter : BaseQuickAdapter<TextColorBean, BaseViewHolder>(R.layout.item_spinner_color_show) {


    override fun convert(holder: BaseViewHolder, item: TextColorBean) {
        holder.getView<CardView>(R.id.cv_spinner_item_color).setCardBackgroundColor(Color.parseColor(item.colorStr))
        holder.setVisible(R.id.ic_spinner_item_selectColor, item.isSelect!!)
    }

    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 so a later truncation
     * rounds, e.g. density 2.0 and 10 dp give 20.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

}
