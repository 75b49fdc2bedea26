/*
 * Lets the user pick 2 to 6 gallery images from a grid and shows the picks in a horizontal strip
 * before starting a task gated on the session token's isVip value. Storage permissions are
 * requested first; once they are granted, the MediaStore is scanned into dataList, which backs the
 * grid adapter. Tapping an image toggles its ChoosePicBean.isChecked and adds or removes its path
 * in choosePicUrlList, which drives the strip and the count label; deleting from the strip undoes
 * both. Rescans on restart keep earlier picks checked by matching paths against choosePicUrlList.
 */
package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.QTCheckedPicAdapter
import com.dormevo.camera.showme.adapter.QTChoosePicAdapter2
import com.dormevo.camera.showme.bean.ChoosePicBean
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 选择照片界面
 */
class ChoosePictureQTBaseActivity : QTBaseActivity() {

    /**
     * Created on first use in showPermissionDialog and then reused for every later prompt.
     */
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    var jigsawChoosePicAdapter: QTChoosePicAdapter2? = null
    /**
     * Created eagerly, unlike the grid adapter, so initV can attach it before initD runs.
     */
    var jigsawCheckedPicAdapter = QTCheckedPicAdapter()
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply for it closes this screen.
     */
    val PUZZLEPICTURE = 2
    var intentType = 1
    var again: String? = null
    var isCameraToGallery = false
    /**
     * Backing list shared with the grid adapter, which is built over this same instance, so it is
     * filled in place and never replaced.
     */
    private val dataList: MutableList<ChoosePicBean> = ArrayList()
    /**
     * Ordered selection of image paths; it feeds the strip, the count label and the 2 to 6 limit,
     * and it survives rescans.
     */
    val choosePicUrlList = ArrayList<String>()

    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        // requestEach emits one result per permission, so each branch can run once for each of the
        // two permissions; any granted result triggers a full rescan.
        RxPermissions(this).requestEach(*ss).subscribe {
            when {
                it.granted -> {
                    // If this runs before initD creates the grid adapter, the safe call below
                    // skips the refresh, and the adapter later wraps the already filled dataList.
                    getSystemPhotoList(this)
                    jigsawChoosePicAdapter?.setList(dataList)
                }
                it.shouldShowRequestPermissionRationale -> {
                    showPermissionDialog(1)
                }
                else -> {
                    showPermissionDialog(2)
                }
            }
        }
    }

    //遍历系统图库得到图片列表
    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared first so that repeated scans, for example after onRestart, do not duplicate
        // entries.
        dataList.clear()
        val cursor: Cursor?
        val children: MutableList<String> = ArrayList()
        //得到一个内容解析器
        val contentResolver = context.contentResolver
        //解析入口
        cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null, null, null, null
        )
        // A null or empty cursor leaves dataList empty and returns null.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //getColumnIndexOrThrow()获取字段所在的位置, getString拿到图片的路径
                val pathStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // 获取图片的扩展名
                val suffix = pathStr.substring(pathStr.lastIndexOf(".") + 1, pathStr.length)
                when (suffix.toLowerCase()) {
                    "png", "jpg", "jpeg", "bmp" -> run {
                        val file = File(pathStr)
                        // Rows whose file no longer exists on disk are dropped.
                        if (file.exists()) {
                            children.add(pathStr)
                        }
                    }
                    else -> {}
                }
            }
            cursor.close()
            // Reverses the cursor order; each bean is pre-checked when its path is already
            // selected, so picks persist across rescans.
            for (i in children.reversed()) {
                val chooseBean = ChoosePicBean(i, 1)
                chooseBean.isChecked = choosePicUrlList.contains(i)
                dataList.add(chooseBean)
            }
            return children
        }
        cursor?.close()
        return null
    }

    private fun showPermissionDialog(type: Int) {
        // Reuses a single dialog, but replaces its listener on each call so that the latest type
        // (1 after a rationale result, 2 otherwise) is the one handled.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog =
                QTPermissionsTipDialog(this@ChoosePictureQTBaseActivity, 2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(
            ChoosePictureQTBaseActivityShowPermissionDialogClosure(type, this)
        )
        wmPermissionsDialog!!.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    override fun initV(savedInstanceState: Bundle?) {
        val chooseLl = findViewById<RelativeLayout>(R.id.choose_picture_rl)
        StatusBarUtil.setPaddingSmart(this, chooseLl)
        StatusBarUtil.darkMode(this)
        // Missing extras fall back to type 1, a null again, and false.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        // Four-column grid; initD's span lookup lets view type 2 fill three of the four columns.
        val layoutManage = GridLayoutManager(this@ChoosePictureQTBaseActivity, 4)
        layoutManage.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = layoutManage
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        val linearLayoutManager = LinearLayoutManager(this@ChoosePictureQTBaseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager =
            linearLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = jigsawCheckedPicAdapter
        checkAndRequestPermission()
        RxUtils.doubleClick(findViewById<ImageView>(R.id.choose_picture_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.choose_picture_start_puzzle),
            object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Proceeds only when a token exists and isVip() is 1 or 3; any other case opens
                // the VIP screen instead.
                if (UserSessionHolder.getInstance().token != null && (UserSessionHolder.getInstance().token.isVip() == 1 || UserSessionHolder.getInstance().token.isVip() == 3)) {
                    // Enforces 2 to 6 selected images, for example 1 or 7 picks only show a toast.
                    if (choosePicUrlList.size < 2) {
                        ToastUtils.showShort("请选择至少2张图片")
                    } else if (choosePicUrlList.size > 6) {
                        ToastUtils.showShort("图片不能超过6张")
                    } else {
                        // The progress dialog is shown before the coroutine work is launched on
                        // GlobalScope.
                        showProgressDialog(R.string.jiazaitu)
                        GlobalScope.launch(
                            block = ChoosePictureQTBaseActivityInitVOnEventClickClosure3x1(this@ChoosePictureQTBaseActivity)
                        )
                    }
                } else {//未开通VIP
                    startActivity(Intent(this@ChoosePictureQTBaseActivity, VipOpenConfirmActivity::class.java))

                }
            }
        })
        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object :
            QTCheckedPicAdapter.OnDeleteButtonListener {
            // The position is an index into choosePicUrlList; the path is read before removeAt,
            // because removing first would shift the list and uncheck the wrong grid bean.
            override fun delete(integer: Int) {
                dataList.firstOrNull { it.url == choosePicUrlList[integer] }?.isChecked = false
                // Full refresh because the position of the matching bean in the grid is not known
                // here.
                jigsawChoosePicAdapter!!.notifyDataSetChanged()
                choosePicUrlList.removeAt(integer)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    choosePicUrlList.size.toString()
            }
        })
    }

    override fun initD() {
        jigsawChoosePicAdapter = QTChoosePicAdapter2(dataList, intentType)
        jigsawChoosePicAdapter!!.run {
            setGridSpanSizeLookup(
                GridSpanSizeLookup { _, viewType, _ -> if (viewType == 1) 1 else if (viewType == 2) 3 else 1 })
            // Each click decodes the full bitmap to validate it; a file that cannot be decoded, or
            // one taller than 3000 px, is refused before the click is toggled.
            setOnItemChildClickListener { adapter, view, position ->
                var chooseBean = adapter.data[position] as ChoosePicBean
                val b = BitmapFactory.decodeFile(chooseBean.url)
                if (b == null) {
                    ToastUtils.showShort("该图片显示错误，请选择其他图片")
                    return@setOnItemChildClickListener
                }
                if (b.height > 3000) {
                    ToastUtils.showShort("该图片过大，请选择其他图片")
                    return@setOnItemChildClickListener
                }
                when (view.id) {
                    R.id.image -> {
                        // For example, selecting A then B gives [A, B] and scrolls the strip to
                        // index 1; then tapping A again gives [B].
                        chooseBean.isChecked = !chooseBean.isChecked
                        if (chooseBean.isChecked) {
                            choosePicUrlList.add(chooseBean.url)
                        } else {
                            choosePicUrlList.remove(chooseBean.url)
                        }
                        jigsawChoosePicAdapter!!.notifyItemChanged(position)
                        jigsawCheckedPicAdapter.setList(choosePicUrlList)
                        // Guards the scroll target, since size - 1 would be -1 on an empty list.
                        if (choosePicUrlList.size > 0) {
                            findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                                choosePicUrlList.size - 1
                            )
                        }
                        findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                            choosePicUrlList.size.toString()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter =
            jigsawChoosePicAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for PUZZLEPICTURE closes the picker; other results and codes
        // leave it open.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PUZZLEPICTURE -> {
                    finish()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Asks again on return, so that access granted elsewhere, or new images, show up, while
        // existing picks stay checked.
        checkAndRequestPermission()
    }

}
