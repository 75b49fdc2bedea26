package com.dormevo.camera.showme.adapter

import android.view.View
import androidx.viewpager.widget.PagerAdapter

class BannerPageAdapter(mData: List<View>) : PagerAdapter() {
    var mData: List<View> = mData

    override fun getCount(): Int {
        return mData.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
