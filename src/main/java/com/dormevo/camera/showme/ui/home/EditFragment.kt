/*
 * Builds the editing home screen: a VIP icon, entry tiles and two grids whose taps either open
 * another screen directly or first pass through a storage-permission gate. Each photo-based entry
 * calls checkAndRequestPermission with a numeric code. Once the permissions are judged granted,
 * toEditType maps that code to the activity to launch, forwarding codes 11 to 15 as the "type"
 * extra. A flag persisted through MmkvUtil makes only the first gated tap launch the runtime
 * request, while later taps just check the current grant state. The VIP icon's visibility is
 * recomputed from the session token during setup, on resume and when the fragment is shown again.
 */
package com.dormevo.camera.showme.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseFragment
import com.dormevo.camera.showme.ui.camera.ChoosePictureQTBaseActivity
import com.dormevo.camera.showme.ui.camera.HomeCameraActivity
import com.dormevo.camera.showme.ui.camera.SelectPictureQTBaseVMActivity
import com.dormevo.camera.showme.ui.edit.EditStickerAdapter
import com.dormevo.camera.showme.ui.edit.EditWatermarkAdapter
import com.dormevo.camera.showme.ui.edit.StickerWatermarkActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.PermissionUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class EditFragment : QTBaseFragment(){
    /**
     * Drawable ids for the four-column sticker grid, filled in order by init. Every tap in that
     * grid goes through code 14, so the tapped position never selects a target.
     */
    private var stickerDatas: MutableList<Int> = ArrayList()
    /**
     * Entries for the three-column watermark grid. A tap on any of them opens HomeCameraActivity,
     * whichever entry was chosen.
     */
    private var watermarkDatas: MutableList<MarkMode> = java.util.ArrayList<MarkMode>()
    /**
     * Reassigned with a new dialog on every showPermissionDialog call, so it holds only the most
     * recent one. Being lateinit, it has no value until the first dialog is built.
     */
    private lateinit var wmPermissionsDialog: QTPermissionsTipDialog

    /**
     * Runs at construction, well before initFView, so both lists are filled by the time they are
     * handed to the adapters.
     */
    init {
        stickerDatas.add(R.drawable.edit_cj_icon)
        stickerDatas.add(R.drawable.edit_wz_icon)
        stickerDatas.add(R.drawable.edit_hb_icon)
        stickerDatas.add(R.drawable.edit_sticker_more_icon)
        watermarkDatas.add(MarkMode(4, false, "会议记录"))
        watermarkDatas.add(MarkMode(7, false, "专属日历"))
        watermarkDatas.add(MarkMode(6, false, "时间水印"))

    }

    var editStickerAdapter: EditStickerAdapter = EditStickerAdapter()
    var editWatermarkAdapter: EditWatermarkAdapter = EditWatermarkAdapter()

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {

        // Also called from onResume and onHiddenChanged, so the icon state is set as soon as the
        // views exist and again on each return.
        setEditVip()

        StatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<LinearLayout>(R.id.edit_camera_top_all))
        // The codes passed to checkAndRequestPermission in these handlers decide the destination
        // in toEditType. For example, the ll_hb tile passes 15 and ends in
        // SelectPictureQTBaseVMActivity with type 15.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_edit_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java))
            }
        })
        // Code 10 is the only code that leads to ChoosePictureQTBaseActivity, and it carries no
        // type extra.
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.home_camera_image_Lengths), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(10)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.ll_cj), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(11)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.ll_wz), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(13)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.ll_hb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(15)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.ll_9gg), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(12)
            }
        })
        // This tile and the two "more" links skip the permission gate and start their activity
        // directly.
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.fl_xksy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), HomeCameraActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_jmtz_more), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The same activity is opened with edit_more_type 1 here and with 2 from
                // tv_xksy_more, so that extra is what separates the two entry points.
                startActivity(Intent(requireActivity(), StickerWatermarkActivity::class.java).putExtra("edit_more_type",1))
            }
        })

        // Typed as LinearLayoutManager because GridLayoutManager extends it. With a span count of
        // 4, the four sticker entries fill a single row.
        val mgr: LinearLayoutManager = GridLayoutManager(requireActivity(), 4)
        mgr.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycler_jmtz_list).setLayoutManager(mgr)
        requireView().findViewById<RecyclerView>(R.id.recycler_jmtz_list).setAdapter(editStickerAdapter)
        editStickerAdapter.setOnItemClickListener  { adapter, view, position ->
            checkAndRequestPermission(14)
        }
        editStickerAdapter.setNewInstance(stickerDatas)

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_xksy_more), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), StickerWatermarkActivity::class.java).putExtra("edit_more_type",2))
            }
        })

        // Three columns for the three watermark entries, so they also occupy one row.
        val mgr2: LinearLayoutManager = GridLayoutManager(requireActivity(), 3)
        mgr2.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycler_xksy_list).setLayoutManager(mgr2)
        requireView().findViewById<RecyclerView>(R.id.recycler_xksy_list).setAdapter(editWatermarkAdapter)
        editWatermarkAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(requireActivity(), HomeCameraActivity::class.java))
        }
        editWatermarkAdapter.setNewInstance(watermarkDatas)

    }

    // The system permission request is shown only once; afterwards a hint dialog leads to the settings
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(requestCode: Int) {
        // The flag is written before the request is launched. If the user leaves the system prompt
        // unanswered, the next tap still takes the else branch and only checks the grant.
        val isHomeFragmentReqPer = MmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (!isHomeFragmentReqPer) {
            MmkvUtil.set("isHomeFragmentReqPer", true)
            // requestEachCombined emits one combined Permission for both storage entries, so
            // granted is true only when every requested permission is granted. The captured
            // requestCode lets an approved tap continue straight to its screen.
            RxPermissions(this).requestEachCombined(*ss)
                .subscribe { permission: Permission ->
                    if (permission.granted) {
                        toEditType(requestCode)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }
        } else {
            // PermissionUtil.isGran is given the same ss array that is requested above, so both
            // branches judge the same pair of permissions.
            if (PermissionUtil.isGran(ss, requireActivity())) {
                toEditType(requestCode)
            } else {
                showPermissionDialog()
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_edit
    }

    override fun initFData() {

    }

    /**
     * When fragments are switched by hide and show, onResume does not run on becoming visible
     * again, so the VIP state is refreshed here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setEditVip()
        }
    }

    override fun onResume() {
        super.onResume()
        setEditVip()
    }

    private fun setEditVip() {
        // The icon is hidden only when a token exists and its isVip() returns exactly 3. A null
        // token or any other value leaves it visible.
        if (UserSessionHolder.getInstance().token != null && UserSessionHolder.getInstance().token.isVip() == 3){
            requireView().findViewById<ImageView>(R.id.iv_edit_vip).visibility = View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.iv_edit_vip).visibility = View.VISIBLE
        }
    }

    private fun showPermissionDialog() {
        wmPermissionsDialog = QTPermissionsTipDialog(requireActivity(), 2)

        // The confirm button only opens the settings screen through PermissionUtil.GoToSetting.
        // Nothing rechecks the grant afterwards, so the user must tap the entry again after
        // returning.
        wmPermissionsDialog.setOnSelectButtonListener(object : QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtil.GoToSetting(requireActivity())
            }
        })

        wmPermissionsDialog.show()
    }
    private fun toEditType(requestCode: Int){
        // Codes outside 10 to 15 match no branch and launch nothing. Codes 11 to 15 all open
        // SelectPictureQTBaseVMActivity and differ only in the type extra, which equals the code.
        // For example, a sticker-grid tap arrives as type 14.
        when(requestCode){
            10->{
                startActivity(Intent(requireActivity(), ChoosePictureQTBaseActivity::class.java))
            }
            11->{
                startActivity(Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java).putExtra("type",11))
            }
            12->{
                startActivity(Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java).putExtra("type",12))
            }
            13->{
                startActivity(Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java).putExtra("type",13))
            }
            14->{
                startActivity(Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java).putExtra("type",14))
            }
            15->{
                startActivity(Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java).putExtra("type",15))
            }
        }
    }

    /**
     * The storage permission pair used both for the runtime request and for the later grant check.
     * It is set during construction, before any click handler can read it.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

}
