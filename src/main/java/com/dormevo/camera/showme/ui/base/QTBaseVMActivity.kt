package com.dormevo.camera.showme.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class QTBaseVMActivity<VM : ViewModel> : QTBaseActivity() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onCreate(savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
