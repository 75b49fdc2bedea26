/*
 * Wraps View.OnClickListener so implementers handle onLazyClick, which is called only for non-null
 * views that pass clickEnable.
 */
package com.dormevo.camera.showme.app

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null) {
            if (clickEnable(v)){
                onLazyClick(v)
            }
        }
    }

    fun onLazyClick(v: View)

}
