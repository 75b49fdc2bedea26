package com.dormevo.camera.showme.view.danmu

import android.view.View

/** Shows the item views a [BarrageAdapter] makes. */
fun interface AdapterListener<T> {
    fun onItemView(view: View, data: T)
}
