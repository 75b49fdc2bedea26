/*
 * Lists the image paths received in the "imageUriList" extra in a vertical RecyclerView and, on
 * the save button, merges them through BitmapUtils.puzzleUri into one bitmap that is saved under
 * DCIM/<app label>. initD passes the adapter whatever initV stored in imageUrisList, so items only
 * appear if initV has run first. On success the bitmap is written one of two ways: below Android
 * Q, saveBitmapBeforeAndroidQ writes a PNG file directly; from Q on, saveBitmapAndroidQ inserts a
 * MediaStore row and streams a JPEG into it.
 */
package com.dormevo.camera.showme.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.adapter.QTPuzzleAdapter
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.Future
import com.dormevo.camera.showme.util.MediaScannerConnectionUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.util.puzzle.BitmapUtils
import com.dormevo.camera.showme.util.puzzle.PuzzleCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class PuzzleQTBaseActivity : QTBaseActivity() {
    /**
     * Absolute file paths, not content URIs, since save wraps each one with Uri.fromFile; if the
     * intent lacks the extra it stays null and save passes an empty list.
     */
    private var imageUrisList: ArrayList<String>? = null
    private var puzzleAdapter = QTPuzzleAdapter()

    private fun save() {
        showProgressDialog(R.string.puzzle_saving)
        Future.runAsync {
            val imageUriList = ArrayList<Uri>()
            imageUrisList?.forEach {
                imageUriList.add(Uri.fromFile(File(it)))
            }
            BitmapUtils.puzzleUri(this, imageUriList, object : PuzzleCallback() {
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissProgressDialog()
                    ToastUtils.showShort("图片过大，请重新选择图片")
                    // Rethrows the reported exception, or a new IllegalStateException when none
                    // was given, after the dialog is closed and the "image too large, choose
                    // again" toast is shown.
                    throw e ?: IllegalStateException()
                }

                override fun onSuccess(bitmap: Bitmap?) {
                    super.onSuccess(bitmap)
                    // A null bitmap skips saving altogether.
                    bitmap?.let { bmp ->
                        try {
                            val mContext = this@PuzzleQTBaseActivity
                            // The app label becomes the DCIM subfolder name in both save branches.
                            val applicationName: String =
                                mContext.packageManager.getApplicationLabel(
                                    mContext.packageManager.getApplicationInfo(
                                        mContext.packageName,
                                        0
                                    )
                                ) as String
                            // Android Q (API 29) introduced RELATIVE_PATH for MediaStore inserts;
                            // older versions write straight to the public directory.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                saveBitmapBeforeAndroidQ(applicationName, bmp)
                            } else {
                                saveBitmapAndroidQ(this@PuzzleQTBaseActivity, applicationName, bmp)
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            // If the app's own package lookup fails, nothing is saved and the
                            // error is only printed.
                            e.printStackTrace()
                        }
                    }
                }
            })
        }.onSuccess {
            dismissProgressDialog()
            ToastUtils.showShort("图片保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }.onCompleted {
            dismissProgressDialog()
        }.onFailure {
            dismissProgressDialog()
            ToastUtils.showShort("图片过大，请重新选择图片")
        }
    }

    /**
     * Names the file IMG_ plus the current epoch milliseconds with a .jpg suffix and writes it at
     * quality 100 through the ContentResolver instead of a file path.
     */
    fun saveBitmapAndroidQ(activity: Activity, appName: String, bitmap: Bitmap) {
        val mImageFileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        //设置保存参数到ContentValues中
        val contentValues = ContentValues()
        //设置文件名
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mImageFileName)
        //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
        //RELATIVE_PATH是相对路径不是绝对路径
        //DCIM是系统文件夹
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$appName")
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        //insertUri表示文件保存的uri路径
        val insertUri: Uri? = activity.contentResolver.insert(
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues
        )
        // A null insert result means no row was created, so nothing is written.
        if (insertUri != null) {
            var fos: OutputStream? = null
            try {
                fos = activity.contentResolver.openOutputStream(insertUri)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds <public DCIM>/<appName>, creating it when missing, and returns silently if it can be
     * neither found nor created.
     */
    fun saveBitmapBeforeAndroidQ(appName: String, bitmap: Bitmap) {
        val dir: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + appName
        val fileFolder = File(dir)
        // Proceeds when the path is already a directory or mkdirs succeeds; otherwise the save is
        // dropped.
        if (!(fileFolder.exists() && fileFolder.isDirectory) && !fileFolder.mkdirs()) {
            return
        }
        try {
            // createTempFile adds a unique random part between IMG_ and .png, so repeated saves
            // never overwrite each other; PNG is lossless, so the quality of 100 is ignored.
            val file = File.createTempFile("IMG_", ".png", fileFolder)
            val outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            // Hands the new file to MediaScannerConnectionUtils.refresh with the application
            // context.
            MediaScannerConnectionUtils.refresh(applicationContext, file)
        } catch (e: IOException) {
        }
    }

    private fun toLoadVideo() {
        save()
    }

    override fun initD() {
        findViewById<RecyclerView>(R.id.puzzle_recycler).layoutManager = LinearLayoutManager(this)
        // A null item animator turns off change animations for the list.
        findViewById<RecyclerView>(R.id.puzzle_recycler).itemAnimator = null
        findViewById<RecyclerView>(R.id.puzzle_recycler).adapter = puzzleAdapter
        puzzleAdapter.setList(imageUrisList)

    }

    override fun initV(savedInstanceState: Bundle?) {
        // Reads the paths before the click handlers are set, so a save started later sees them.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.puzzle_rl))
        StatusBarUtil.darkMode(this)
        //关闭界面
        RxUtils.doubleClick(findViewById<ImageView>(R.id.puzzle_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        //保存图片
        RxUtils.doubleClick(findViewById<TextView>(R.id.puzzle_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toLoadVideo()
            }
        })
    }

    override fun setLayoutId() = R.layout.activity_puzzle

    override fun onBackPressed() {
        finish()
    }
}
