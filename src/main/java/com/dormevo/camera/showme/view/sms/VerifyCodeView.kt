/*
 * A numeric edit box whose LengthFilter stops input at four characters. After every text change
 * that leaves exactly four, the listener set by setOnAllFilledListener gets the text, so each edit
 * that ends on a full code reports again. Nothing is reported before a listener is set.
 */
package com.dormevo.camera.showme.view.sms

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Input of a 4-digit SMS code; tells its listener the code once all digits are in. */
class VerifyCodeView(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    private var onAllFilled: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(4))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length == 4) onAllFilled?.invoke(s.toString())
            }
        })
    }

    fun setOnAllFilledListener(listener: (String) -> Unit) {
        onAllFilled = listener
    }
}
