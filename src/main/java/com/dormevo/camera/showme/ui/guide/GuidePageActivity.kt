/*
 * Runs a three-page onboarding guide in which an animation view plays one asset set and a tip per
 * page, while a row of dots marks the current page. The step counter drives everything: each tap
 * on the next button loads the page at index step, then advances step and redraws the dots. After
 * the last page it opens the main screen or the VIP offer, based on the stored session token.
 */
package com.dormevo.camera.showme.ui.guide

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.ui.crop.CommonUtil
import kotlinx.android.synthetic.main.activity_guide_page.*

class GuidePageActivity : QTBaseActivity() {
    // One-based current page. The dots highlight index step-1, but the asset and tip arrays are
    // read at index step, so a tap at step 1 loads the second page.
    private var step = 1

    // Filled in initD with one tip per page, in the same order as imageAsset and jsonAsset.
    var tips = mutableListOf<String>()

    // Clears and rebuilds the dots on every call, one per imageAsset entry, so the count follows
    // that array's size.
    private fun inintPoint() {
        point_ly.removeAllViews()
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(CommonUtil.dp2px(this, 5), 0, 0, 0)
        for (i in 0 until imageAsset.size) {
            val view = ImageView(this)
            if (i == step - 1) {
                view.setImageResource(R.drawable.icon_guide_point_solid)
            } else {
                view.setImageResource(R.drawable.icon_guide_point_hollow)
            }
            view.layoutParams = lp
            point_ly.addView(view)
        }
    }

    // Parallel to jsonAsset and tips: index i holds the image folder for page i+1.
    var imageAsset = arrayOf(
        "guide1/images",
        "guide2/images",
        "guide3/images"
    )
    var jsonAsset = arrayOf(
        "guide1/data.json",
        "guide2/data.json",
        "guide3/data.json",
    )

    // Only valid for step 1 or 2, since each array has three entries, and tips must already be
    // filled.
    private fun initAnima() {
        lav_guide.imageAssetsFolder = imageAsset[step]
        lav_guide.setAnimation(jsonAsset[step])
        lav_guide.playAnimation()
        lav_guide.loop(true)
        tv_tips.text = tips[step]
    }

    override fun setLayoutId(): Int {

        return R.layout.activity_guide_page
    }

    override fun initD() {

        tips.add("打卡爆款漫画 一键化身动漫人物")
        tips.add("老照片超清修复 智能修复精准还原")
        tips.add("一键智能美颜 海量滤镜打造专属氛围")


    }

    override fun initV(savedInstanceState: Bundle?) {
        inintPoint()
        btn_guide_next.setOnClickListener {
            when (step) {
                1, 2 -> {
                    initAnima()
                }
                3 -> {
                    // A missing token also leads to the main screen, so only a token whose isVip
                    // is 0 reaches the VIP page.
                    val tokenBean = UserSessionHolder.getInstance().token

                    if (tokenBean == null || tokenBean.isVip != 0) {
                        startActivity(Intent(this, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })
                        finish()
                    } else {
                        // Not a VIP yet: offer the VIP page
                        startActivity(Intent(this, VipOpenConfirmActivity::class.java))
                        finish()
                    }
                }
            }
            // Runs after every branch, so the dots move to the page just loaded.
            step++
            inintPoint()

        }


    }

    override fun onDestroy() {
        super.onDestroy()
        lav_guide.cancelAnimation()
    }
}
