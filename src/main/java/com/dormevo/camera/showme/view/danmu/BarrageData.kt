package com.dormevo.camera.showme.view.danmu

/** One barrage line: its text and the drawable resource of its icon. */
data class BarrageData(val content: String, val src: Int)
