/*
 * Shows the device's images in a four-column grid, lets the user pick one, and on confirm sends
 * the chosen file path to a crop, edit or compose screen chosen by the "type" extra. Opening these
 * screens requires a session token whose isVip() returns 1 or 3. initV reads the extras, builds
 * the adapter and requests storage permission; each grant reloads dataList from MediaStore. Item
 * taps keep one selection, held in choosePicture, chooseOnePicUrlList and the adapter, all changed
 * together. The camera path goes through checkAndRequestPermission2, toEditType and
 * onActivityResult, which preselects the new photo and reloads the grid after one second.
 */
package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.QTChoosePicAdapter
import com.dormevo.camera.showme.bean.ChoosePicBean
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.crop.CropQTBaseActivity
import com.dormevo.camera.showme.ui.edit.PhotoEditQTBaseActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.PermissionUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import app.sticker.overlay.editor.session.UserSessionHolder
import com.tbruyelle.rxpermissions2.RxPermissions

class SelectPictureQTBaseVMActivity: QTBaseActivity() {
    /**
     * Request code passed to startActivityForResult in toEditType; onActivityResult handles only
     * results carrying this code.
     */
    val TAKEPICTURE = 1

    var choosePicAdapter: QTChoosePicAdapter? = null
    /**
     * Defaults to 1. Values 11 to 15 route to crop or edit screens in initD, and any other value
     * goes to PictureHcQTBaseActivity. It is also passed to the adapter.
     */
    var intentType = 1
    var again: String? =null
    var isCameraToGallery: Boolean = false
    private val dataList: MutableList<ChoosePicBean> = ArrayList()
    /**
     * Keys are adapter positions. Every tap clears the map before adding, so it holds at most one
     * entry.
     */
    var choosePicture: MutableMap<Int, Boolean> = LinkedHashMap()
    val chooseTwoPicUrlList: MutableList<String> = ArrayList()
    /**
     * Holds at most one path, kept in step with choosePicture. The confirm button reads index 0
     * only after checking the size.
     */
    val chooseOnePicUrlList: MutableList<String> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture_wm
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type",1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery",false)

        val layoutManager = GridLayoutManager(this,4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        // With no item animator, notifyItemChanged redraws a cell in place without a change
        // animation.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        choosePicAdapter = QTChoosePicAdapter(this, dataList,intentType)

        findViewById<RecyclerView>(R.id.rv).adapter = choosePicAdapter

        // The grid is filled only from the permission callback, so the list stays empty until
        // storage access is granted.
        checkAndRequestPermission()

        choosePicAdapter!!.setGridSpanSizeLookup(SelectPictureQTBaseVMActivityInitVClosure2())

        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item: ChoosePicBean = adapter.data[position] as ChoosePicBean
            when(view.id){
                R.id.item_qt_home_choose_pic_gv_iv -> {
                    // Tapping the selected cell clears every selection. Only that position is
                    // refreshed, because it was the only one marked.
                    if (choosePicture.containsKey(position)){
                        choosePicture.clear()

                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        adapter.notifyItemChanged(position)
                    }else{
                        // Choosing a new cell clears the old choice first. The full refresh
                        // redraws the previously selected cell, whose position is not kept
                        // anywhere else.
                        choosePicture.clear()

                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        choosePicture[position] = true
                        chooseOnePicUrlList.add(item.url)
                        choosePicAdapter!!.setChooseOnePicture(position,true)
                        adapter.notifyDataSetChanged()
                    }
                }
                // This child view opens the camera, not a crop screen. The "111" event is posted
                // only when this screen was opened from the camera.
                R.id.item_qt_home_choose_pic_gv_crop -> {
                    if (isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    checkAndRequestPermission2()
                }
            }
        }
    }

    private var permissionsDialog: QTPermissionsTipDialog? = null
    val ss = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    val ss2 = arrayOf(Manifest.permission.CAMERA)

    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission(){
        val rxPermission: RxPermissions = RxPermissions(this)
        rxPermission.requestEach(*ss).subscribe { granted ->
            if (granted.granted) {
                getSystemPhotoList(this)
            } else {
                if (granted.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    showPermissionDialog(2)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(){
        // The first call asks through RxPermissions and stores a flag in MmkvUtil. Later calls
        // only check the current grant and, if it is missing, show the settings dialog. Both
        // denial branches show the same dialog.
        if (!MmkvUtil.getBoolean("isHomeFragmentReqPer2")){
            MmkvUtil.set("isHomeFragmentReqPer2",true)
            val rxPermission2: RxPermissions = RxPermissions(this)
            rxPermission2.requestEach(*ss2).subscribe { granted2 ->
                if (granted2.granted) {
                    toEditType()
                } else {
                    if (granted2.shouldShowRequestPermissionRationale) {
                        showPermissionDialog2()
                    } else {
                        showPermissionDialog2()
                    }
                }
            }
        }else{
            if (PermissionUtil.isGran(ss2,this)) {
                toEditType()
            }else{
                showPermissionDialog2()
            }
        }
    }

    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        val list: MutableList<String> = ArrayList()
        dataList.clear()
        dataList.add(ChoosePicBean(4))
        //获得所有图片
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI //外部存储uri
        val mContentResolver = context.contentResolver

        //无筛选条件，获取所有图片
        val mCursor = mContentResolver.query(mImageUri, null, null, null, null)
        if (mCursor == null || mCursor.count <= 0) {
            mCursor?.close()
            return null
        }
        while (mCursor.moveToNext()){
            //获取图片路径
            val filePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot and lowercases it, so "dir/A.JPG" gives "jpg".
            // With no dot, lastIndexOf is -1 and the whole path is used, which then fails the
            // extension test.
            val fileType = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length).toLowerCase()
            val f = File(filePath)
            // Keeps only jpg, png, jpeg and bmp files that still exist on disk. Rows whose files
            // are gone are dropped silently.
            if (fileType=="jpg"||fileType=="png"||fileType=="jpeg"||fileType=="bmp") {
                if (f.exists()){
                    list.add(filePath)
                }
            }
        }
        mCursor.close()
        // Reversing puts the last row of the query at position 1, right after the leading entry at
        // position 0.
        for (u in list.reversed()){
            dataList.add(ChoosePicBean(u,1))
        }

        choosePicAdapter?.notifyDataSetChanged()

        return list
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure),object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A null token and a non-VIP token both open VipOpenConfirmActivity. A valid
                // selection is checked only after VIP status passes.
                if (UserSessionHolder.getInstance().token!=null) {
                    if (UserSessionHolder.getInstance().token.isVip()==1||UserSessionHolder.getInstance().token.isVip()==3) {
                        if (chooseOnePicUrlList.size > 0) {
                            // Types 11 and 12 crop with crop_type 1 and 9. Types 13 to 15 edit
                            // with edit_type 1 to 3. Each case then closes this screen.
                            when (intentType) {
                                11->{
                                    val intent2 = Intent(this@SelectPictureQTBaseVMActivity, CropQTBaseActivity::class.java)
                                    intent2.putExtra("crop_type",1)
                                    intent2.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent2)
                                    finish()
                                }
                                12->{
                                    val intent2 = Intent(this@SelectPictureQTBaseVMActivity, CropQTBaseActivity::class.java)
                                    intent2.putExtra("crop_type",9)
                                    intent2.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent2)
                                    finish()
                                }
                                13->{
                                    val intent2 = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                                    intent2.putExtra("edit_type",1)
                                    intent2.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent2)
                                    finish()
                                }
                                14->{
                                    val intent2 = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                                    intent2.putExtra("edit_type",2)
                                    intent2.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent2)
                                    finish()
                                }
                                15->{
                                    val intent2 = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                                    intent2.putExtra("edit_type",3)
                                    intent2.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent2)
                                    finish()
                                }
                                else ->{
                                    val intent = Intent(this@SelectPictureQTBaseVMActivity, PictureHcQTBaseActivity::class.java)

                                    intent.putExtra("type", intentType)
                                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                    startActivity(intent)
                                    finish()

                                    if (isCameraToGallery){
                                        EventBus.getDefault().post("111")
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showLong("未选择照片")
                        }
                    }else{
                        startActivity(Intent(this@SelectPictureQTBaseVMActivity, VipOpenConfirmActivity::class.java))
                    }
                }else{
                    startActivity(Intent(this@SelectPictureQTBaseVMActivity, VipOpenConfirmActivity::class.java))
                }
            }
        })
    }

    private fun showPermissionDialog(tag: Int) {
        // The dialog is built once with mode 2 and reused. Its listener is replaced on each call,
        // so the latest tag decides the button action.
        if (permissionsDialog == null) {
            permissionsDialog = QTPermissionsTipDialog(this,2)
        }
        permissionsDialog!!.setOnSelectButtonListener(SelectPictureQTBaseVMActivityShowPermissionDialogClosure(tag,this))
        permissionsDialog!!.show()
    }

    private fun showPermissionDialog2() {
        // Always builds a new mode 1 dialog, replacing the one held in the field. Its button only
        // opens the app settings.
        permissionsDialog = QTPermissionsTipDialog(this,1)
        permissionsDialog!!.setOnSelectButtonListener(object :
            QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtil.GoToSetting(this@SelectPictureQTBaseVMActivity)
            }
        })
        permissionsDialog!!.show()
    }

    private fun toEditType(){
        // isTake is set to true. The result comes back through onActivityResult under TAKEPICTURE.
        val intent = Intent(this, TakeCamWMActivity::class.java)
        intent.putExtra("isTake",true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Needs the matching request code, RESULT_OK, non-null data and an imageUri extra.
        // Anything else is ignored.
        if (requestCode == TAKEPICTURE&& resultCode == RESULT_OK&&data!=null){
            val path = data.getStringExtra("imageUri")
            if (path!=null){
                // Asks the media scanner to index the new file so that the later MediaStore query
                // can include it.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,

                    Uri.parse("file://$path")))

                val handler = Handler()

                // The reload waits 1000 ms to give the scan time to finish. The selection below is
                // set at once, before the reload.
                handler.postDelayed({
                    //要执行的任务
                    checkAndRequestPermission()
                },1000)

                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()

                // Marks position 1, the first image after the leading entry. The new path is
                // stored directly, so confirming uses the new photo even if the reloaded grid
                // orders it elsewhere.
                choosePicture[1] = true
                chooseOnePicUrlList.add(path)
                choosePicAdapter!!.setChooseOnePicture(1,true)
                choosePicAdapter?.notifyItemChanged(1)
            }
        }
    }
}
