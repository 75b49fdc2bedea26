// Stand-in for the app's base SDK (com.gzh.base): its entry point. init hands the configs to the
// SDK's code in the app (app.base.yok: RemoteConfig, EventReporter) and starts its reports; the
// protocol status is the remote config's; the fingerprint is the one the SDK stored in YMmkvUtils.
package com.gzh.base;

import com.gzh.base.mode.YConfigs;
import com.gzh.base.ybase.YBastApp;
import com.gzh.base.yuts.YMmkvUtils;

import app.base.core.config.SdkConfig;
import app.base.yok.RemoteConfig;
import app.base.yok.coroutine.EventReporter;

public final class YSky {
    private YSky() {
    }

    public static void init(YConfigs yConfigs) {
        RemoteConfig.getInstance().setConfigs(yConfigs);
        RemoteConfig.getInstance().initConfig(YBastApp.context);
        EventReporter.instance.start(yConfigs.appSource_2);
    }

    public static YConfigs getConfigs() {
        return SdkConfig.getInstance().getConfigs();
    }

    public static boolean isYProtocoStatus() {
        return RemoteConfig.getInstance().isProtocolStatus();
    }

    public static void getFingerprint(FingerprintCallBack callBack) {
        callBack.onFingerprint(YMmkvUtils.getString("fingerprint", ""));
    }

    public interface FingerprintCallBack {
        void onFingerprint(String fingerprint);
    }
}
