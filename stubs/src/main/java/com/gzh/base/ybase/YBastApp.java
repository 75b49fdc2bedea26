// Stand-in for the app's base SDK (com.gzh.base): the base Application. It publishes itself as
// instance/yApp/context and has YIActivityUtil track the activities it creates.
package com.gzh.base.ybase;

import android.app.Application;
import android.content.Context;

import com.gzh.base.yuts.YIActivityUtil;

public class YBastApp extends Application {
    public static YBastApp instance;
    public static Application yApp;
    public static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        yApp = this;
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(YIActivityUtil.getInstance());
    }
}
