/*
 * Pages a ViewPager through a fixed list of prebuilt Views. Each View is its own page key:
 * instantiateItem adds it and returns it, isViewFromObject compares by equality, and destroyItem
 * detaches it so it can be added again later.
 */
package com.dormevo.camera.showme.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BannerPageAdapter(mData: List<View>) : PagerAdapter() {
    var mData: List<View> = mData

    override fun getCount(): Int {
        return mData.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mData[position])
        return mData[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
