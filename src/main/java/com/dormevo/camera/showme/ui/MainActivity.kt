package com.dormevo.camera.showme.ui

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.QTBaseActivity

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
    }

    override fun initD() {}

    private fun newTab(index: Int): Fragment = when (index) {
        2 -> com.dormevo.camera.showme.ui.ring.PFRingFragment()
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
}
