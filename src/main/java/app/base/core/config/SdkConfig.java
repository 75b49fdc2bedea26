package app.base.core.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.gzh.base.mode.YBean;
import com.gzh.base.mode.YConfigs;
import com.gzh.base.mode.YPriceBean;

import java.util.ArrayList;
import java.util.List;

import app.base.yok.coroutine.EventReporter;
import app.base.yok.coroutine.OaidSaveKeyCallback;
import app.config.remote.PositionListStore;

/**
 * The base SDK's configuration: the configs the app hands to YSky.init and the values of the remote
 * config (the JSON object v1/luck/load answers), each value read under its getter's name.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private volatile YConfigs configs;
    private volatile JsonObject remote = new JsonObject();
    private volatile boolean tracking;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void applyConfigs(YConfigs bean) {
        configs = bean;
    }

    public YConfigs getConfigs() {
        return configs;
    }

    /** Takes the remote values in place of the earlier ones. */
    public void applyRemote(String json) {
        remote = JsonParser.parseString(json).getAsJsonObject();
    }

    public void setTracking(boolean enabled) {
        tracking = enabled;
    }

    public Object getTrackingState() {
        return tracking ? 1 : 0;
    }

    /** Reports the named event to the SDK's log host. */
    public void track(String name) {
        EventReporter.instance.requestOaid(new OaidSaveKeyCallback(name));
    }

    public YBean getBeanByKey(String key) {
        return PositionListStore.instance.findPosition(key);
    }

    /** The ad positions of the remote config, or null when it has none. */
    public List<YBean> getPositionList() {
        JsonElement list = remote.get("positionList");
        return list == null ? null : new Gson().fromJson(list, new TypeToken<List<YBean>>() {}.getType());
    }

    public int getState() {
        Object state = value("state");
        return state instanceof Integer ? (Integer) state : 0;
    }

    public boolean isConnected() {
        return Boolean.TRUE.equals(value("connected"));
    }

    public Object getSdkVersion() { return value("sdkVersion"); }
    public Object getAppId() { return value("appId"); }
    public Object getChannel() { return value("channel"); }
    public Object getDeviceId() { return value("deviceId"); }
    public Object getUserId() { return value("userId"); }
    public Object getToken() { return value("token"); }
    public Object getRegion() { return value("region"); }
    public Object getLanguage() { return value("language"); }
    public Object getCountry() { return value("country"); }
    public Object getOsVersion() { return value("osVersion"); }
    public Object getModel() { return value("model"); }
    public Object getBrand() { return value("brand"); }
    public Object getScreenSize() { return value("screenSize"); }
    public Object getDensity() { return value("density"); }
    public Object getNetwork() { return value("network"); }
    public Object getCarrier() { return value("carrier"); }
    public Object getBuildType() { return value("buildType"); }
    public Object getFlavor() { return value("flavor"); }
    public Object getTimezone() { return value("timezone"); }
    public Object getLocale() { return value("locale"); }
    public Object getUuid() { return value("uuid"); }
    public Object getSessionId() { return value("sessionId"); }
    public Object getSession() { return value("session"); }
    public Object getAdId() { return value("adId"); }
    public Object getAppVersion() { return value("appVersion"); }
    public Object getPackageName() { return value("packageName"); }
    public Object getInstallTime() { return value("installTime"); }
    public Object getUpdateTime() { return value("updateTime"); }
    public Object getFirstOpen() { return value("firstOpen"); }
    public Object getLaunchCount() { return value("launchCount"); }
    public Object getSignature() { return value("signature"); }
    public Object getAbi() { return value("abi"); }
    public Object getHash() { return value("hash"); }
    public Object getSecret() { return value("secret"); }
    public Object getRegistration() { return value("registration"); }
    public Object getCacheDir() { return value("cacheDir"); }
    public Object getStorage() { return value("storage"); }
    public Object getNetworkType() { return value("networkType"); }
    public Object getIpAddress() { return value("ipAddress"); }
    public Object getMacAddress() { return value("macAddress"); }
    public Object getSerial() { return value("serial"); }
    public Object getImei() { return value("imei"); }
    public Object isRooted() { return value("rooted"); }
    public Object getBatteryLevel() { return value("batteryLevel"); }
    public Object isCharging() { return value("charging"); }
    public Object getFreeSpace() { return value("freeSpace"); }
    public Object getTotalSpace() { return value("totalSpace"); }
    public Object getCpuCount() { return value("cpuCount"); }
    public Object getMemory() { return value("memory"); }
    public Object getUptime() { return value("uptime"); }
    public Object getPreferences() { return value("preferences"); }

    /** A remote value as the config's readers take it: Boolean, Integer, String, List of Integer or YPriceBean; null when absent. */
    private Object value(String key) {
        JsonElement e = remote.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            List<Integer> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsInt());
            return list;
        }
        if (e.isJsonObject()) return new Gson().fromJson(e, YPriceBean.class);
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt();
        return p.getAsString();
    }
}
