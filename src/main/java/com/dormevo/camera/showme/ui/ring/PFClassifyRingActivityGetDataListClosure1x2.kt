/*
 * Forwards a tapped column-list item to PFClassifyRingActivity: the item is stored as the
 * activity's mAudioBeanPF, and only then is checkAndRequestPermission called, so the permission
 * flow sees the new item.
 */
package com.dormevo.camera.showme.ui.ring

import com.dormevo.camera.showme.adapter.PFColumnListAdapter
import com.dormevo.camera.showme.bean.PFColumnListBean

class PFClassifyRingActivityGetDataListClosure1x2(private val activity: PFClassifyRingActivity) :
    PFColumnListAdapter.Linstener {
    override fun onClick(beanPF: PFColumnListBean.Data) {
        activity.mAudioBeanPF = beanPF
        activity.checkAndRequestPermission()
    }
}
