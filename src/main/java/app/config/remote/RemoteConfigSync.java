package app.config.remote;

import com.gzh.base.mode.YBJBean;

import app.base.core.config.SdkConfig;

/** Takes in what the SDK's hosts answer: the luck config (the remote values) and the launch channel's total switch. */
public final class RemoteConfigSync {
    private static volatile boolean downloadReady;

    private RemoteConfigSync() {
    }

    public static void applyLuckConfig(String config) {
        SdkConfig.getInstance().applyRemote(config);
    }

    public static void applyTotalSwitch(YBJBean bean) {
        downloadReady = bean.totalSwitch == 1;
    }

    /** Whether the total switch lets the SDK's download start. */
    public static boolean isDownloadReady() {
        return downloadReady;
    }
}
