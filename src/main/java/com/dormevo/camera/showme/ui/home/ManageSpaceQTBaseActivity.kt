/*
 * Activity that only shows the manage-space layout; both of its setup hooks are empty.
 */
package com.dormevo.camera.showme.ui.home

import android.os.Bundle
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.QTBaseActivity

class ManageSpaceQTBaseActivity : QTBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_manage_space

    override fun initV(savedInstanceState: Bundle?) {
    }

    override fun initD() {
    }
}
