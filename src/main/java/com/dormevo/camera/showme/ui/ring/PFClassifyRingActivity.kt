/*
 * Shows a paged list of ringtones for the column named by the "subid" and "name" extras, previews
 * them with one shared MediaPlayer, and downloads a chosen tone and sets it as the default
 * ringtone. Loading runs from initD through toGetData, then getData (which works out subId from
 * the sub-columns) or straight to toRefreshGetData and getDataList, with from, PFColumnList and
 * mPosition shared across pages and taps. Setting a tone runs from checkAndRequestPermission
 * through downloadVideo, toRing, toRequestRing and toSetRing, and each step reads mAudioBeanPF, so
 * it must already hold the chosen item.
 */
package com.dormevo.camera.showme.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.PFColumnListAdapter
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.PFColumnListBean
import com.dormevo.camera.showme.bean.PFColumnSubBean
import com.dormevo.camera.showme.dialogutils.PFPermissionWarningDialog
import com.dormevo.camera.showme.dialogutils.PFSetTingShowDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.isInternetAvailable
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.gzh.base.ybuts.LogUtils
import com.gzh.base.ybuts.ObjectUtils
import com.gzh.base.ybuts.ThreadUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.IOException
import java.util.UUID

import com.tbruyelle.rxpermissions2.RxPermissions
import app.download.RingDownloader
import app.download.DownloadTask
import app.download.DownloadListener

@SuppressLint("NotifyDataSetChanged")
class PFClassifyRingActivity() : QTBaseActivity(),MediaPlayer.OnCompletionListener{

