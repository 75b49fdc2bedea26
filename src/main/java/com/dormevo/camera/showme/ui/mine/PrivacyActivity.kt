/*
 * Privacy settings screen that opens the privacy policy and user agreement pages, lets the user
 * revoke consent, and lets a logged-in user delete their account. Revoking shows a toast and
 * schedules a task on a main-looper handler that, three seconds later, resets VIP, agreement and
 * permission flags, clears stored preferences and calls popAllActivity. Account deletion passes
 * through two confirmation dialogs kept in fields and reused across clicks. The second dialog
 * calls the logout-account endpoint and, on code 200, wipes the token and session, posts
 * FromLoginMsg(-1), sets result 1000 and finishes.
 */
package com.dormevo.camera.showme.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import app.sticker.overlay.editor.session.VipStateHolder
import app.sticker.overlay.editor.session.SpConfig
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.dialogutils.DeleteDialog
import com.dormevo.camera.showme.dialogutils.DeleteUserDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.util.SPUtils
import com.gzh.base.yuts.YIActivityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PrivacyActivity : QTBaseActivity() {

    /**
     * Each dialog is created on its first click and reused afterwards, so its state and listener
     * persist between clicks.
     */
    private var deleteUserDialog: DeleteUserDialog? = null
    private var unRegistAccountDialog: DeleteDialog? = null
    private var unRegistAccountDialogTwo: DeleteDialog? = null

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.cl_privacy_head))
        RxUtils.doubleClick(findViewById(R.id.iv_agreement_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(
                    this@PrivacyActivity,
                    "privacy_agreement", "隐私政策", 0
                )
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(
                    this@PrivacyActivity,
                    "user_agreement", "用户协议", 0
                )
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@PrivacyActivity)
                }
                // The listener is set again on every click, replacing the one set earlier on the
                // same reused dialog.
                deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@PrivacyActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The 3000 ms delay matches the three seconds promised in the toast.
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialog(this@PrivacyActivity, 0)
                }
                unRegistAccountDialog!!.setSurekListen(object : DeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

        // A null token gives null, which is not 1, so the delete-account row is hidden for users
        // who are not logged in.
        if (UserSessionHolder.getInstance().token?.loginStatus == 1) {
            findViewById<RelativeLayout>(R.id.rl_delete).setVisibility(View.VISIBLE)
        }else{
            findViewById<RelativeLayout>(R.id.rl_delete).setVisibility(View.GONE)
        }
    }

    /**
     * Second confirmation step, reached only from the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : DeleteDialog.OnClickListen {
            override fun onClickAgree() {
                // The token is read when the user confirms; if none is stored, an empty string is
                // sent.
                val token = SPUtils.getInstance().getString("access_token", "")
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val service = QTRetrofitClient(2).getService()
                        val userBean = service.postLogoutAccount(token)
                        // The progress dialog is dismissed on success, on a non-200 code and in
                        // the catch block, so no path leaves it open.
                        dismissProgressDialog()
                        if (userBean.code == 200) {
                            LoginHelper.showToast("注销账户成功")
                            // Local state is cleared only after a 200 response; any other code
                            // shows the server message and keeps the user logged in.
                            MmkvUtil.set("phone", "")
                            SPUtils.getInstance().put("access_token", "")
                            UserSessionHolder.getInstance().token = null
                            EventBus.getDefault().post(FromLoginMsg(-1))
                            SharedPreUtils.getInstance().clearAllData()
                            // Result code 1000 with the original intent lets the caller tell a
                            // deleted account from a plain close.
                            setResult(1000, getIntent())
                            LoginHelper.fetchUserBean()
                            finish()
                        } else {
                            LoginHelper.showToast(userBean.message)
                        }
                    } catch (e: Exception) {
                        dismissProgressDialog()
                        // Any exception, including a network failure, is shown to the user as its
                        // toString text.
                        LoginHelper.showToast(e.toString())
                    }
                }
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Bound to the main looper, so the delayed task runs on the UI thread.
     */
    private var mHandler2 = Handler(Looper.getMainLooper())
    private val mGoUnlockTask = Runnable {
        // Confirming twice queues two runs; the first run removes the second, so the reset happens
        // only once.
        mHandler2.removeCallbacksAndMessages(null)
        MmkvUtil.set("permission", 0L)
        VipStateHolder.setVip(false)
        SpConfig.agreementStatus = false
        MmkvUtil.set("person_p", false)
        // Stored preferences are cleared after the flags above are set.
        SharedPreUtils.getInstance().clearAllData()
        YIActivityUtil.getInstance().popAllActivity()

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_qt_privacy
    }

    /**
     * This screen loads no data; all setup happens in initV.
     */
    override fun initD() {
    }

}
