/*
 * Loading dialog fragment that shows a message from a string resource. Callers use show, which
 * records the message and cancelability, schedules removal of this fragment, and adds it under a
 * fixed tag unless isShown says it is already up. dismiss and onCancel clear that flag. show and
 * dismiss synchronize on a per-instance lock around the flag and the transactions.
 */
package com.dormevo.camera.showme.ui.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dormevo.camera.showme.R
import kotlinx.android.synthetic.main.progress_dialog.*

class DiaFragment : DialogFragment() {
    private val DIALOG_LOCK = Object()

    // Dismisses with state loss allowed so it can run after state is saved. If it still throws,
    // isShown stays true.
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                isShown = true
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        isShown = false
    }

    private var messageResId: Int? = null

    private var isShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to R.string.loading when show was never called on this instance.
        tvMessage.text = getString(messageResId ?: R.string.loading)
    }

    /**
     * 显示加载弹窗
     * @param resId 加载文字资源id，例如R.string.loading
     * @param cancelable 是否可按返回键取消
     */
    fun show(manager: FragmentManager, resId: Int, cancelable: Boolean = false) {
        // Set before the already-shown check, so a repeated call still updates these values,
        // though the text is only applied in onViewCreated.
        messageResId = resId

        setCancelable(cancelable)

        synchronized(DIALOG_LOCK) {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commit()
            // While isShown is true the call returns without adding, so repeated calls do not open
            // a second dialog.
            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val trans = manager.beginTransaction()
                        trans.add(this, "progressDialogFragment")
                        trans.commit()
                        isShown = true
                    }
                } catch (e: Exception) {
                    // A failed add leaves isShown false, so a later show can try again.
                    isShown = false
                }
            } else {
                return
            }
        }
    }

    companion object {
        fun newInstance(): DiaFragment {
            return DiaFragment()
        }
    }
}
