/*
 * Relays a tapped search-list item to the ring fragment, then starts that fragment's permission
 * check.
 */
package com.dormevo.camera.showme.ui.ring

import com.dormevo.camera.showme.adapter.PFSearchAdapter
import com.dormevo.camera.showme.bean.PFColumnListBean

class PFRingFragmentGetSearchListClosure1x2(private val fragment: PFRingFragment) :
    PFSearchAdapter.Linstener {

    override fun onClick(beanPF: PFColumnListBean.Data) {
        // Assigned before the check is called, so the chosen item is already on the fragment.
        fragment.mAudioBeanPF = beanPF
        fragment.checkAndRequestPermission()
    }
}
