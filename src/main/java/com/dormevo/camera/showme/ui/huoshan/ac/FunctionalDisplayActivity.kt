/*
 * Shows an introduction screen for one of nine features, chosen by the integer extra
 * "homeDisplayType", by filling in a title, a message and a looping Lottie animation. The back
 * button closes the screen. The use button starts a storage-permission flow. On the first tap
 * ever, the flow asks for the permissions through RxPermissions and stores a flag in MmkvUtil. On
 * later taps it only checks them. When the permissions are granted, the flow opens
 * SelectPictureWMActivity with the same feature type and finishes this screen. Otherwise a tip
 * dialog offers to open the app settings. Lifecycle callbacks pause, replay and cancel the
 * animation.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.camera.SelectPictureWMActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.PermissionUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class FunctionalDisplayActivity : QTBaseActivity() {
    /**
     * Built anew each time showPermissionDialog runs; lateinit, so it must not be read before the
     * first dialog has been shown.
     */
    private lateinit var wmPermissionsDialog: QTPermissionsTipDialog
    /**
     * Feature index read in initV and forwarded unchanged to SelectPictureWMActivity; it stays 1
     * when the launching intent carries no such extra.
     */
    private var homeDisplayType = 1
    /**
     * The two storage permissions that are requested together on the first tap and checked
     * together on later taps.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The Disposable returned by subscribe is not kept, which is what the CheckResult lint
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The flag is written before the system prompt appears, so even if the user backs out of
        // that prompt, every later tap takes the check-only branch and never prompts again.
        val isHomeFragmentReqPer = MmkvUtil.getBoolean("isHomeFragmentReqPer")
        // The first time the permissions are requested directly; afterwards only checked
        if (isHomeFragmentReqPer == false) {
            MmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = RxPermissions(this)
            // requestEachCombined emits one merged result for all entries of ss, so granted is
            // true only when both permissions are granted.
            rxPermissions.requestEachCombined(*ss)
                .subscribe { permission ->
                    if (permission.granted) {
                        toEditType()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }
        } else {
            // Later taps rely on the current grant state alone: granted leads to the editor,
            // anything else to the tip dialog that points to settings.
            if (PermissionUtil.isGran(ss, this)) {
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        // A new dialog is built on every call, and only the confirm callback is wired, sending the
        // user to this app's settings page through PermissionUtil.GoToSetting.
        wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        wmPermissionsDialog.setOnSelectButtonListener(object :
            QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                PermissionUtil.GoToSetting(this@FunctionalDisplayActivity)
            }
        })
        wmPermissionsDialog.show()
    }

    /**
     * Passes the chosen feature on and finishes, so pressing back in the picker does not return to
     * this intro screen.
     */
    private fun toEditType() {
        val intent = Intent(this, SelectPictureWMActivity::class.java)
        intent.putExtra("homeDisplayType", homeDisplayType)
        // false is passed for every feature type shown here.
        intent.putExtra("isCameraToGallery", false)
        startActivity(intent)
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun initD() {

    }

    override fun initV(savedInstanceState: Bundle?) {
        // Pads the root layout so its content is not drawn under the status bar.
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        if (intent != null) {
            // Defaults to 1 when the extra is missing, so a plain launch shows the first feature.
            homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
            // Each branch sets the same three views in the same order. A value outside 1 to 9
            // matches no branch, so the layout's defaults stay and no animation is started, yet
            // the use button is still wired and forwards that value.
            when (homeDisplayType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像漫画风")
                    findViewById<TextView>(R.id.functional_display_message).setText("一键生成专属你的漫画神颜")
                    // The image folder is set before setAnimation so that image references inside
                    // data.json resolve against this asset folder; every feature keeps its JSON
                    // and images under one directory.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("老照片修复")
                    findViewById<TextView>(R.id.functional_display_message).setText("无损修复高清画质，还原你记忆中的色彩")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("智能变美")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能匹配美颜数值，质感人像一键get")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像年龄变换")
                    findViewById<TextView>(R.id.functional_display_message).setText("时光穿梭机，搭乘AI算法遇见不同时期的你")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("活照片")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能图片插帧功能，让你的图片“动”起来")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像抠图")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能抠图，发丝级细节处理")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像融合")
                    findViewById<TextView>(R.id.functional_display_message).setText("趣味玩法 秒变人脸")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("百变发型")
                    findViewById<TextView>(R.id.functional_display_message).setText("百变造型，超多发型随心换！")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("希区柯克")
                    findViewById<TextView>(R.id.functional_display_message).setText("电影级希区柯克变焦镜头 一键演绎科幻大片")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_xqkk/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
            }
            // Both buttons are wired only inside the intent null check, so without an intent
            // neither button responds.
            val functionalDisplayBack = findViewById<ImageView>(R.id.functional_display_back)
            // The click goes through RxUtils.doubleClick instead of a plain listener; closing here
            // does not touch the permission flow.
            RxUtils.doubleClick(functionalDisplayBack, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })
            val functionalDisplayImmediateUse =
                findViewById<TextView>(R.id.tv_functional_display_immediate_use)
            // This is the only route to the editor: the permission check decides whether
            // toEditType runs or the tip dialog appears.
            RxUtils.doubleClick(functionalDisplayImmediateUse, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation when the activity is destroyed.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the animation whenever the screen loses the foreground, including when the
        // permission dialog or another activity covers it.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onRestart() {
        super.onRestart()
        // The animation is replayed only in onRestart, which runs after onStop. A pause without a
        // stop, such as a partial overlay, therefore leaves it paused when the screen resumes.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
