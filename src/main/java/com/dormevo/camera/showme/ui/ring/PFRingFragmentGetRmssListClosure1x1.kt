/*
 * Click handler for one entry of the search bean's data list, picked by the bound index; the
 * clicked TextView itself is not used. The chosen string becomes the fragment's searchContent,
 * fills the ring_r box and is stored in search history. The history is then reread and shown in
 * reverse order through searchMPHistoryAdapter. Last, status becomes "flow", any playback is
 * paused and toRefreshSearchData runs.
 */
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

class PFRingFragmentGetRmssListClosure1x1
constructor(
    private val ringFragment: PFRingFragment,
    private val rmSearchBean: AtomicReference<PFSearchBean?>,
    private val index: Int
)
    : (TextView) -> Unit {
    override fun invoke(view: TextView): Unit {
        ringFragment.toHideSoft()
        // The AtomicReference is read at click time, so its current bean is used; that bean and
        // its data must be non-null, and index must lie within data.
        ringFragment.searchContent = rmSearchBean.get()!!.data!![index]
        ringFragment.view!!.findViewById<EditText>(R.id.ring_r).setText(
            Editable.Factory.getInstance().newEditable(rmSearchBean.get()!!.data!![index])
        )
        ringFragment.searchHiUtils!!.insertHistory(rmSearchBean.get()!!.data!![index])

        val historyList =
            ringFragment.searchHiUtils!!.getHistoryList()
        // An empty history list hides ll_no_search_history; a non-empty one shows it and rebinds
        // the history RecyclerView.
        if (historyList.size <= 0) {
            ringFragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        } else {
            ringFragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            // Reversed in place before it reaches the adapter, so getHistoryList's [a, b, c] is
            // shown as c, b, a.
            historyList.reverse()
            ringFragment.searchMPHistoryAdapter?.setNewInstance(historyList)
            ringFragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            ringFragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls)
                .adapter = ringFragment.searchMPHistoryAdapter
        }
        ringFragment.status = "flow"
        // Playback is paused only when isPlaying reports true, before the search results are
        // refreshed.
        if (ringFragment.isPlaying()) {
            ringFragment.pause()
        }
        ringFragment.toRefreshSearchData()
        return Unit
    }
}
