/*
 * Exposes a static entry point that only forwards calls, with no state of its own. Configuration
 * and device values, tracking switches, events and bean lookups go to the shared SdkConfig
 * singleton. Lifecycle calls that need a Context (initialize, reload, the tracking-permission
 * check and destroy) go to ConfigCodec instead. Callers read individual values through integer
 * codes in queryByCode.
 */
package app.base.yok;

import android.content.Context;

import app.base.core.config.SdkConfig;
import com.gzh.base.mode.YBean;
import com.gzh.base.mode.YConfigs;
import app.widget.util.ConfigCodec;

public class SdkFacade {

    /**
     * Passes the context straight to ConfigCodec; destroy and reload form the matching codec-side
     * lifecycle calls.
     */
    public static void initialize(Context context) {
        ConfigCodec.initialize(context);
    }

    // Returns the configuration value selected by code, or null for an unknown code.
    public static Object queryByCode(int code) {
        // The singleton is fetched once per call, and every case reads from it except code 52.
        SdkConfig config = SdkConfig.getInstance();
        // Primitive and boolean results are boxed into Object, so a caller must cast to the
        // wrapper type that matches the chosen code.
        switch (code) {
            case 0: return config.getSdkVersion();
            case 1: return config.getAppId();
            case 2: return config.getChannel();
            // Code 3 yields a Boolean rather than the raw state: true only when getState() is
            // exactly 1, so a state of 2 or 0 both give false.
            case 3: return config.getState() == 1;
            case 4: return config.getDeviceId();
            case 5: return config.getUserId();
            case 6: return config.getToken();
            case 7: return config.getRegion();
            case 8: return config.getLanguage();
            case 9: return config.getCountry();
            case 10: return config.getOsVersion();
            case 11: return config.getModel();
            case 12: return config.getBrand();
            case 13: return config.getScreenSize();
            case 14: return config.getDensity();
            case 15: return config.getNetwork();
            case 16: return config.getCarrier();
            case 17: return config.getBuildType();
            case 18: return config.getFlavor();
            case 19: return config.getTimezone();
            case 20: return config.getLocale();
            case 21: return config.getUuid();
            case 22: return config.getSessionId();
            case 23: return config.getSession();
            case 24: return config.getAdId();
            case 25: return config.getAppVersion();
            case 26: return config.getPackageName();
            case 27: return config.getInstallTime();
            case 28: return config.getUpdateTime();
            case 29: return config.getFirstOpen();
            case 30: return config.getLaunchCount();
            case 31: return config.getSignature();
            case 32: return config.getAbi();
            case 33: return config.getHash();
            case 34: return config.getSecret();
            case 35: return config.getRegistration();
            case 36: return config.getCacheDir();
            case 37: return config.getStorage();
            case 38: return config.getNetworkType();
            case 39: return config.getIpAddress();
            case 40: return config.getMacAddress();
            case 41: return config.getSerial();
            case 42: return config.getImei();
            case 43: return config.isRooted();
            case 44: return config.getBatteryLevel();
            case 45: return config.isCharging();
            case 46: return config.getFreeSpace();
            case 47: return config.getTotalSpace();
            case 48: return config.getCpuCount();
            case 49: return config.getMemory();
            case 50: return config.getUptime();
            // Code 51 uses the same state test as code 3 and adds isConnected(); because &&
            // short-circuits, isConnected() is not called unless the state is 1.
            case 51: return config.getState() == 1 && config.isConnected();
            // The only code answered by ConfigCodec rather than the config singleton.
            case 52: return ConfigCodec.getVersion();
            case 53: return config.getTrackingState();
            case 54: return config.getAbi();
            case 55: return config.getPreferences();
            default: return null;
        }
    }

    public static void reload(Context context) {
        ConfigCodec.reload(context);
    }

    public static boolean isTrackingAllowed(Context context, boolean defaultValue) {
        // The caller's defaultValue goes through unchanged; the facade adds no decision of its
        // own.
        return ConfigCodec.isTrackingPermitted(context, defaultValue);
    }

    public static void setTrackingEnabled(boolean enabled) {
        // Writes to the SdkConfig singleton rather than ConfigCodec, which is why no Context is
        // needed here.
        SdkConfig.getInstance().setTracking(enabled);
    }

    public static void recordEvent(String fileName) {
        // The fileName argument is handed to SdkConfig.track unchanged.
        SdkConfig.getInstance().track(fileName);
    }

    public static YBean getBeanByKey(String key) {
        // What an unknown key returns is decided entirely by SdkConfig.
        return SdkConfig.getInstance().getBeanByKey(key);
    }

    public static void applyConfigs(YConfigs bean) {
        SdkConfig.getInstance().applyConfigs(bean);
    }

    public static void destroy(Context context) {
        ConfigCodec.destroy(context);
    }
}
