package com.dormevo.camera.showme.ui.home

import android.os.Bundle
import com.dormevo.camera.showme.ui.base.QTBaseActivity

class ManageSpaceQTBaseActivity : QTBaseActivity() {
    override fun setLayoutId(): Int = 2131427502

    override fun initV(savedInstanceState: Bundle?) {
    }

    override fun initD() {
    }
}
