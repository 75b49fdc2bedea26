/*
 * Runs a ringtone browsing screen: it loads column tabs and paged ringtone lists from a remote
 * service, offers keyword search with a stored history and hot-word chips, previews audio through
 * one shared MediaPlayer, and downloads a chosen ring to set it as the default. The view groups
 * yc1, yc2 and yc3 and a no-network panel are shown or hidden to switch between browse, search and
 * offline modes, and the `status` string records which mode the retry button should reload. Paging
 * lives in `from` and `searchFrom`: refresh sets them to 0 and load-more increments them, and each
 * fetch coroutine reads them after its response to choose between replacing and appending rows.
 * Playback pairs `type` (0 for the column list, 1 for search) with mPosition or mSearchPosition so
 * that completion clears the right row's playing flag. Setting a ring goes from the storage
 * permission request to the download, then the write-settings check, the ring setter and a success
 * dialog.
 */
package com.dormevo.camera.showme.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.PFColumnListAdapter
import com.dormevo.camera.showme.adapter.PFColumnSubAdapter
import com.dormevo.camera.showme.adapter.PFSearchAdapter
import com.dormevo.camera.showme.adapter.PFSearchHistoryAdapter
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.bean.PFColumnSubBean
import com.dormevo.camera.showme.bean.PFSearchBean
import com.dormevo.camera.showme.dialogutils.PFPermissionWarningDialog
import com.dormevo.camera.showme.dialogutils.PFSetTingShowDialog
import com.dormevo.camera.showme.ui.base.QTBaseFragment
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.isInternetAvailable
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SearchHiUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import app.download.DownloadListener
import app.download.DownloadTask
import app.download.RingDownloader
import com.gzh.base.ybuts.LogUtils
import com.gzh.base.ybuts.ObjectUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLHandshakeException
import kotlinx.android.synthetic.main.frament_ring.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements MediaPlayer.OnCompletionListener so play() can register the fragment itself as the
 * completion callback.
 */
class PFRingFragment : QTBaseFragment(), MediaPlayer.OnCompletionListener {

