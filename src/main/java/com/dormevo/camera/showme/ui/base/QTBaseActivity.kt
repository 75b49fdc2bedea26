package com.dormevo.camera.showme.ui.base

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.dormevo.camera.showme.ui.home.DiaFragment

abstract class QTBaseActivity : AppCompatActivity() {

    private var progressDialog: DiaFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    fun showProgressDialog(@StringRes resId: Int) {
        if (progressDialog == null) {
            progressDialog = DiaFragment.newInstance()
        }
        progressDialog?.show(supportFragmentManager, resId)
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
