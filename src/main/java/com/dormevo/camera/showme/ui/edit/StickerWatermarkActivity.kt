/*
 * Shows a grid of either stickers or watermark templates, chosen by the "edit_more_type" intent
 * extra. Both lists are filled with fixed data in init, and initV picks the title, column count
 * and adapter for the chosen mode. Tapping a sticker runs a storage-permission check and, once it
 * passes, opens the picture selector. Tapping a watermark opens the home camera screen directly.
 * The system permission prompt is requested only while an MMKV flag is unset, and the flag is set
 * before the result arrives.
 */
package com.dormevo.camera.showme.ui.edit

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.camera.HomeCameraActivity
import com.dormevo.camera.showme.ui.camera.SelectPictureQTBaseVMActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.PermissionUtil
import com.dormevo.camera.showme.util.StatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

class StickerWatermarkActivity : QTBaseActivity() {



    /**
     * Defaults to 1, the sticker grid, when the extra is absent; a value other than 1 or 2 leaves
     * the grid with no layout manager or adapter.
     */
    private var editMoreType = 1
    /**
     * Drawable resource ids in the order the grid shows them.
     */
    private var stickerDatas: MutableList<Int> = ArrayList()
    private var watermarkDatas: MutableList<MarkMode> = ArrayList()
    private var stickerAdapter: EditStickerAdapter = EditStickerAdapter()
    private var watermarkAdapter: WatermarkAdapter = WatermarkAdapter()
    /**
     * Replaced with a new dialog on every showPermissionDialog call.
     */
    private var wmPermissionsDialog:QTPermissionsTipDialog? = null
    /**
     * Both storage permissions, used for the one-time combined request and for the later check.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The system request is shown only once; later attempts go through the settings dialog
        if (!MmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            // The flag is written before the user answers, so even a dismissed prompt sends every
            // later tap down the check-only branch.
            MmkvUtil.set("isHomeFragmentReqPer", true)
            val requester = RxPermissions(this)
            // requestEachCombined emits one result for the pair: granted only if both are granted,
            // rationale true if either still warrants one.
            requester
                .requestEachCombined(*ss)
                .subscribe {
                    if ((it.granted)) {

                        toEditType()

                    } else if ((it.shouldShowRequestPermissionRationale)) {
                        // The rationale case and the permanent-denial case end in the same dialog.
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }

        } else {
            // With the flag set no system prompt appears from here; PermissionUtil.isGran alone
            // picks between opening the editor and the dialog.
            if (PermissionUtil.isGran(ss, this)) {
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        // The only callback given to the dialog sends the user on through
        // PermissionUtil.GoToSetting.
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtil.GoToSetting(this@StickerWatermarkActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    private fun toEditType() {

        val intent = Intent(this, SelectPictureQTBaseVMActivity::class.java)
        // Only the type 14 extra is sent; the tapped sticker's position is not passed along.
        intent.putExtra("type", 14)
        startActivity(intent)

    }

    /**
     * init runs when the activity object is constructed, so both lists are full before any
     * lifecycle callback hands them to an adapter.
     */
    init {
        // Resource numbers are not in sequence; this insertion order is the display order.
        stickerDatas.add(R.mipmap.sticker1)
        stickerDatas.add(R.mipmap.sticker13)
        stickerDatas.add(R.mipmap.sticker25)
        stickerDatas.add(R.mipmap.sticker28)
        stickerDatas.add(R.mipmap.sticker30)
        stickerDatas.add(R.mipmap.sticker31)
        stickerDatas.add(R.mipmap.sticker32)
        stickerDatas.add(R.mipmap.sticker33)
        stickerDatas.add(R.mipmap.sticker34)
        stickerDatas.add(R.mipmap.sticker2)
        stickerDatas.add(R.mipmap.sticker3)
        stickerDatas.add(R.mipmap.sticker4)
        stickerDatas.add(R.mipmap.sticker5)
        stickerDatas.add(R.mipmap.sticker6)
        stickerDatas.add(R.mipmap.sticker7)
        stickerDatas.add(R.mipmap.sticker8)
        stickerDatas.add(R.mipmap.sticker9)
        stickerDatas.add(R.mipmap.sticker10)
        stickerDatas.add(R.mipmap.sticker11)
        stickerDatas.add(R.mipmap.sticker14)
        stickerDatas.add(R.mipmap.sticker15)
        stickerDatas.add(R.mipmap.sticker16)
        stickerDatas.add(R.mipmap.sticker17)
        stickerDatas.add(R.mipmap.sticker18)
        stickerDatas.add(R.mipmap.sticker19)
        stickerDatas.add(R.mipmap.sticker20)
        stickerDatas.add(R.mipmap.sticker21)
        stickerDatas.add(R.mipmap.sticker22)
        stickerDatas.add(R.mipmap.sticker23)
        stickerDatas.add(R.mipmap.sticker26)

        // The first argument is the type WatermarkAdapter maps to a preview image, and types 1 to
        // 15 each have one there; the last argument is the label.
        watermarkDatas.add(MarkMode(1, false, "经典时间地点"))
        watermarkDatas.add(MarkMode(2, false, "电子时钟"))
        watermarkDatas.add(MarkMode(3, false, "考勤打卡"))
        watermarkDatas.add(MarkMode(4, false, "会议记录"))
        watermarkDatas.add(MarkMode(5, false, "假日生活"))
        watermarkDatas.add(MarkMode(6, false, "时间水印"))
        watermarkDatas.add(MarkMode(7, false, "专属日历"))
        watermarkDatas.add(MarkMode(8, false, "爱心地点"))
        watermarkDatas.add(MarkMode(9, false, "新闻风"))
        watermarkDatas.add(MarkMode(10, false, "地点水印"))
        watermarkDatas.add(MarkMode(11, false, "经纬度水印"))
        watermarkDatas.add(MarkMode(12, false, "平安喜乐"))
        watermarkDatas.add(MarkMode(13, false, "杂志风"))
        watermarkDatas.add(MarkMode(14, false, "日记本"))
        watermarkDatas.add(MarkMode(15, false, "会议时钟"))


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_sticker_watermark
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.rl_sticker_watermark_top)
        )
        StatusBarUtil.darkMode(this)
        // Read here rather than in a field initializer because the intent is only available once
        // the activity is running.
        editMoreType = intent.getIntExtra("edit_more_type", 1)
        findViewById<ImageView>(R.id.iv_sticker_watermark_back).setOnClickListener {
            finish()
        }
        when (editMoreType) {
            1 -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "精美贴纸"
                // Four columns for stickers, against three for watermarks below.
                val layoutManager = GridLayoutManager(this, 4);
                layoutManager.orientation = GridLayoutManager.VERTICAL

                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager =
                    layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter = stickerAdapter
                // Every sticker tap, whatever its position, triggers the same permission check.
                stickerAdapter.setOnItemClickListener { adapter, view, position ->
                    checkAndRequestPermission()
                }
                stickerAdapter.setNewInstance(stickerDatas)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_sticker_watermark_title).text = "炫酷水印"
                val layoutManager = GridLayoutManager(this, 3);
                layoutManager.orientation = GridLayoutManager.VERTICAL

                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).layoutManager =
                    layoutManager
                findViewById<RecyclerView>(R.id.recycler_sticker_watermark).adapter =
                    watermarkAdapter
                // Watermark taps skip the permission check entirely.
                watermarkAdapter.setOnItemClickListener { adapter, view, position ->
                    startActivity(Intent(this, HomeCameraActivity::class.java))
                }
                watermarkAdapter.setNewInstance(watermarkDatas)
            }
        }


    }

    /**
     * Nothing to load here; both data lists are already built in init.
     */
    override fun initD() {
    }
}
