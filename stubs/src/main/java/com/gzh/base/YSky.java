// Stand-in for the app's base SDK (com.gzh.base): its entry point. It keeps the configs handed to
// init and answers the fingerprint from the one the app stored in YMmkvUtils.
package com.gzh.base;

import com.gzh.base.mode.YConfigs;
import com.gzh.base.yuts.YMmkvUtils;

public final class YSky {
    private static YConfigs configs;

    private YSky() {
    }

    public static void init(YConfigs yConfigs) {
        configs = yConfigs;
    }

    public static YConfigs getConfigs() {
        return configs;
    }

    // Joined later to app/base/yok/RemoteConfig.isProtocolStatus().
    public static boolean isYProtocoStatus() {
        return false;
    }

    public static void getFingerprint(FingerprintCallBack callBack) {
        callBack.onFingerprint(YMmkvUtils.getString("fingerprint", ""));
    }

    public interface FingerprintCallBack {
        void onFingerprint(String fingerprint);
    }
}
