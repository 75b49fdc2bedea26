/*
 * Shows the device's images in a four-column grid so the user can pick one image, or two when
 * homeDisplayType is 7, and then passes the chosen file paths to a follow-up screen picked by that
 * type. initV reads the intent extras, attaches QTChoosePicAdapter to dataList and asks for
 * storage permission. Once that is granted, getSystemPhotoList fills dataList with a leading
 * type-4 entry followed by image paths. Item clicks update choosePicture (keyed by adapter
 * position), the matching URL list and the adapter's own selection marks, and these three must
 * change together. The crop child opens TakeCamWMActivity for a result, and onActivityResult
 * preselects the returned path at position 1 and reloads the list.
 */
package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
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
import com.dormevo.camera.showme.dialogutils.AgeSelectDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.dialogutils.RxrhTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.ac.BbfxActivity
import com.dormevo.camera.showme.ui.huoshan.ac.HzpActivity
import com.dormevo.camera.showme.ui.huoshan.ac.LzpxfActivity
import com.dormevo.camera.showme.ui.huoshan.ac.RxmhActivity
import com.dormevo.camera.showme.ui.splash.SplashActivityZs
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.PermissionUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import com.tbruyelle.rxpermissions2.RxPermissions
import app.sticker.overlay.editor.session.UserSessionHolder

class SelectPictureWMActivity : QTBaseActivity() {

    /**
     * Request code for the TakeCamWMActivity launch in toEditType, checked again in
     * onActivityResult.
     */
    internal val TAKEPICTURE:Int = 1

    internal var permissionsDialog: QTPermissionsTipDialog? = null

    internal var ageSelectDialog: AgeSelectDialog? = null

    internal var rxrhTipDialog: RxrhTipDialog? = null

    /**
     * Comes from the intent extra and defaults to 1. Type 7 uses two-image selection and the "0/2"
     * counter label; every other type allows one image, and the type also picks the next activity.
     */
    internal var homeDisplayType = 1

    internal var again: String? = null

    /**
     * When true, the crop click and every successful route onward also post the "111" event on the
     * default EventBus.
     */
    internal var isCameraToGallery:Boolean = false

    /**
     * The adapter holds this same list instance, so getSystemPhotoList rebuilds it in place. Index
     * 0 is always the ChoosePicBean(4) entry, and photos start at index 1.
     */
    internal val dataList: MutableList<ChoosePicBean> = ArrayList()

    internal var choosePicAdapterWm: QTChoosePicAdapter? = null

    /**
     * Keys are adapter positions of the selected items. Its size enforces the two-image limit in
     * mode 7 and drives the counter label.
     */
    internal var choosePicture: MutableMap<Int , Boolean> = LinkedHashMap()

    //单张图片模式下选中的图片
    internal val chooseOnePicUrlList: MutableList<String> = ArrayList()

    //双图模式(类型7)下选中的图片
    internal val chooseTwoPicUrlList: MutableList<String> = ArrayList()

    /**
     * Requested together by checkAndRequestPermission, and only a combined grant loads the photo
     * list.
     */
    internal val ss = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Camera permission that checkAndRequestPermission2 needs before opening TakeCamWMActivity.
     */
    val ss2 = arrayOf(Manifest.permission.CAMERA)


    override fun setLayoutId(): Int {
        return R.layout.activity_home_choose_picture
    }

