package com.dormevo.camera.showme.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.PFSearchBean
import java.util.concurrent.atomic.AtomicReference
import u9b1au8836u77e1u7cf4.u9f98u9dd9.u8c9cu8c9cu7cf4u8836u9f15u8836u7cf4_2

class PFRingFragmentGetRmssListClosure1x1
constructor(
    private val ringFragment: PFRingFragment,
    private val rmSearchBean: AtomicReference<PFSearchBean?>,
    private val index: Int
)
    : (TextView) -> Unit {
    override fun invoke(p1: TextView): Unit {
        ringFragment.toHideSoft()
        ringFragment.searchContent = rmSearchBean.get()!!.data!![index]
        ringFragment.view!!.findViewById<EditText>(R.id.ring_r).setText(
            Editable.Factory.getInstance().newEditable(rmSearchBean.get()!!.data!![index])
        )
        ringFragment.searchHiUtils!!.insertHistory(rmSearchBean.get()!!.data!![index])

        val historyList =
            ringFragment.searchHiUtils!!.historyList
        if (historyList.size <= 0) {
            ringFragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        } else {
            ringFragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            u8c9cu8c9cu7cf4u8836u9f15u8836u7cf4_2.龘鷙(historyList)
            ringFragment.searchMPHistoryAdapter?.setNewInstance(historyList as MutableList<String>)
            ringFragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            ringFragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls)
                .adapter = ringFragment.searchMPHistoryAdapter
        }
        ringFragment.status = "flow"
        if (ringFragment.isPlaying) {
            ringFragment.pause()
        }
        ringFragment.toRefreshSearchData()
        return Unit
    }
}
