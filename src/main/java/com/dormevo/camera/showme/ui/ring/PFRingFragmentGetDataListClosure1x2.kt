/*
 * Forwards a tapped column-list item to PFRingFragment: it sets mAudioBeanPF first, then calls
 * checkAndRequestPermission, which can then act on that item.
 */
package com.dormevo.camera.showme.ui.ring

import com.dormevo.camera.showme.adapter.PFColumnListAdapter
import com.dormevo.camera.showme.bean.PFColumnListBean

class PFRingFragmentGetDataListClosure1x2(private val fragment: PFRingFragment) :
    PFColumnListAdapter.Linstener {

    override fun onClick(beanPF: PFColumnListBean.Data) {
        fragment.mAudioBeanPF = beanPF
        fragment.checkAndRequestPermission()
    }
}