    /**
     * requestEachCombined emits one Permission for the whole ss array, so granted is true only if
     * every entry is granted. A denial that can still show a rationale opens dialog type 1, and a
     * permanent denial opens type 2. onActivityResult also calls this to reload the list.
     */
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        val perRequester = RxPermissions(this)
        perRequester.requestEachCombined(*ss)
                .subscribe { permission ->
                    if (permission.granted) {
                        getSystemPhotoList(this)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        // The MMKV flag makes the system camera prompt appear only on the first attempt. Later
        // attempts just check PermissionUtil.isGran and fall back to the settings dialog. Both
        // denial branches in the first attempt show that same dialog.
        if (!MmkvUtil.getBoolean("isHomeFragmentReqPer2")) {
            MmkvUtil.set("isHomeFragmentReqPer2", true)

            val perRequester = RxPermissions(this)
            perRequester.requestEachCombined(*ss2)
                    .subscribe { permission ->
                        if (permission.granted) {
                            toEditType()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            showPermissionDialog2()
                        } else {
                            showPermissionDialog2()
                        }
                    }
        } else {
            if (PermissionUtil.isGran(ss2, this)) {
                toEditType()
            } else {
                showPermissionDialog2()
            }
        }
    }

    /**
     * Rebuilds dataList from MediaStore's external images. The leading ChoosePicBean(4) is added
     * before the query, so if the cursor is null or empty the method returns null, dataList holds
     * only that entry, and the adapter is not notified. initV and onActivityResult ignore the
     * returned path list.
     */
    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        dataList.add(ChoosePicBean(4))
        val child: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        val cursor = resolver.query(uri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()) {
            // The DATA column holds the file path that later goes into the imageUri extras.
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot and lowercases it, so "/dcim/A.JPG" gives "jpg"
            // and is kept. A path with no dot yields the whole path, which fails the extension
            // test.
            var last = path.substring(path.lastIndexOf(".") + 1, path.length)
            last = last.toLowerCase()
            if (last.equals("jpg") || last.equals("png") || last.equals("jpeg") || last.equals("bmp")) {
                val file = File(path)
                // Rows whose file no longer exists on disk are skipped.
                if (file.exists()) {
                    child.add(path)
                }
            }
        }
        cursor.close()
        // Rows are added in reverse cursor order, so the row the cursor returned last lands at
        // position 1.
        for (item in child.reversed()) {
            dataList.add(ChoosePicBean(item, 1))
        }
        // Notifies only after the whole list is rebuilt, so the adapter never renders a
        // half-filled list.
        choosePicAdapterWm?.notifyDataSetChanged()
        return child
    }

    /**
     * Uses dialog mode 2 and passes the denial type from checkAndRequestPermission to the listener
     * closure together with this activity.
     */
    private fun showPermissionDialog(type: Int) {
        permissionsDialog = QTPermissionsTipDialog(this, 2)
        permissionsDialog!!.setOnSelectButtonListener(SelectPictureWMActivityShowPermissionDialogClosure(type, this))
        permissionsDialog!!.show()
    }