    /**
     * Sub-columns returned by getData, minus any entry named "轮播图"; they are only scanned to find
     * subId.
     */
    private var cloumnSub : List<PFColumnSubBean.Data.Col>?= null
    /**
     * Id sent as "id" in the list request, taken from the "subid" extra or matched in getData;
     * while it is empty, toGetData and the refresh listeners run getData first.
     */
    private var subId: String? = null
    private var name: String? = ""
    private var columnsJob: Job?= null
    private var ringListJob: Job?= null
    /**
     * Page index sent as "px"; 0 means first page or refresh, which also decides whether
     * finishRefresh or finishLoadMore stops the spinner.
     */
    private var from = 0
    /**
     * Backing list for the adapter: replaced on page 0 and appended to on later pages, so adapter
     * click positions index straight into it.
     */
    private var PFColumnList:MutableList<PFColumnListBean.Data> = mutableListOf()
    private var ringListAdapter: PFColumnListAdapter? = null
    /**
     * Row last tapped, -1 before any tap; onCompletion reads it with getOrNull, so -1 or a stale
     * index changes nothing.
     */
    private var mPosition = -1
    var mAudioBeanPF: PFColumnListBean.Data?= null
    private var mMideaPlayer : MediaPlayer?= null
    /**
     * Matched in onActivityResult to spot the return from the system write-settings screen.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001
    /**
     * True from prepareAsync until mPreparedListener runs; pause() returns early while it is set,
     * because MediaPlayer does not allow pause before preparation ends.
     */
    private var isPreparing:Boolean = false
    private var mSubPosition : Int = 0
    /**
     * Runs when async preparation ends: clears the flag and starts playback, so play() itself
     * never calls start.
     */
    private val mPreparedListener =
        MediaPlayer.OnPreparedListener { mediaPlayer ->
            isPreparing = false
            mMideaPlayer?.start()
        }

    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        // allGranted is true only when both storage permissions are granted; otherwise the warning
        // dialog appears and no download starts.
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { allGranted ->
                if (allGranted) {
                    downloadVideo()
                } else {
                    PFPermissionWarningDialog(this).show()
                }
            }
    }

    private fun downloadVideo() {
        // The download listener's callbacks switch to the UI thread before touching views; the
        // progress bar shows on start, hides on completion, pause, cancel or error, and both
        // completion and an existing file lead on to toRing.
        RingDownloader.download(
            mAudioBeanPF?.audiourl,
            object : DownloadListener() {
                override fun onPrepare(task: DownloadTask?) {
                    LogUtils.d("download onPrepare")
                }

                override fun onStart(task: DownloadTask?) {
                    LogUtils.d("download onStart")
                    ThreadUtils.runOnUiThread { findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE }
                }

                override fun onDownloading(task: DownloadTask?) {
                    LogUtils.d("download onDownloading")
                    ThreadUtils.runOnUiThread {
                        // percent is cut to an Int, so 57.9 shows as "57%".
                        findViewById<TextView>(R.id.tv_load_percent).text =
                           "${task?.percent?.toInt()}%"
                    }

                }

                override fun onCompleted(task: DownloadTask?) {
                    LogUtils.d("download onCompleted")
                    ThreadUtils.runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                        toRing()
                    }
                }

                override fun onPause(task: DownloadTask?) {
                    LogUtils.d("download onPause")
                    ThreadUtils.runOnUiThread { findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE }
                }

                override fun onCancel(task: DownloadTask?) {
                    LogUtils.d("download onCancel")
                    ThreadUtils.runOnUiThread { findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE }
                }

                override fun onError(task: DownloadTask?, e: Int) {
                    LogUtils.d("download onError")
                    ThreadUtils.runOnUiThread {
                        // The toast appears only when the device is offline; other download errors
                        // just hide the progress bar.
                        if (!isInternetAvailable()){
                            Toast.makeText(this@PFClassifyRingActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                        }
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }

                override fun onAlreadyDownload() {
                    LogUtils.d("download onAlreadyDownload")
                    toRing()
                }

            })
    }

    private fun getData(){
        // Runs on the main dispatcher and asks for the first 20 sub-columns (px 0, ps 20) of a
        // fixed column id; "tc" gets a fresh 32-character hex string from a dashless UUID on each
        // request.
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = hashMapOf<String, Any>()
                map["a"] = "YOUR_APP_ID"
                map["id"] = "324821"
                map["px"] = 0
                map["ps"] = 20
                map["tc"] = UUID.randomUUID().toString().replace("-","")
                val result = QTRetrofitClient(5).getService().getColumnSub(map)
                if (result.data?.cols != null){
                    cloumnSub = result.data!!.cols!!.filter {
                        it.name != "轮播图"
                    }
                    // Pick the sub-column id that belongs to the title this screen was opened with
                    for (item in cloumnSub!!){
                        // Only these three title and id pairs set subId; if none match, subId
                        // keeps whatever value it had before.
                        if (name == "每日铃声" && item.id == "310301"){
                            subId = item.id
                        }else if (name == "铃声榜" && item.id == "315497"){
                            subId = item.id
                        }else if (name == "闹铃榜" && item.id == "317137"){
                            subId = item.id
                        }
                    }
                    // Goes straight on to the list request once subId has been looked up.
                    toRefreshGetData()
                }
            } catch (e: Exception) {
                // On any failure, stops whichever spinner matches the current page, then swaps the
                // list for the no-network panel.
                if (from == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
        }
    }

    private fun getDataList(){
        // Requests page "from" of 20 items for subId and merges the result into PFColumnList.
        ringListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = hashMapOf<String, Any>()
                map["a"] = "YOUR_APP_ID"
                map["id"] = subId!!
                map["px"] = from
                map["ps"] = 20
                map["tc"] = UUID.randomUUID().toString().replace("-","")
                val result = QTRetrofitClient(5).getService().getColumnList(map)
                // The spinner is stopped before the null check, so it also stops when the response
                // carries no data.
                if (from == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                if (result.data == null) return@launch
                // A short page ends paging: 13 items disables load more, while exactly 20 keeps it
                // on even if the next page turns out empty.
                if (result.data?.size!! < 20){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                if (from == 0){
                    // Page 0 replaces the whole list, dropping items from earlier pages.
                    PFColumnList = result.data as MutableList<PFColumnListBean.Data>
                    ringListAdapter?.setNewInstance(PFColumnList)
                }else{
                    PFColumnList.addAll(result.data as MutableList<PFColumnListBean.Data>)
                    ringListAdapter?.setList(PFColumnList)
                }
                // Set again after every successful page; each tap either toggles the playing row
                // off or switches playback to the tapped row.
                ringListAdapter!!.setOnItemClickListener { _, _, position ->
                    if (isPlaying() && mPosition == position) {
                        pause()
                        for (item in PFColumnList){
                            item.isPlaying = false
                        }
                        ringListAdapter?.notifyDataSetChanged()
                    } else {
                        play(PFColumnList[position].audiourl)
                        for (item in PFColumnList){
                            item.isPlaying = item.id == PFColumnList[position].id
                        }
                        ringListAdapter?.notifyDataSetChanged()
                    }
                    // Stored in both branches so the next tap and onCompletion refer to this row.
                    mPosition = position
                }
                ringListAdapter!!.setSetListener(PFClassifyRingActivityGetDataListClosure1x2(this@PFClassifyRingActivity))
            } catch (e: Exception) {
                if (from == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            }
        }
    }
    /**
     * False when no player exists, e.g. after onDestroy has released it.
     */
    private fun isPlaying(): Boolean {
        return if (mMideaPlayer != null && mMideaPlayer!!.isPlaying) {
            true
        } else {
            false
        }
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Does nothing while the player is preparing or already stopped.
     */
    private fun pause() {
        if (isPreparing())
            return
        if (!isPlaying())
            return
        mMideaPlayer?.pause()
    }

    /**
     * reset returns the player to idle so a new data source is accepted; prepareAsync returns at
     * once and playback starts later in mPreparedListener.
     */
    private fun play(path: String?) {
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(path)
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the list when online and loads it, resolving subId first if needed; when offline it
     * shows the no-network panel, and the toast appears only when toast is true, as the retry
     * button passes.
     */
    private fun toGetData(toast:Boolean? = false){
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (TextUtils.isEmpty(subId)){
                getData()
            }else{
                toRefreshGetData()
            }
        }else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (toast!!){
                Toast.makeText(this@PFClassifyRingActivity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same view switching as toGetData, but always goes straight to getDataList with the current
     * subId and page.
     */
    private fun toRefreshGetData(){
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            getDataList()
        }else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    /**
     * On API 23 and above, sets the ring at once if this app may write system settings; otherwise
     * it opens the system screen for this package, and onActivityResult carries on from there.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.setData(Uri.parse("package:" + packageName))
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    private fun toRing() {
        toRequestRing()
    }

    /**
     * Passes the current item's audiourl, title and singer to PFRingSetUtil, and shows the success
     * dialog only from its onSuccess callback.
     */
    private fun toSetRing() {
        PFRingSetUtil.setDefaultRing(
            this,
            mAudioBeanPF?.audiourl,
            mAudioBeanPF?.title,
            mAudioBeanPF?.singer,
            object : PFRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            }
        )
    }

    private fun toSetSuccessDialog() {
        // Confirming this dialog stores the downloaded file's local path for the current audiourl
        // under the "CallShowRing" key.
        val dialog = PFSetTingShowDialog(this)
        dialog.setSureListener(object : PFSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallShowRing", RingDownloader.getFilePath(mAudioBeanPF?.audiourl))
            }
        })
        dialog.show()

    }

    private fun toShowPermissionFail(){
        // The dialog built with the extra argument 1 is shown when write-settings access is still
        // missing after the user comes back.
        val dialog = PFSetTingShowDialog(this, 1)
        dialog.setSureListener(PFClassifyRingActivityToShowPermissionFailClosure())
        dialog.show()
    }

    override fun initD() {
        // The first load starts here and uses the same path as the retry button, but without the
        // offline toast.
        toGetData()
    }

    /**
     * Reads the extras, creates the one MediaPlayer that all play and pause calls share, and wires
     * the list, back button, retry button and paging listener.
     */
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_classify_top))
        StatusBarUtil.darkMode(this, true)
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name
        mMideaPlayer = MediaPlayer()
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ringListAdapter = PFColumnListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = ringListAdapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more moves to the next page index; refresh below resets it to 0, so
                // getDataList replaces the list rather than appending.
                from +=1
                if (ObjectUtils.isEmpty(subId)){
                    toGetData()
                }else{
                    toRefreshGetData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                if (ObjectUtils.isEmpty(subId)){
                    toGetData()
                }else{
                    toRefreshGetData()
                }
            }

        })
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the permission again after the user returns from the settings screen, since that
        // screen's result code is not used.
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    override fun setLayoutId() = R.layout.activity_pf_classify_ring

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        // Clears the playing flag only for the row last tapped.
        PFColumnList.getOrNull(mPosition)?.isPlaying = false
        ringListAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // The player is released and nulled, so later isPlaying and pause calls become no-ops; the
        // coroutine jobs are cancelled because their scope is not tied to this activity and they
        // would otherwise touch its views after destruction.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        columnsJob?.cancel()
        ringListJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops the preview when the screen leaves the foreground and reuses onCompletion to clear
        // the row's playing flag in the list.
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    private fun toSettingCLorRing(bean:PFColumnListBean.Data){

    }
}
