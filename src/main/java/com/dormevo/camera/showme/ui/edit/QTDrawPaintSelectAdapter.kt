/*
 * An adapter for the paint colour picker: each TextColorBean fills a CardView with its parsed
 * colour string and shows the box view only when it is selected.
 */
package com.dormevo.camera.showme.ui.edit

import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.dormevo.camera.showme.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QTDrawPaintSelectAdapter : BaseQuickAdapter<TextColorBean, BaseViewHolder>(R.layout.qt_item_draw_paint_select) {

    /**
     * Converts dp to pixels by screen density and adds 0.5 without truncating; for example, 10 dp
     * at density 2 returns 20.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    override fun convert(holder: BaseViewHolder, item: TextColorBean) {
        item.run {
            val cardView = holder.getView<CardView>(R.id.cardView)
            cardView.setCardBackgroundColor(Color.parseColor(colorStr))
            holder.setVisible(R.id.box, isSelect!!)
        }
    }
}
