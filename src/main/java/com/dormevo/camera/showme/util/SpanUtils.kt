package com.dormevo.camera.showme.util

import android.text.SpannableStringBuilder
import android.widget.TextView

// 拼接文字，create() 时设置到 TextView
class SpanUtils private constructor(private val textView: TextView?) {

    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence): SpanUtils {
        builder.append(text)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView?.text = builder
        return builder
    }

    companion object {
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)
    }
}
