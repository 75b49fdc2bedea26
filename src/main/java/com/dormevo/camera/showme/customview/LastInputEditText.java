/*
 * Edit text that moves the cursor to the end of the text whenever the selection collapses to a
 * single caret, such as after a tap in the middle.
 */
package com.dormevo.camera.showme.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

/**
 * 输入框光标放在最后一个字符之后
 **/

public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Range selections are left alone, so the user can still select part of the text.
        if (selStart == selEnd) {
            // requireNonNull throws if the editor has no text object.
            setSelection(Objects.requireNonNull(getText()).length());
        }
    }
}
