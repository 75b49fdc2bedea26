/*
 * Shows the about screen with the installed version and, when the update label is tapped, asks the
 * update service for a version config, then shows either a new-version dialog or a toast. The base
 * class calls setLayoutId, initD and initV to set up the screen. The update check runs in a
 * coroutine on the main dispatcher, parses the returned JSON with Gson and compares version names
 * with AppSizeUtils.isUpdata. The dialog it opens is kept in versionDialogWn.
 */
package com.dormevo.camera.showme.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.api.QTApiService
import com.dormevo.camera.showme.api.QTCommonResult
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.QTUpdateBean
import com.dormevo.camera.showme.bean.QTUpdateInfoBean
import com.dormevo.camera.showme.bean.QTUpdateRequest
import com.dormevo.camera.showme.dialogutils.QTNewVersionDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.AppSizeUtils
import com.dormevo.camera.showme.util.AppUtils
import com.dormevo.camera.showme.util.ChannelUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AboutUsQTBaseActivity : QTBaseActivity() {

    /**
     * Null until a check finds a newer version; each later check that finds one replaces it with a
     * new dialog.
     */
    var versionDialogWn: QTNewVersionDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initD() {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the top bar so it clears the status bar, then applies the dark status-bar mode.
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "关于我们"
        val tv_version: TextView = findViewById(R.id.tv_version)
        // Puts a V before the installed version name, so version 1.2.0 is shown as V1.2.0 after
        // the label text.
        tv_version.text = "当前版本V" + AppUtils.getAppVersionName()

    }

    override fun initV(savedInstanceState: Bundle?) {
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val tv_update_ver: TextView = findViewById(R.id.tv_update_ver)
        // Taps reach onEventClick through RxUtils.doubleClick, and the whole update check starts
        // from there.
        RxUtils.doubleClick(tv_update_ver, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The app source and config key are fixed strings, and only the channel comes from
                // the installed build.
                val qtUpdateRequest = QTUpdateRequest()
                qtUpdateRequest.appSource = "xwxj"
                qtUpdateRequest.channelName = ChannelUtil.getChannel(this@AboutUsQTBaseActivity)
                qtUpdateRequest.configKey = "version_message_info"

                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val userApi: QTApiService = QTRetrofitClient(2).service
                        val qtCommonResult: QTCommonResult<QTUpdateBean> = userApi.getUpdate(qtUpdateRequest)
                        val data: QTUpdateBean? = qtCommonResult.data
                        // A response without data counts as no update and gets the same
                        // latest-version toast as the other no-update branches.
                        if (data == null) {
                            ToastUtils.showShort("您已是最新版本")
                        } else {
                            // configValue holds the release details as JSON text, and it is parsed
                            // before the status is checked.
                            val qtUpdateInfoBean = Gson().fromJson(data.configValue, QTUpdateInfoBean::class.java)
                            // Only status 1 counts as a published update. If the parsed info or
                            // its versionId is null, no message is shown.
                            if (data.status == 1) {
                                if (qtUpdateInfoBean != null && qtUpdateInfoBean.versionId != null) {
                                    val versionName = AppUtils.getAppVersionName()
                                    val versionNameNew = qtUpdateInfoBean.versionId!!
                                    // Gets the installed name first and the remote name second. A
                                    // true result opens the dialog with the remote version, text,
                                    // download URL and must-update flag.
                                    if (AppSizeUtils.isUpdata(versionName, versionNameNew)) {
                                        versionDialogWn = QTNewVersionDialog(
                                            this@AboutUsQTBaseActivity,
                                            qtUpdateInfoBean.versionId!!,
                                            qtUpdateInfoBean.versionBody!!,
                                            qtUpdateInfoBean.downloadUrl!!,
                                            qtUpdateInfoBean.mustUpdate!!
                                        )
                                        versionDialogWn!!.show()
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络连接失败")
                    }
                }
            }
        })
    }
}
