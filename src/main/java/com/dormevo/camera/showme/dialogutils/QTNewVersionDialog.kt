package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dormevo.camera.showme.R

/** A newer version: its number and notes; "update" opens the download; a forced update can't be put off. */
class QTNewVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: String
) : QTBaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_new_version

    override fun init() {
        findViewById<TextView>(R.id.tv_version_name).text = "发现新版本V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<View>(R.id.tv_version_cancel).visibility = if (mustUpdate == "1") View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_version_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_version_update).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
