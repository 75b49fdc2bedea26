/*
 * Collects a phone number to bind and passes it, together with the wxLoginUuid and fromTag extras
 * from its own launch intent, to CDSMSActivity. A text watcher enables the SMS button only for an
 * 11-character number that LoginHelper accepts. The click handler repeats that check before
 * starting CDSMSActivity and finishing this screen.
 */
package com.dormevo.camera.showme.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.LoginHelper
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.StatusBarUtil

class CDLoginBindPhoneActivity : QTBaseActivity() {
    /**
     * Falls back to "" when the extra is missing, so the later putExtra always passes a non-null
     * string.
     */
    private var wxLoginUuid = ""
    private var fromTag: Int = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_cd_login_bind_phone
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 0)

        TextUtils.isEmpty(
            MmkvUtil.getString("phone")
        )
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length test comes first: a 10-character entry disables the button without
                // calling isValidPhoneNumber, while an 11-character entry still has to pass it.
                var isShow = s != null && s.length == 11
                // 检查是否为有效的手机号码
                isShow = isShow && LoginHelper.isValidPhoneNumber(s.toString())
                findViewById<TextView>(R.id.tv_btn_get_sms).isEnabled = isShow
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        val tvBtnGetSMS = findViewById<TextView>(R.id.tv_btn_get_sms)
        tvBtnGetSMS.setOnClickListener {
            // The click runs its own validation, and an invalid number shows a toast and stops.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !LoginHelper.isValidPhoneNumber(
                    findViewById<EditText>(
                        R.id.et_phone
                    ).text.toString()
                )
            ) {
                LoginHelper.showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_phone).text != null) {
                val intent = Intent(this, CDSMSActivity::class.java)
                intent.putExtra("phone", findViewById<EditText>(R.id.et_phone).text.toString())
                intent.putExtra("wxLoginUuid", wxLoginUuid)
                intent.putExtra("fromTag", fromTag)
                startActivity(intent)
                // Closing this screen after the launch means going back from the SMS screen does
                // not return here.
                finish()
            }

        }
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun initD() {
    }

}
