/*
 * Collects user feedback on one screen. A radio group sets a numeric type, and two text fields
 * supply the content and an 11-digit mobile number. The submit button checks these before building
 * a Feedback object and passing it to mViewModel. The view model's feedback LiveData, observed in
 * startObserve, shows the returned message and closes the screen. initV wires every listener, a
 * contact dialog is built once and reused, and a wrapped tap on the refund view opens a refund
 * dialog.
 */
package com.dormevo.camera.showme.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.Feedback
import com.dormevo.camera.showme.dialogutils.RefundApplyDialog
import com.dormevo.camera.showme.model.FeedbackViewModel
import com.dormevo.camera.showme.ui.base.QTBaseVMActivity
import com.dormevo.camera.showme.util.AppUtils
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.StringUtils
import com.dormevo.camera.showme.util.ToastUtils

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_feeback_new.*

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackQTBaseVMActivity:QTBaseVMActivity<FeedbackViewModel>() {
    /**
     * Cached contact dialog, created on the first showContact call and reused after that, so its
     * content and listeners are set again on each open.
     */
    private var mDialog: Dialog? = null
    /**
     * Type code sent with each submission. It stays 1 until a radio button is picked, so an
     * untouched form submits the same type as rb_jy.
     */
    var feedbackType = 1

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Warns once the content reaches 200 characters. It does not cut the text, and every
            // further change at or above 200 shows the notice again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_idea.text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Maps each button to a type code (rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99) and gives only the
        // checked button the darker text colour. Any other id leaves both the type and the colours
        // unchanged.
        rg_feedback.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_gz -> {
                    feedbackType = 3
                    rb_jy.textColor = resources.getColor(R.color.c_333333)
                    rb_ts.textColor = resources.getColor(R.color.c_333333)
                    rb_gz.textColor = resources.getColor(R.color.c_1A1A1A)
                    rb_qt.textColor = resources.getColor(R.color.c_333333)
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    rb_jy.textColor = resources.getColor(R.color.c_333333)
                    rb_ts.textColor = resources.getColor(R.color.c_1A1A1A)
                    rb_gz.textColor = resources.getColor(R.color.c_333333)
                    rb_qt.textColor = resources.getColor(R.color.c_333333)
                }
                R.id.rb_jy -> {
                    feedbackType = 1
                    rb_jy.textColor = resources.getColor(R.color.c_1A1A1A)
                    rb_ts.textColor = resources.getColor(R.color.c_333333)
                    rb_gz.textColor = resources.getColor(R.color.c_333333)
                    rb_qt.textColor = resources.getColor(R.color.c_333333)
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    rb_jy.textColor = resources.getColor(R.color.c_333333)
                    rb_ts.textColor = resources.getColor(R.color.c_333333)
                    rb_gz.textColor = resources.getColor(R.color.c_333333)
                    rb_qt.textColor = resources.getColor(R.color.c_1A1A1A)
                }
            }
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_commit).setOnClickListener {
            // Length and pattern are checked on the untrimmed text, so a number with a leading or
            // trailing space fails here. For example, "13812345678" passes but " 1381234567" does
            // not.
            if (et_phone.text.toString().length ==11&& isMobileNO(et_phone.text.toString())) {
                // This trim removes every character with a code at or below space, including
                // control characters, not only spaces.
                val idea = et_idea.text.toString().trim { it <= ' ' }
                if (!StringUtils.isEmpty(idea)) {
                    val phone = et_phone.text.toString().trim { it <= ' ' }
                    if (!StringUtils.isEmpty(phone) && et_phone.text.toString().length == 11) {
                        val feedback = Feedback()
                        // App source is a fixed tag, while the version and device id are read at
                        // the moment of submission.
                        feedback.appSource = "xwxj"
                        feedback.appVersion = AppUtils.getAppVersionName()
                        feedback.deviceId = DeviceUtils.getUniqueDeviceId()
                        feedback.content = et_idea.text.toString().trim { it <= ' ' }
                        feedback.contactInformation = et_phone.text.toString().trim { it <= ' ' }
                        feedback.feedbackType = feedbackType
                        // The result does not come back as a return value here; it arrives through
                        // the feedback LiveData observed in startObserve.
                        mViewModel.getFeedback(feedback)
                    } else {
                        ToastUtils.showShort("反馈内容或者联系人不能为空")
                    }
                } else {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                }

            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
        findViewById<View>(R.id.tv_lxkf).setOnClickListener { v: View? -> showContact() }
        // Opens a new RefundApplyDialog each time RxUtils.doubleClick passes the click on, rather
        // than through a plain click listener.
        RxUtils.doubleClick(tv_refund, object : RxUtils.OnEvent {
            override fun onEventClick() {
                RefundApplyDialog(this@FeedbackQTBaseVMActivity).show()
            }
        })
    }

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.BottomDialogStyle)
        }
        // Setting the content view on every open replaces the earlier views, so the listeners
        // below attach to the new views each time.
        mDialog!!.setContentView(R.layout.layout_contact)
        mDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.tv_copy_qq).setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Puts a fixed plain-text value on the system clipboard under the label "Label", then
            // confirms with a toast.
            val clipData = ClipData.newPlainText("Label", "100000000")
            cm.setPrimaryClip(clipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Lets a tap outside the dialog dismiss it, as well as the close icon.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun initD() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feeback_new
    }

    override fun initVM(): FeedbackViewModel {
        // Resolves FeedbackViewModel through Koin's getViewModel for this activity.
        return getViewModel(clazz = FeedbackViewModel::class)
    }

    override fun startObserve() {
        // Every value the LiveData emits is shown and then the screen closes; the observer treats
        // all messages the same way.
        mViewModel.feedback.observe(this) { s: String? ->
            ToastUtils.showShort(s)
            finish()
        }
    }

    /**
     * 验证手机格式
     */
    fun isMobileNO(mobiles: String?): Boolean {
        // Starts false, so any exception below still yields a false result.
        var flag = false
        try {
            // Requires exactly 11 digits, a leading 1 and then 3 to 9. For example, "13912345678"
            // matches and "12912345678" does not.
            val regex = "^1[3-9]\\d{9}$"
            val p = Pattern.compile(regex)
            // A null argument makes Pattern.matcher throw, and the catch turns that into false.
            val m = p.matcher(mobiles)
            flag = m.matches()
        } catch (e: Exception) {
            flag = false
        }
        return flag
    }


}
