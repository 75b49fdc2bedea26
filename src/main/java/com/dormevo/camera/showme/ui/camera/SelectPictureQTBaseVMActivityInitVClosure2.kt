/*
 * Gives a GridLayoutManager span sizes chosen by view type alone; the manager and position
 * arguments are ignored, and view type 1 and any unlisted type take one span each.
 */
package com.dormevo.camera.showme.ui.camera

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup

// Item type 2 spans four columns, every other type one.
class SelectPictureQTBaseVMActivityInitVClosure2 : GridSpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
        return when (viewType) {
            1 -> {
                1
            }
            2 -> {
                4
            }
            else -> {
                1
            }
        }
    }
}