    /**
     * Dialog mode 1, and confirming it opens the system settings through
     * PermissionUtil.GoToSetting.
     */
    private fun showPermissionDialog2() {
        permissionsDialog = QTPermissionsTipDialog(this, 1)
        permissionsDialog!!.setOnSelectButtonListener(object : QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtil.GoToSetting(this@SelectPictureWMActivity)
            }
        })
        permissionsDialog!!.show()
    }

    /**
     * isTake is set to true, and the result comes back to onActivityResult under TAKEPICTURE.
     */
    private fun toEditType(){
        val intent = Intent(this, TakeCamWMActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    @SuppressLint("SetTextI18n")
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_home_choose_picture_all))
        StatusBarUtil.darkMode(this)

        // A non-null bundle means the activity is being recreated. The flags start
        // SplashActivityZs in a new task after clearing the current one, while the rest of initV
        // still runs.
        savedInstanceState?.apply {
            val appRestoreIntent = Intent(this@SelectPictureWMActivity, SplashActivityZs::class.java)
            appRestoreIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(appRestoreIntent)
        }

        homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_home_choose_picture).layoutManager = gridLayoutManager
        // With no item animator, notifyItemChanged redraws selection marks without the default
        // change animation.
        findViewById<RecyclerView>(R.id.recycler_home_choose_picture).itemAnimator = null

        choosePicAdapterWm = QTChoosePicAdapter(this@SelectPictureWMActivity, dataList, homeDisplayType)
        findViewById<RecyclerView>(R.id.recycler_home_choose_picture).adapter = choosePicAdapterWm
        // Runs after the adapter is attached, so the notifyDataSetChanged at the end of
        // getSystemPhotoList reaches it.
        checkAndRequestPermission()

        // Mode 7 starts the label at "0/2" and shows rxrhTipDialog. That dialog is created once
        // and reused on later calls.
        if (homeDisplayType == 7) {
            findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步0/2"
            if (rxrhTipDialog == null) {
                rxrhTipDialog = RxrhTipDialog(this)
            }
            rxrhTipDialog!!.show()
        } else {
            findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步"
        }

        findViewById<ImageView>(R.id.iv_home_choose_picture_close).setOnClickListener {
            finish()
        }

        // Item type 2 spans all four columns as a full row, while type 1 and any other type take
        // one cell.
        choosePicAdapterWm!!.setGridSpanSizeLookup { _, itemType, _ ->
            when (itemType) {
                1 -> { 1 }
                2 -> { 4 }
                else -> { 1 }
            }
        }

        // For single-image types, tapping the selected item clears everything. Tapping any other
        // item clears and then selects it; for example, with 3 selected, tapping 5 leaves
        // choosePicture {5=true} and one URL. That branch refreshes the whole list because the old
        // mark sits at another position.
        choosePicAdapterWm!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ChoosePicBean
            when (view.id) {
                R.id.item_qt_home_choose_pic_gv_iv -> {
                    when (homeDisplayType) {
                        1, 2, 3, 4, 5, 6, 8, 9 -> {
                            if (choosePicture.containsKey(position)) {
                                choosePicture.clear()
                                choosePicAdapterWm!!.deleteAllChoosePicture()
                                chooseOnePicUrlList.clear()
                                adapter.notifyItemChanged(position)
                            } else {
                                choosePicture.clear()
                                choosePicAdapterWm!!.deleteAllChoosePicture()
                                chooseOnePicUrlList.clear()

                                choosePicture[position] = true
                                chooseOnePicUrlList.add(item.url)
                                choosePicAdapterWm!!.setChooseOnePicture(position, true)
                                adapter.notifyDataSetChanged()                        }
                        }
                        // Mode 7 toggles each tap independently. A third pick is refused with a
                        // toast, and a deselected URL is removed by value, so the list keeps
                        // selection order.
                        7 -> {
                            if (choosePicture.containsKey(position)) {
                                choosePicture.remove(position)
                                choosePicAdapterWm!!.deleteChooseTwoPicture(position)
                                chooseTwoPicUrlList.remove(item.url)
                            } else {
                                if (choosePicture.size < 2) {
                                    choosePicture[position] = true
                                    chooseTwoPicUrlList.add(item.url)
                                    choosePicAdapterWm!!.setChooseTwoPicture(position, true)
                                } else {
                                    ToastUtils.showLong("至多选择2张照片哦~")
                                }
                            }
                            adapter.notifyItemChanged(position)
                            // Both branches give the same text at size 0. With one pick the label
                            // reads "下一步1/2".
                            if (choosePicture.isEmpty()) {
                                findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步0/2"
                            } else {
                                findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步${choosePicture.size}/2"
                            }
                        }
                    }
                }
                // The crop child does not change the selection. It posts the event when
                // isCameraToGallery is set and then goes through the camera-permission flow to
                // TakeCamWMActivity.
                R.id.item_qt_home_choose_pic_gv_crop -> {
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                    checkAndRequestPermission2()
                }
            }
        }

        // Confirm clicks go through RxUtils.doubleClick and not a plain click listener.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_home_choose_picture_sure), object : RxUtils.OnEvent{
            override fun onEventClick() {
                // The user continues only when a session token exists and isVip() returns 1 or 3.
                // Otherwise VipOpenConfirmActivity opens and this screen stays.
                if (UserSessionHolder.getInstance().token!=null&&(UserSessionHolder.getInstance().token.isVip()==1||UserSessionHolder.getInstance().token.isVip()==3)) {
                    when (homeDisplayType) {
                        1, 2, 3, 4, 5, 6, 8, 9 -> {
                            // Routing: type 1 goes to RxmhActivity, 2, 3 and 6 to LzpxfActivity, 5
                            // and 9 to HzpActivity, and 8 to BbfxActivity. Each gets
                            // homeDisplayType and the single path as imageUri, and then this
                            // activity finishes.
                            if (chooseOnePicUrlList.size > 0) {
                                when (homeDisplayType) {
                                    1 -> {
                                        val intent = Intent(this@SelectPictureWMActivity, RxmhActivity::class.java)
                                        intent.putExtra("homeDisplayType", homeDisplayType)
                                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                        startActivity(intent)
                                        finish()
                                        if (isCameraToGallery) {
                                            EventBus.getDefault().post("111")
                                        }
                                    }
                                    2,3,6 -> {
                                        val intent = Intent(this@SelectPictureWMActivity, LzpxfActivity::class.java)
                                        intent.putExtra("homeDisplayType", homeDisplayType)
                                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                        startActivity(intent)
                                        finish()
                                        if (isCameraToGallery) {
                                            EventBus.getDefault().post("111")
                                        }
                                    }
                                    // Type 4 starts no activity here. It shows the reused
                                    // AgeSelectDialog with a listener closure over this activity,
                                    // and the screen stays open.
                                    4 -> {
                                        if (ageSelectDialog == null) {
                                            ageSelectDialog = AgeSelectDialog(this@SelectPictureWMActivity)
                                        }
                                        ageSelectDialog!!.setOnSelectButtonListener(SelectPictureWMActivityInitVOnEventClickClosure5x1(this@SelectPictureWMActivity))
                                        ageSelectDialog!!.show()
                                    }
                                    5,9 -> {
                                        val intent = Intent(this@SelectPictureWMActivity, HzpActivity::class.java)
                                        intent.putExtra("homeDisplayType", homeDisplayType)
                                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                        startActivity(intent)
                                        finish()
                                        if (isCameraToGallery) {
                                            EventBus.getDefault().post("111")
                                        }
                                    }
                                    8 -> {
                                        val intent = Intent(this@SelectPictureWMActivity, BbfxActivity::class.java)
                                        intent.putExtra("homeDisplayType", homeDisplayType)
                                        intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                        startActivity(intent)
                                        finish()
                                        if (isCameraToGallery) {
                                            EventBus.getDefault().post("111")
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showLong("未选择照片")
                            }
                        }
                        7 -> {
                            // Needs exactly two paths. imageUri gets the first one picked and
                            // imageUri_one the second.
                            if (chooseTwoPicUrlList.size == 2) {
                                val intent = Intent(this@SelectPictureWMActivity, LzpxfActivity::class.java)
                                intent.putExtra("homeDisplayType", homeDisplayType)
                                intent.putExtra("imageUri", chooseTwoPicUrlList[0])
                                intent.putExtra("imageUri_one", chooseTwoPicUrlList[1])
                                startActivity(intent)
                                finish()
                                if (isCameraToGallery) {
                                    EventBus.getDefault().post("111")
                                }
                            } else {
                                ToastUtils.showLong("最少选择两张图片")
                            }
                        }
                    }
                } else {
                    startActivity(Intent(this@SelectPictureWMActivity, VipOpenConfirmActivity::class.java))
                }
            }
        })

    }

    override fun initD() {
    }

    /**
     * Acts only on a successful TAKEPICTURE result that carries an imageUri path. Anything else
     * leaves the list and selection untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null ) {
            val result = data.getStringExtra("imageUri")
            if (result != null) {
                // Asks the media scanner to index the new file so the MediaStore query can see it.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$result")))

                // The reload runs 100 ms later through checkAndRequestPermission, after the scan
                // broadcast has been sent.
                Handler().postDelayed({
                    checkAndRequestPermission()
                }, 100)

                // Clears every selection store together so the adapter marks, the map and both URL
                // lists cannot disagree.
                choosePicAdapterWm!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseOnePicUrlList.clear()
                chooseTwoPicUrlList.clear()
                // Marks position 1, the first photo slot after the leading type-4 entry, as
                // selected, and the returned path becomes the selected URL.
                choosePicture[1] = true
                if (homeDisplayType == 7) {
                    chooseTwoPicUrlList.add(result)
                    choosePicAdapterWm!!.setChooseTwoPicture(1, true)
                    findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步1/2"
                } else {
                    chooseOnePicUrlList.add(result)
                    choosePicAdapterWm!!.setChooseOnePicture(1, true)
                    findViewById<TextView>(R.id.tv_home_choose_picture_sure).text = "下一步"
                }
                // Only position 1 is refreshed here, and the delayed reload rebuilds the rest of
                // the grid.
                choosePicAdapterWm?.notifyItemChanged(1)
            }
        }
    }


}