    /**
     * Created in initFView, then released and set to null in onDestroyView. Each use goes through
     * a null check or a safe call.
     */
    var mMideaPlayer: MediaPlayer? = null
    /**
     * Set to true right after prepareAsync and back to false in mPreparedListener. While it is
     * true, pause() returns without touching the player.
     */
    private var isPreparing: Boolean = false
    var columnMPListAdapter: PFColumnListAdapter? = null
    var columnMPSubAdapter: PFColumnSubAdapter? = null
    var searchMPAdapter: PFSearchAdapter? = null
    /**
     * Page index sent as "px" for the column list. At 0, getDataList replaces the rows and ends a
     * refresh; at any other value it appends rows and ends a load-more.
     */
    var from = 0
    /**
     * Index of the selected column tab. It starts at 0 to match the first column that getData
     * marks selected, and a tap on the same index is ignored.
     */
    var mSubPosition = 0
    var cloumnSub: List<PFColumnSubBean.Data.Col>? = null
    /**
     * Row of the column list tapped last. It stays -1 until the first tap.
     */
    var mPosition = -1
    var mSearchPosition = -1
    var mAudioBeanPF: PFColumnListBean.Data? = null
    /**
     * Records which list started playback: 0 for the column list and 1 for search results.
     * onCompletion and toCancelSearch use it to choose the list to reset.
     */
    var type = 0
    /**
     * Mode marker: "ring" makes the retry button call toGetData, and "search", "flow", "history"
     * and "editText" make it call toRefreshSearchData.
     */
    var status = "ring"
    /**
     * Column currently shown, sent as "id" by getDataList. It stays empty until getData succeeds,
     * so the refresh handlers fall back to a full toGetData while it is empty.
     */
    var subId: String? = null
    /**
     * subNewId, subHotId and subCoolId are set only when getData finds a column with the matching
     * literal id. Otherwise they stay null and are passed as a null "subid" extra.
     */
    var subNewId: String? = null
    var subHotId: String? = null
    var subCoolId: String? = null
    var searchFrom = 0
    /**
     * Trimmed search query sent as "w". The text watcher sets it to an empty string when the field
     * is cleared.
     */
    var searchContent: String? = null
    /**
     * Lists that back the search and column adapters. Page 0 replaces the list object, and later
     * pages add to it.
     */
    var searchListPF: MutableList<PFColumnListBean.Data> = ArrayList()
    var PFColumnList: MutableList<PFColumnListBean.Data> = ArrayList()
    var searchHiUtils: SearchHiUtils? = null
    var searchMPHistoryAdapter: PFSearchHistoryAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.frament_ring
    }

    /**
     * Each field holds the coroutine handle from the most recent call of its fetch method; every
     * call overwrites the earlier handle.
     */
    var columnsJob: Job? = null
    var ringListJob: Job? = null
    var searchJob: Job? = null
    var hotWordsJob: Job? = null

    override fun initFData() {
        // First load, without the offline toast, because isShow defaults to false.
        toGetData()
    }

    override fun initFView() {
        mMideaPlayer = MediaPlayer()
        // Sets up three recycler views: the horizontal column tabs, the vertical ringtone list and
        // the vertical search results.
        rcv_sub_ring.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val columnMPSubAdapter = PFColumnSubAdapter()
        this.columnMPSubAdapter = columnMPSubAdapter
        rcv_sub_ring.adapter = columnMPSubAdapter
        rcv_video_ring.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val columnMPListAdapter = PFColumnListAdapter()
        this.columnMPListAdapter = columnMPListAdapter
        rcv_video_ring.adapter = columnMPListAdapter
        re_ring_sslb.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val searchMPAdapter = PFSearchAdapter()
        this.searchMPAdapter = searchMPAdapter
        re_ring_sslb.adapter = searchMPAdapter

        // RxUtils.doubleClick wraps each of these text views so a tap opens the category screen
        // with that category's column id and a fixed title.
        RxUtils.doubleClick(tv_new_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), PFClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "每日铃声")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(tv_hot_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), PFClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "铃声榜")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(tv_cool_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), PFClassifyRingActivity::class.java)
                intent.putExtra("subid", subCoolId)
                intent.putExtra("name", "闹铃榜")
                startActivity(intent)
            }
        })
        // The retry button on the no-network panel reloads whatever `status` names. It passes true
        // so the toast appears if the device is still offline.
        RxUtils.doubleClick(tv_try_again, object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> {
                        toGetData(true)
                    }

                    "search", "flow", "history", "editText" -> {
                        toRefreshSearchData(true)
                    }

                    else -> {}
                }

            }

        })
        // Load-more moves to the next page. If subId is still empty (the columns never loaded), it
        // calls toGetData, which reloads the columns and the hot words instead of a page.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                status = "ring"
                if (ObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh returns to page 0 and pauses any preview first, so the playing row is
                // not replaced while audio continues.
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                if (ObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }

        })
        // Same paging scheme for the search results, driven by searchFrom.
        refreshLayout2?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom += 1
                status = "search"
                toRefreshSearchData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }

        })
        // Tapping the search bar shows the history and hot-word groups (yc2, yc3) and hides both
        // the browse group and the result list.
        RxUtils.doubleClick(rr_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "ss")
                yc1.visibility = View.GONE
                yc2.visibility = View.VISIBLE
                yc3.visibility = View.VISIBLE
                refreshLayout2?.visibility = View.GONE

            }
        })
        // Cancel returns to browse mode. toCancelSearch clears the query field and stops
        // search-started playback.
        RxUtils.doubleClick(tv_cancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "qx")
                status = "ring"
                toCancelSearch()
            }
        })
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring)
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring_t)
        searchHiUtils = SearchHiUtils()
        searchMPHistoryAdapter = PFSearchHistoryAdapter().apply {
            // Deleting one history entry reloads the list and reverses it for display. When the
            // list becomes empty, only the panel is hidden and the adapter keeps its old rows.
            setDeleteListener(object : PFSearchHistoryAdapter.Linstener {
                override fun onClick(name: String) {
                    LogUtils.e("delete name $name")
                    val list = searchHiUtils!!.deleteHistoryList(name)
                    list.reverse()
                    if (list.size <= 0) {
                        ll_no_search_history.visibility = View.GONE
                    } else {
                        ll_no_search_history.visibility = View.VISIBLE
                        searchMPHistoryAdapter?.setNewInstance(list)
                        searchMPHistoryAdapter?.notifyDataSetChanged()
                    }
                }

            })
        }
        // The history setup is wrapped in a try block that ignores any exception, so a failure
        // here leaves the panel in its layout default state.
        try {
            re_ring_ssls.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val list = searchHiUtils!!.getHistoryList()
            list.reverse()
            if (list.size <= 0) {
                ll_no_search_history.visibility = View.GONE
            } else {
                ll_no_search_history.visibility = View.VISIBLE
            }
            re_ring_ssls.adapter = searchMPHistoryAdapter
            searchMPHistoryAdapter?.setNewInstance(list)
            // The click handler reads and reverses the history again, so index i refers to the
            // same entry as the reversed list the adapter shows.
            searchMPHistoryAdapter?.setOnItemClickListener { _, view, i ->
                val list = searchHiUtils!!.getHistoryList()
                Collections.reverse(list)
                ssls(list[i].toString())
            }
        } catch (e: Exception) {
        }
        // Clearing the history reads the list back. An empty result hides the panel, and any
        // remaining entries are shown unreversed.
        ll_ring_qkls.click {
            searchHiUtils!!.clearHistory()
            val historyList = searchHiUtils!!.getHistoryList()
            if (historyList.size <= 0) {
                ll_no_search_history.visibility = View.GONE
            } else {
                ll_no_search_history.visibility = View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(historyList)
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }
        ring_r.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the field resets the search paging and the query, so the next search
                // starts at page 0.
                if (ring_r.text.isEmpty()) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // The keyboard's search action runs a search. It returns true when the field has text, so
        // the event counts as handled, and false otherwise.
        ring_r.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索触发的代码
                if (ring_r.text.isNotEmpty()) {
                    toHideSoft()
                    // Text made only of spaces passes the isNotEmpty check but trims to empty. In
                    // that case no search runs, yet the action still returns true.
                    searchContent = ring_r.text.toString().trim()
                    ring_r.setSelection(ring_r.text.length)
                    if (!TextUtils.isEmpty(searchContent)) {
                        searchHiUtils!!.insertHistory(searchContent!!)
                        val list = searchHiUtils!!.getHistoryList()
                        if (list.size <= 0) {
                            ll_no_search_history.visibility = View.GONE
                        } else {
                            ll_no_search_history.visibility = View.VISIBLE
                            // The history is reversed before display, matching the order that the
                            // delete and click handlers assume.
                            list.reverse()
                            searchMPHistoryAdapter?.setNewInstance(list)
                            searchMPHistoryAdapter?.notifyDataSetChanged()
                            re_ring_ssls.adapter = searchMPHistoryAdapter
                        }
                        // Stops any preview before new results replace the list whose rows hold
                        // the playing flags.
                        status = "editText"
                        if (isPlaying()) {
                            pause()
                        }
                        toRefreshSearchData()
                    }
                    return@setOnEditorActionListener true
                } else {
                    Toast.makeText(activity!!, "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                }
            }
            return@setOnEditorActionListener false
        }
    }

    internal fun toHideSoft() {
        // Uses the decor view's window token to hide the soft keyboard. activity!! throws if the
        // fragment is detached.
        val view: View = activity!!.window.peekDecorView()
        val inputmanger =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(
            view.windowToken,
            0
        )
    }

    /**
     * Runs a search from a history entry: it fills the field, inserts the entry again, refreshes
     * the reversed history and loads the results. searchFrom is kept as it is.
     */
    private fun ssls(name: String) {
        ring_r.text = Editable.Factory.getInstance().newEditable(name)
        searchContent = name
        searchHiUtils!!.insertHistory(name)
        val list = searchHiUtils!!.getHistoryList()
        list.reverse()
        searchMPHistoryAdapter?.setNewInstance(list)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * Browse load: it shows the browse group and fetches the columns and the hot words in parallel
     * coroutines. isShow is true only from the retry button, so automatic loads fail without a
     * toast.
     */
    private fun toGetData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE
            getData()
            getRmssList()
        } else {
            //隐藏
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isShow!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Switches the view groups to browse or offline, clears the query and hides the keyboard.
     * Playback is stopped and the search row flags are cleared only when search started the
     * current audio (type 1).
     */
    private fun toCancelSearch() {
        if (isInternetAvailable()) {
            //隐藏
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE
        } else {
            //隐藏
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
        ring_r.setText("")
        toHideSoft()
        if (type == 1) {
            if (isPlaying()) {
                pause()
                for (audioBeanPF in searchListPF) {
                    audioBeanPF.isPlaying = false
                }
                searchMPAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloads only the current column's page, without fetching the columns or the hot words again.
     */
    private fun toRefreshGetData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE
            getDataList()
        } else {
            //隐藏
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isShow!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the result list with the empty-result text hidden, then fetches the current searchFrom
     * page.
     */
    internal fun toRefreshSearchData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.GONE
            yc2.visibility = View.VISIBLE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.VISIBLE
            re_ring_sslb.visibility = View.VISIBLE
            wss.visibility = View.GONE
            ll_no_network.visibility = View.GONE

            getSearchList()
        } else {
            //隐藏
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isShow!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getData() {
        // Requests the column tabs on the main dispatcher; the service call suspends until its
        // response arrives. "tc" is a fresh UUID with its dashes removed, 32 hex characters, so
        // each request carries a distinct token.
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val paramsSub = HashMap<String, Any>()
                paramsSub["a"] = "YOUR_APP_KEY"
                paramsSub["id"] = "324821"
                paramsSub["px"] = 0
                paramsSub["ps"] = 20
                paramsSub["tc"] = UUID.randomUUID().toString().replace("-", "")
                val data: PFColumnSubBean =
                    QTRetrofitClient(5).service.getColumnSub(paramsSub)
                if (data.data?.cols != null) {
                    // Drops the column whose name equals the literal, then marks the first
                    // remaining column selected and makes it subId. If no column is left, get(0)
                    // throws and the catch below handles it.
                    cloumnSub = data.data?.cols?.filter { it.name != "轮播图" }
                    cloumnSub?.get(0)!!.isSelected = true
                    subId = cloumnSub?.get(0)!!.id
                    LogUtils.d("subid " + cloumnSub?.get(0)!!.id)
                    for (cloumn0 in cloumnSub!!) {
                        when (cloumn0.id) {
                            "310301" -> {
                                subNewId = cloumn0.id
                            }

                            "315497" -> {
                                subHotId = cloumn0.id
                            }

                            "317137" -> {
                                subCoolId = cloumn0.id
                            }
                        }
                    }
                    // The first page for the selected column is requested only after subId is set,
                    // because getDataList reads it with !!.
                    columnMPSubAdapter?.setNewInstance(cloumnSub as MutableList<PFColumnSubBean.Data.Col>?)
                    getDataList()
                    // Switching tabs pauses playback, moves the selection flag to the tapped id,
                    // resets `from` to 0 and reloads that column.
                    columnMPSubAdapter?.setOnItemClickListener { adapter, view, position ->
                        if (mSubPosition == position) {
                            return@setOnItemClickListener
                        }
                        if (isPlaying()) {
                            pause()
                        }
                        mSubPosition = position
                        subId = cloumnSub?.get(position)!!.id
                        for (audioBeanPF in cloumnSub!!) {
                            audioBeanPF.isSelected = audioBeanPF.id == subId
                        }
                        from = 0
                        LogUtils.d("subid click " + subId)

                        toRefreshGetData()
                        columnMPSubAdapter?.notifyDataSetChanged()
                    }
                }
            } catch (throwable: Exception) {
                toException(throwable)
            }
        }
    }

    private fun getDataList() {
        // Requests page `from` of column subId with a page size of 20; for example, from=2 sends
        // px=2, ps=20.
        ringListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["id"] = subId!!
                params["px"] = from
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val data: PFColumnListBean =
                    QTRetrofitClient(5).service.getColumnList(params)

                // The spinner is stopped before the null check, so a response without data still
                // ends the refresh or load-more.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                if (data.data == null) {
                    return@launch
                }
                // A page with fewer than 20 rows is taken as the last one and disables load-more.
                // For example, 13 rows turn it off, and a full 20 turns it back on.
                if (data?.data?.size!! < 20) {
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    refreshLayout?.setEnableLoadMore(true)
                }

                // Page 0 is reversed as a whole. For a later page, only the rows just appended are
                // reversed; for example, with 20 rows held and 20 received, subList(20, 40) is
                // reversed and rows 0 to 19 keep their order.
                if (from == 0) {
                    PFColumnList = data.data as MutableList<PFColumnListBean.Data>
                    Collections.reverse(PFColumnList)
                    columnMPListAdapter?.setNewInstance(PFColumnList)
                } else {
                    PFColumnList.addAll(data.data as MutableList<PFColumnListBean.Data>)
                    Collections.reverse(PFColumnList.subList(PFColumnList.size - data.data!!.size, PFColumnList.size))
                    columnMPListAdapter?.setList(PFColumnList)
                }
                // Tapping the row that is playing pauses it and clears every flag. Any other tap
                // plays that row and marks only the row whose id matches as playing.
                columnMPListAdapter!!.setOnItemClickListener { adapter, view, position ->
                    if (isPlaying() && mPosition == position) {
                        pause()
                        for (audioBeanPF in PFColumnList) {
                            audioBeanPF.isPlaying = false
                        }
                        columnMPListAdapter?.notifyDataSetChanged()
                    } else {
                        type = 0
                        play(PFColumnList[position].audiourl)
                        for (audioBeanPF in PFColumnList) {
                            audioBeanPF.isPlaying =
                                audioBeanPF.id == PFColumnList[position].id
                        }
                        columnMPListAdapter?.notifyDataSetChanged()
                    }
                    mPosition = position
                }
                columnMPListAdapter!!.setSetListener(PFRingFragmentGetDataListClosure1x2(this@PFRingFragment))
            } catch (e: Exception) {
                // On failure the spinner is still stopped before toException decides whether to
                // show the offline panel.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                toException(e)
            }
        }
    }

    private fun getRmssList() {
        // Fetches the hot search words and builds one chip per word. The AtomicReference gives
        // each chip's click closure access to the response.
        hotWordsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val data = AtomicReference<PFSearchBean?>()
                data.set(QTRetrofitClient(5).service.getRmSearchList(params))

                fl_jishenyiqu.removeAllViews()
                // count is size-1, so an empty list gives the range 0..-1 and no chips are made. A
                // null list throws into the catch.
                val count = data.get()!!.data!!.size.minus(1)
                for (i in 0..count) {
                    val view = LayoutInflater.from(requireActivity())
                        .inflate(R.layout.item_ring_flow, null, false)
                    val flow = view.findViewById<TextView>(R.id.category_title)
                    flow.text = data.get()!!.data!![i]
                    fl_jishenyiqu.addView(view)
                    flow.click(PFRingFragmentGetRmssListClosure1x1(this@PFRingFragment, data, i))
                }
            } catch (e: Exception) {
                toException(e)
            }
        }
    }

    private fun getSearchList() {
        // Fetches page searchFrom of the results for searchContent. The layout manager is set
        // again on each call.
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                re_ring_sslb.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["w"] = searchContent!!
                params["px"] = searchFrom
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val data: PFColumnListBean =
                    QTRetrofitClient(5).service.getSearchLbList(params)

                if (searchFrom == 0) {
                    refreshLayout2?.finishRefresh()
                } else {
                    refreshLayout2?.finishLoadMore()
                }
                // An empty first page shows the no-results text with the query in place of the
                // list.
                if (searchFrom == 0 && data.data == null) {
                    refreshLayout2?.visibility = View.VISIBLE
                    re_ring_sslb.visibility = View.GONE
                    wss.visibility = View.VISIBLE
                    wss.text = "未搜索到${searchContent}铃声"
                    return@launch
                }
                LogUtils.e("get search list " + data?.data?.size)
                // Same last-page rule as the column list: fewer than 20 rows disables load-more.
                if (data?.data?.size!! < 20) {
                    refreshLayout2?.setEnableLoadMore(false)
                } else {
                    refreshLayout2?.setEnableLoadMore(true)
                }
                // Search pages are appended in the order received, without the reversal used for
                // the column list.
                if (searchFrom == 0) {
                    searchListPF = data.data as MutableList<PFColumnListBean.Data>
                    searchMPAdapter?.setNewInstance(searchListPF)
                } else {
                    searchListPF.addAll(data.data as MutableList<PFColumnListBean.Data>)
                    searchMPAdapter?.setList(searchListPF)
                }
                // Same play and pause toggle as the column list. Starting a search row also clears
                // every column-list flag, so only one list shows a playing row.
                searchMPAdapter!!.setOnItemClickListener { adapter, view, position ->
                    if (isPlaying() && mSearchPosition == position) {
                        pause()
                        for (audioBeanPF in searchListPF) {
                            audioBeanPF.isPlaying = false
                        }
                        searchMPAdapter?.notifyDataSetChanged()
                    } else {
                        type = 1
                        play(searchListPF[position].audiourl)
                        for (audioBeanPF in searchListPF) {
                            audioBeanPF.isPlaying =
                                audioBeanPF.id == searchListPF[position].id
                        }
                        searchMPAdapter?.notifyDataSetChanged()
                        for (audioBeanPF in PFColumnList) {
                            audioBeanPF.isPlaying = false
                        }
                        columnMPListAdapter?.notifyDataSetChanged()
                    }
                    mSearchPosition = position
                }
                searchMPAdapter!!.setSetListener(PFRingFragmentGetSearchListClosure1x2(this@PFRingFragment))
            } catch (e: Exception) {
                if (searchFrom == 0) {
                    refreshLayout2?.finishRefresh()
                } else {
                    refreshLayout2?.finishLoadMore()
                }
                toException(e)
            }
        }
    }

    private fun toException(e: Exception) {
        // Only timeout and TLS handshake failures switch to the offline panel. Any other exception
        // leaves the views as they were.
        if (e is TimeoutException || e is SSLHandshakeException) {
            //隐藏
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
    }
    /**
     * Request code for the system write-settings screen, matched in onActivityResult.
     */
    val REQUEST_CODE_GENERAL_SET_RING = 105
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        downloadVideo()
                    } else {
                        PFPermissionWarningDialog(activity!!).show()
                    }
                }
    }

    private fun downloadVideo() {
        // Downloads the audio of mAudioBeanPF, which is assigned elsewhere. Each progress callback
        // except onPrepare posts its UI work through runOnUiThread.
        val url: String? = mAudioBeanPF?.audiourl
        RingDownloader.download(url, object : DownloadListener() {
            override fun onCancel(task: DownloadTask) {
                LogUtils.d("download onCancel")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnCancelInlinedRunOnUiThreadClosure1x1(this@PFRingFragment))
            }

            override fun onCompleted(task: DownloadTask) {
                LogUtils.d("download onCompleted")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnCompletedInlinedRunOnUiThreadClosure1x1(this@PFRingFragment))
            }

            override fun onDownloading(task: DownloadTask) {
                LogUtils.d("download onDownloading")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnDownloadingInlinedRunOnUiThreadClosure1x1(this@PFRingFragment, task))
            }

            override fun onError(task: DownloadTask, e: Int) {
                LogUtils.d("download onError")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnErrorInlinedRunOnUiThreadClosure1x1(this@PFRingFragment))
            }

            override fun onPause(task: DownloadTask) {
                LogUtils.d("download onPause")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnPauseInlinedRunOnUiThreadClosure1x1(this@PFRingFragment))
            }

            override fun onPrepare(task: DownloadTask) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(task: DownloadTask) {
                LogUtils.d("download onStart")
                requireActivity().runOnUiThread(PFRingFragmentDownloadVideoOnStartInlinedRunOnUiThreadClosure1x1(this@PFRingFragment))
            }

            // A file that is already downloaded goes straight to setting the ring, with no thread
            // switch.
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                toRing()
            }

        })
    }

    internal fun toRing() {
        toRequestRing()
    }

    private fun toRequestRing() {
        // From API 23 on, changing the system ringtone needs the write-settings grant. Without it,
        // this opens that screen for this package and onActivityResult continues. Below API 23
        // this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + activity!!.packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    private fun toSetRing() {
        // Passes the item's url, title and singer to the ring setter. Only its success callback is
        // handled, and it opens the confirmation dialog.
        PFRingSetUtil.setDefaultRing(activity, mAudioBeanPF?.audiourl, mAudioBeanPF?.title, mAudioBeanPF?.singer, object : PFRingSetUtil.Listener {
            override fun onSuccess() {
                toSetSuccessDialog()
            }
        })
    }

    private fun toShowPermissionFail() {
        // Dialog opened when the write-settings grant was still refused after returning from the
        // system screen. Its confirm action is the closure object.
        val setTingShowDialog = PFSetTingShowDialog(activity!!, 1)
        setTingShowDialog.setSureListener(PFRingFragmentToShowPermissionFailClosure())
        setTingShowDialog.show()
    }

    private fun toSetSuccessDialog() {
        val setTingShowDialog = PFSetTingShowDialog(activity!!)
        setTingShowDialog.setSureListener(object : PFSetTingShowDialog.Linstener {
            override fun onClick() {
                // On confirm, the local file path of the downloaded audio is stored under
                // "CallShowRing" in MMKV.
                MmkvUtil.set("CallShowRing", RingDownloader.getFilePath(mAudioBeanPF?.audiourl))
            }
        })
        setTingShowDialog.show()
    }

    private fun play(url: String?) {
        // reset() returns the player to the idle state, which setDataSource needs even after an
        // earlier track. prepareAsync returns at once, and mPreparedListener starts playback
        // later.
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(url)
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the preparing flag and starts playback once the data source is ready.
     */
    val mPreparedListener =
        MediaPlayer.OnPreparedListener { mediaPlayer: MediaPlayer ->
            isPreparing = false
            mMideaPlayer?.start()
        }

    /**
     * Does nothing while the player is preparing or not playing, so it can be called on any state
     * change.
     */
    internal fun pause() {
        if (isPreparing()) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mMideaPlayer?.pause()
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Reports false once onDestroyView has released the player and set it to null.
     */
    internal fun isPlaying(): Boolean {
        if (mMideaPlayer != null) {
            return mMideaPlayer!!.isPlaying
        }
        return false
    }

    /**
     * Clears the playing flag of the row tapped last in the list that `type` names. onPause and
     * onHiddenChanged also call it to reset that row after a manual pause.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        if (type == 0) {
            PFColumnList[mPosition].isPlaying = false
            columnMPListAdapter?.notifyDataSetChanged()
        } else if (type == 1) {
            searchListPF[mSearchPosition].isPlaying = false
            searchMPAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * When the fragment is hidden, it stops the preview, resets the row and leaves search mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged $hidden")
        if (hidden) {
            if (isPlaying()) {
                pause()
                onCompletion(mMideaPlayer)
            }
            toCancelSearch()
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    /**
     * Pauses, then releases the player and sets it to null, so a later isPlaying call returns
     * false.
     */
    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the write-settings screen, the grant is checked again; the ring is set if
        // granted, and the failure dialog is shown if not.
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) { //修改系统设置页面返回
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

}
