package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.QTMarkAdapter
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.bean.WeatherBean

/** Watermark chooser: the 15 watermarks with the stored place; a tap hands the chosen one to the listeners. */
class MarkDialog(activity: Activity) : QTBaseDialog(activity) {

    interface SelectModeListener {
        fun onSelect(mode: MarkMode, modes: ArrayList<WeatherBean.NewsBean>?, selectType: SelectType)
    }

    interface OnSelectModeListener {
        fun onRemoveMode()
        fun onselectMode(mode: MarkMode)
    }

    private val adapter = QTMarkAdapter(activity)
    private var selectModeListener: SelectModeListener? = null

    fun setOnSelectModeListener(listener: SelectModeListener) {
        selectModeListener = listener
    }

    /** Shows the items again, e.g. with a new place. */
    fun notifyData() = adapter.notifyDataSetChanged()

    override fun getContentViewId(): Int = R.layout.dialog_mark

    override fun init() {
        adapter.setList(TITLES.mapIndexed { i, title -> MarkMode(i + 1, false, title) })
        adapter.setOnItemClickListener { _, _, position ->
            val mode = adapter.data[position]
            adapter.data.forEach { it.select = it === mode }
            adapter.notifyDataSetChanged()
            selectModeListener?.onSelect(mode, null, SelectType.MARK)
        }
        findViewById<RecyclerView>(R.id.rv_mark).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@MarkDialog.adapter
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 1f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    private companion object {
        val TITLES = listOf(
            "经典时间地点", "电子时钟", "考勤打卡", "会议记录", "假日生活", "时间水印", "专属日历", "爱心地点",
            "新闻风", "地点水印", "经纬度水印", "平安喜乐", "杂志风", "日记本", "会议时钟"
        )
    }
}
