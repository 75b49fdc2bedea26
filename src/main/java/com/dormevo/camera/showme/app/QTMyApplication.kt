/*
 * Application class that sets up process-wide services at startup. onCreate stores the application
 * context in CONTEXT, initializes MMKV and, on Android P and later, gives WebView a separate data
 * directory in every process whose name differs from the package name. Only in the process named
 * PROCESSNAME does it start Koin, show the front notification, register itself for activity
 * lifecycle callbacks and configure YSky. It runs the Umeng and JPush setup only once
 * SpConfig.agreementStatus is true. getProcessName decides which of these branches run.
 */
package com.dormevo.camera.showme.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import app.sticker.overlay.editor.session.SpConfig
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.dormevo.camera.showme.util.AppUtils
import com.dormevo.camera.showme.util.ChannelUtil
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.WcFrontNotify
import com.gzh.base.YSky
import com.gzh.base.mode.YConfigs
import com.gzh.base.ybase.YBastApp
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class QTMyApplication : YBastApp() , Application.ActivityLifecycleCallbacks{
    /**
     * Reading CONTEXT before onCreate assigns it throws IllegalStateException, because
     * Delegates.notNull starts with no value.
     */
    companion object {
        //Application Context
        var CONTEXT: Context by Delegates.notNull()
    }
    val PROCESSNAME = "com.dormevo.camera.showme"
    /**
     * On API 28 and later this returns Application.getProcessName(). Below that it reads the first
     * line of /proc/self/cmdline and trims every char up to ' ', which also strips the NUL
     * padding. Any exception, including a null line, yields null.
     */
    private fun getProcessName(context: Context?): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        try {
            var file = File("/proc/self/cmdline");
            var mBufferedReader = BufferedReader(FileReader(file));
            return mBufferedReader.use { it.readLine().trim{c -> c <= ' '} };
        } catch (e: Exception) {
            e.printStackTrace();
            return null;
        }
    }
    private fun initJLConfig() {
        // This writes to MMKV, so it depends on MMKV.initialize having run earlier in onCreate.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
        val configs = YConfigs()
        configs.appSource_2 = "xwxj"
        configs.appChannel_2 = ChannelUtil.getChannel(this)
        configs.appPackage_2 = packageName
        configs.appVersion_2 = AppUtils.getAppVersionName()
        configs.setDebug(false)
        YSky.init(configs)
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex here makes classes in secondary dex files loadable before onCreate
        // runs.
        MultiDex.install(base)
    }

    fun initThirdSdk(){
        //Umeng
        UMConfigure.preInit(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this)
        )

        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true)
        //极光
        JPushInterface.init(this)
        // The callback only logs the result code and message and does not change app state.
        JVerificationInterface.init(this,5000
        ) { code, message -> Log.d("JVerificationInterface","code = $code msg = $message") }

        // The registration ID is read once, right after JPushInterface.init. This class never
        // refreshes it.
        SPUtils.getInstance().put("registration_id", JPushInterface.getRegistrationID(this));
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext

        //初始化腾讯mmkv存储
        MMKV.initialize(this)

        //适配android版本
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            val processName = getProcessName(this)
            // The main process name equals packageName, so only secondary processes get a suffix.
            // Android P refuses to share one WebView data directory across processes.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // TextUtils.equals returns false for a null name, so a failed lookup skips this whole
        // block.
        if (TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            startKoin {
                // Koin 2.2.3 times its INFO logs with the old kotlin.time API, which breaks on today's stdlib
                androidLogger(Level.ERROR)
                androidContext(this@QTMyApplication)
                modules(appModule)
            }


            WcFrontNotify.showNotification(this)

            registerActivityLifecycleCallbacks(this)
            initJLConfig()
            // initThirdSdk is public, so it can also be called later, once the agreement flag is
            // set.
            if (SpConfig.agreementStatus){//SDK Init
                initThirdSdk()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}



    override fun onActivityDestroyed(activity: Activity) {}


    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {


    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}


}
