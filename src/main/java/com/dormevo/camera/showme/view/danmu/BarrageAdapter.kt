package com.dormevo.camera.showme.view.danmu

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** Makes the views of a barrage: each item's layout, bound by its holder, handed to the listener that shows it. */
abstract class BarrageAdapter<T>(private val listener: AdapterListener<T>, private val context: Context) {

    abstract fun getItemLayout(t: T): Int

    abstract fun onCreateViewHolder(view: View, viewType: Int): BarrageViewHolder<T>

    fun add(data: T) {
        val layout = getItemLayout(data)
        val holder = onCreateViewHolder(LayoutInflater.from(context).inflate(layout, null), layout)
        holder.onBind(data)
        listener.onItemView(holder.itemView, data)
    }

    abstract class BarrageViewHolder<T>(val itemView: View) {
        abstract fun onBind(data: T)
    }
}
