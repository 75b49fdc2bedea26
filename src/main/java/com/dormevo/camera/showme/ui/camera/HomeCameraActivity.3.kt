package com.dormevo.camera.showme.ui.camera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.DateUtils
import com.dormevo.camera.showme.util.MmkvUtil
import java.io.File

/**
 * 水印相机
 */
class HomeCameraActivity : BaseHomeCameraActivity() {
  /**
   * A null value here selects the default watermark layout in getMarkView.
   */
  var curMode: MarkMode? = null

  /**
   * Output directory path in the app's external documents folder, created on first use.
   */
  private val outputDirectory: String by lazy {
    // This is app-specific external storage under DIRECTORY_DOCUMENTS. It is resolved once, on the
    // first access of outputDirectory.
    val externalPicturesDir = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path)
    if (!externalPicturesDir.exists()) {
      // mkdirs also creates any missing parent directories.
      externalPicturesDir.mkdirs()
    }
    val pictures = externalPicturesDir.toString()
    pictures
  }
  private var imageCapture: ImageCapture? = null

  private lateinit var localBroadcastManager: LocalBroadcastManager
  private lateinit var broadcastReceiver: BroadcastReceiver

  /**
   * These stay 0 until they are assigned from the screen measurement methods.
   */
  private var screenWidth: Int = 0
  private var screenHeight: Int = 0

  /**
   * 根据当前水印模式的类型加载对应的水印布局
   */
  private fun getMarkView(): View {
    val city = MmkvUtil.getString("location_city_aoiname")
    // The branch is chosen by curMode.type. A null curMode, a null type or any type outside 1 to
    // 15 falls through to the final branch, which uses the same classic layout and city text as
    // type 1.
    if (curMode?.type != null && curMode?.type == 1) {
      // With a null root the view is not attached, and the root layout's params are not applied.
      // The caller must attach the view itself.
      val markTitleView = LayoutInflater.from(this!!).inflate(R.layout.adapter_camera_icon_aptag_classic_item, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      // When no city has been stored, whether null or empty, a placeholder is shown instead, so
      // tv_city is never left blank.
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 2) {
      val markTitleView = LayoutInflater.from(this!!).inflate(R.layout.adapter_camera_icon_classic_item, null)
      val tvTitle = markTitleView.findViewById<TextView>(R.id.titleLl)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      tvTitle.text = "铭记这一刻- -" + getString(R.string.app_name)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 3) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427574, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 4) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427575, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 5) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427576, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 6) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427577, null)
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 7) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427578, null)
      // Only this layout shows the month text from DateUtils. It shows no city.
      markTitleView.findViewById<TextView>(R.id.upText).text = DateUtils.currentMonthUp()
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 8) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427579, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 9) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427580, null)
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 10) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427567, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 11) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427568, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      val latitude = MmkvUtil.getString("location_city_latitude")
      val longitude = MmkvUtil.getString("location_city_longitude")
      // If either coordinate is missing, both fields show "--", so latitude and longitude are
      // never shown half filled.
      if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
        markTitleView.findViewById<TextView>(R.id.tv_latitude).text = "--"
        markTitleView.findViewById<TextView>(R.id.tv_longitude).text = "--"
      } else {
        // The stored strings are shown as they are, with no rounding or formatting.
        markTitleView.findViewById<TextView>(R.id.tv_latitude).text = latitude.toString() + ""
        markTitleView.findViewById<TextView>(R.id.tv_longitude).text = longitude.toString() + ""
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 12) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427569, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 13) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427570, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 14) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427571, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    } else if (curMode?.type != null && curMode?.type == 15) {
      val markTitleView = LayoutInflater.from(this!!).inflate(2131427572, null)
      return markTitleView
    } else {
      val markTitleView = LayoutInflater.from(this!!).inflate(R.layout.adapter_camera_icon_aptag_classic_item, null)
      val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
      if (city.isNullOrEmpty()) {
        tvCity.text = "我在这里"
      } else {
        tvCity.text = city
      }
      return markTitleView
    }

  }

  /**
   * 保存图片至手机相册
   */
  private fun savePic2Album(context: Context, path: String) {
    try {
      // The file is copied into MediaStore with the fixed title "title" and no description. Any
      // exception is logged and swallowed, and the scan broadcast below is then skipped.
      MediaStore.Images.Media.insertImage(context.contentResolver, path, "title", null)
      sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * 打开相册
   */
  private fun openAlbum() {
    val intent = Intent(Intent.ACTION_PICK)
    intent.type = "image/*"
    // Request code 100 must match the code checked when the picked image is returned.
    startActivityForResult(intent, 100)
  }

  /**
   *  手机屏幕的宽度
   */
  private fun getScreenWidth(): Int {
    val outMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
  }

  /**
   *  屏幕高度减去顶部栏底部位置后的可用高度
   */
  private fun getScreenHeight(): Int {
    val outMetrics = DisplayMetrics()
    windowManager.getDefaultDisplay().getMetrics(outMetrics)
    val top = findViewById<RelativeLayout>(R.id.home_camera_top_all)
    // The returned value comes from top.bottom, which is set by layout, not by measure. Before the
    // first layout pass bottom is 0 and the full screen height is returned.
    top.measure(0,0)
    val topHeight = top.bottom
    val bottomHeight = outMetrics.heightPixels
    // For example, a height of 2340 px with a top bar ending at 180 px gives 2160 px.
    return bottomHeight-topHeight
  }

  private fun hasPermission(perm: String): Boolean {
    return ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED
  }
}
