package com.dormevo.camera.showme.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

abstract class QTBaseVMFragment<VM : ViewModel> : QTBaseFragment() {

    lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
