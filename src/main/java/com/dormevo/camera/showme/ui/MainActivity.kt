package com.dormevo.camera.showme.ui

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.dialogutils.LoginNowDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.home.EditFragment
import com.dormevo.camera.showme.ui.home.HomeFragment
import com.dormevo.camera.showme.ui.home.MineFragment
import com.dormevo.camera.showme.ui.login.CDLoginActivity
import com.dormevo.camera.showme.ui.ring.PFRingFragment
import com.dormevo.camera.showme.util.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/** The main screen: Home, Edit, Ring and Mine tabs over one fragment container, shown and hidden. */
class MainActivity : QTBaseActivity() {

    private val tabIds = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_edit, R.id.tv_tab_ring, R.id.tv_tab_mine)
    private val fragments = arrayOfNulls<Fragment>(4)
    private var current = -1

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initV(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { index, id ->
            findViewById<TextView>(id).setOnClickListener { showTab(index) }
        }
        showTab(0)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initD() {}

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> EditFragment()
        2 -> PFRingFragment()
        3 -> MineFragment()
        else -> Fragment()
    }

    private fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        val fragment = fragments[index] ?: newTab(index).also {
            fragments[index] = it
            transaction.add(R.id.fl_main, it, "tab$index")
        }
        transaction.show(fragment).commitNow()
        current = index
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).isSelected = i == index }
    }

    /** Opens the Ring tab. */
    fun toThreeFrag() {
        showTab(2)
    }

    /** Fetches the user again (e.g. after a VIP trial); the tabs refresh on "update_user_date". */
    fun refreshUser() = LoginHelper.fetchUserBean()

    /** After a guest's purchase: offers to log in, unless the user asked not to be told again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if (event.event != "notice_login" || UserSessionHolder.getInstance().token?.loginStatus == 1) return
        if (SPUtils.getInstance().getBoolean("login_no_tips")) return
        LoginNowDialog(this).apply {
            setLoginListener(object : LoginNowDialog.LoginListener {
                override fun login() = startActivity<CDLoginActivity>("fromTag" to 1)
            })
        }.show()
    }
}
