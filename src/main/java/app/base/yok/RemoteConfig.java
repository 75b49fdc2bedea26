package app.base.yok;

import android.content.Context;

import com.gzh.base.ybuts.LogUtils;
import app.widget.util.ConfigCodec;

import com.google.gson.Gson;
import com.gzh.base.mode.YBean;
import com.gzh.base.mode.YConfigs;
import com.gzh.base.mode.YPriceBean;

import java.util.List;

public final class RemoteConfig {


    public RemoteConfig() {
    }


    // Lazily created shared instance
    public static class ConfigHolder {
        public static final RemoteConfig instance = new RemoteConfig();
        public static RemoteConfig getInstance() {
            return instance;
        }
    }


    public static RemoteConfig getInstance() {
       return ConfigHolder.getInstance();
    }

   public void initConfig(Context context) {
       SdkFacade.initialize(context);
   }

    public String getPkg() {
        Object o = SdkFacade.queryByCode(0);
        if (o != null && o instanceof String) {
            String YPkg = (String) o;
            LogUtils.d("getPkg:" + YPkg);
            return YPkg;
        }
        return "";
    }

    public String getCnl() {
        Object o = SdkFacade.queryByCode(2);
        if (o != null && o instanceof String) {
            String YCnl = (String) o;
            LogUtils.d("getCnl:" + YCnl);
            return YCnl;
        }
        return "";
    }

    public boolean isAppPay() {
        Object o = SdkFacade.queryByCode(3);
        if (o != null && o instanceof Boolean) {
            boolean isAppPay = (boolean) o;
            LogUtils.d("isAppPay:" + isAppPay);
            return isAppPay;
        }
        return false;
    }

    public String getUserId() {
        Object o = SdkFacade.queryByCode(4);
        if (o != null && o instanceof String) {
            String YUserId = (String) o;
            LogUtils.d("getUserId:" + YUserId);
            return YUserId;
        }
        return "";
    }

    public boolean isSwitchOn() {
        Object o = SdkFacade.queryByCode(1);
        if (o != null && o instanceof Boolean) {
            boolean YS = (boolean) o;
            return YS;
        }
        return false;
    }



    public int getHInterTime() {
        Object o = SdkFacade.queryByCode(10);
        if (o != null && o instanceof Integer) {
            int YHInterTime = (int) o;
            LogUtils.d("getYHInterTime:" + YHInterTime);
            return YHInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public boolean getHs() {
        Object o = SdkFacade.queryByCode(9);
        if (o != null && o instanceof Boolean) {
            boolean YHS = (boolean) o;
            LogUtils.d("getYHS:" + YHS);
            return YHS;
        }
        return true;
    }

    public int getHDelayTime() {
        Object o = SdkFacade.queryByCode(11);
        if (o != null && o instanceof Integer) {
            int YHDelayTime = (int) o;
            LogUtils.d("getYHDelayTime:" + YHDelayTime);
            return YHDelayTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public List<Integer> getHRules() {
        Object o = SdkFacade.queryByCode(12);
        if (o != null && o instanceof List) {
            List<Integer> YHRules = (List<Integer>) o;
            LogUtils.d("getYHRules:" + new Gson().toJson(YHRules));
            return YHRules;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public int getCInterTime() {
        Object o = SdkFacade.queryByCode(14);
        if (o != null && o instanceof Integer) {
            int YCInterTime = (int) o;
            LogUtils.d("getYCInterTime:" + YCInterTime);
            return YCInterTime;
        }
        boolean mIsAppPay = isAppPay();
        return Integer.valueOf(mIsAppPay?ConfigCodec.decode(""):ConfigCodec.decode(""));
    }

    public boolean getCsEnabled() {
        Object o = SdkFacade.queryByCode(13);
        if (o != null && o instanceof Boolean) {
            boolean YCS = (boolean) o;
            LogUtils.d("getYCS:" + YCS);
            return YCS;
        }
        return true;
    }

    public List<Integer> getCOnList() {
        Object o = SdkFacade.queryByCode(15);
        if (o != null && o instanceof List) {
            List<Integer> YCOn = (List<Integer>) o;
            LogUtils.d("getYCOn:" + new Gson().toJson(YCOn));
            return YCOn;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public List<Integer> getCOffList() {
        Object o = SdkFacade.queryByCode(16);
        if (o != null && o instanceof List) {
            List<Integer> YCOff = (List<Integer>) o;
            LogUtils.d("getYCOff:" + new Gson().toJson(YCOff));
            return YCOff;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public List<Integer> getLightTimes() {
        Object o = SdkFacade.queryByCode(5);
        if (o != null && o instanceof List) {
            List<Integer> YHLightTime = (List<Integer>) o;
            LogUtils.d("getYLightTime:" + new Gson().toJson(YHLightTime));
            return YHLightTime;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public int getDmInterTime() {
        Object o = SdkFacade.queryByCode(31);
        if (o != null && o instanceof Integer) {
            int YDMInterTime = (int) o;
            LogUtils.d("getYDMInterTime:" + YDMInterTime);
            return YDMInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public int getLightInterTimeSecondary() {
        Object o = SdkFacade.queryByCode(7);
        if (o != null && o instanceof Integer) {
            int YLightInterTime = (int) o;
            LogUtils.d("getYLightInterTime:" + YLightInterTime);
            return YLightInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public List<Integer> getLightLoops() {
        Object o = SdkFacade.queryByCode(6);
        if (o != null && o instanceof List) {
            List<Integer> YLightLoops = (List<Integer>) o;
            LogUtils.d("getYLightLoops:" + new Gson().toJson(YLightLoops));
            return YLightLoops;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public boolean getLightSwitch() {
        Object o = SdkFacade.queryByCode(8);
        if (o != null && o instanceof Boolean) {
            boolean YLightSwitch = (boolean) o;
            LogUtils.d("getYLightSwitch:" + YLightSwitch);
            return YLightSwitch;
        }
        return true;
    }

    public boolean getWsSwitch() {
        Object o = SdkFacade.queryByCode(17);
        if (o != null && o instanceof Boolean) {
            boolean YWS = (boolean) o;
            LogUtils.d("getYWS:" + YWS);
            return YWS;
        }
        return true;
    }

    public int getWInterTime() {
        Object o = SdkFacade.queryByCode(18);
        if (o != null && o instanceof Integer) {
            int YWInterTime = (int) o;
            LogUtils.d("getYWInterTime:" + YWInterTime);
            return YWInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public List<Integer> getWOnList() {
        Object o = SdkFacade.queryByCode(19);
        if (o != null && o instanceof List) {
            List<Integer> YWOn = (List<Integer>) o;
            LogUtils.d("getYWOn:" + new Gson().toJson(YWOn));
            return YWOn;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public List<Integer> getWOffList() {
        Object o = SdkFacade.queryByCode(20);
        if (o != null && o instanceof List) {
            List<Integer> YWOff = (List<Integer>) o;
            LogUtils.d("getYWOff:" + new Gson().toJson(YWOff));
            return YWOff;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public boolean getIsSwitch() {
        Object o = SdkFacade.queryByCode(21);
        if (o != null && o instanceof Boolean) {
            boolean YIS = (boolean) o;
            LogUtils.d("getYIS:" + YIS);
            return YIS;
        }
        return true;
    }

    public int getIInterTime() {
        Object o = SdkFacade.queryByCode(22);
        if (o != null && o instanceof Integer) {
            int YIInterTime = (int) o;
            LogUtils.d("getYIInterTime:" + YIInterTime);
            return YIInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public List<Integer> getIOnList() {
        Object o = SdkFacade.queryByCode(23);
        if (o != null && o instanceof List) {
            List<Integer> YIOn = (List<Integer>) o;
            LogUtils.d("getYIOn:" + new Gson().toJson(YIOn));
            return YIOn;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public List<Integer> getIOffList() {
        Object o = SdkFacade.queryByCode(24);
        if (o != null && o instanceof List) {
            List<Integer> YIOff = (List<Integer>) o;
            LogUtils.d("getYIOff:" + new Gson().toJson(YIOff));
            return YIOff;
        }
        isAppPay();
        return ConfigCodec.fetch(null,ConfigCodec.decode(""));
    }

    public boolean getWpsEnabled() {
        Object o = SdkFacade.queryByCode(25);
        if (o != null && o instanceof Boolean) {
            boolean YWPS = (boolean) o;
            LogUtils.d("getYWPS:" + YWPS);
            return YWPS;
        }
        return true;
    }

    public int getWPInterTime() {
        Object o = SdkFacade.queryByCode(26);
        if (o != null && o instanceof Integer) {
            int YWPInterTime = (int) o;
            LogUtils.d("getYWPInterTime:" + YWPInterTime);
            return YWPInterTime;
        }
        boolean mIsAppPay = isAppPay();
        return Integer.valueOf(mIsAppPay?ConfigCodec.decode(""):ConfigCodec.decode(""));
    }

    public int getDtInterTime() {
        Object o = SdkFacade.queryByCode(27);
        if (o != null && o instanceof Integer) {
            int YDTInterTime = (int) o;
            LogUtils.d("getYDTInterTime:" + YDTInterTime);
            return YDTInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public int getFWInterTime() {
        Object o = SdkFacade.queryByCode(28);
        if (o != null && o instanceof Integer) {
            int YFWInterTime = (int) o;
            LogUtils.d("getYFWInterTime:" + YFWInterTime);
            return YFWInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public boolean getIhs() {
        Object o = SdkFacade.queryByCode(29);
        if (o != null && o instanceof Boolean) {
            boolean YIHS = (boolean) o;
            LogUtils.d("getYIHS:" + YIHS);
            return YIHS;
        }
        return false;
    }

    public int getTOTimeout() {
        Object o = SdkFacade.queryByCode(30);
        if (o != null && o instanceof Integer) {
            int YTOTimeout = (int) o;
            LogUtils.d("getYTOTimeout:" + YTOTimeout);
            return YTOTimeout;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }

    public boolean getDs() {
        Object o = SdkFacade.queryByCode(37);
        if (o != null && o instanceof Boolean) {
            boolean YDS = (boolean) o;
            LogUtils.d("getYDS:" + YDS);
            return YDS;
        }
        return false;
    }

    public boolean getAsSwitch() {
        Object o = SdkFacade.queryByCode(36);
        if (o != null && o instanceof Boolean) {
            boolean YAS = (boolean) o;
            LogUtils.d("getYAS:" + YAS);
            return YAS;
        }
        return true;
    }

    public boolean isTagDesktop() {
        Object o = SdkFacade.queryByCode(39);
        if (o != null && o instanceof Boolean) {
            boolean YTagDesktop = (boolean) o;
            LogUtils.d("isYTagDesktop:" + YTagDesktop);
            return YTagDesktop;
        }
        return false;
    }

    public boolean isTagApp() {
        Object o = SdkFacade.queryByCode(38);
        if (o != null && o instanceof Boolean) {
            boolean YTagApp = (boolean) o;
            LogUtils.d("isYTagApp:" + YTagApp);
            return YTagApp;
        }
        return false;
    }

    public boolean isTagIcon() {
        Object o = SdkFacade.queryByCode(40);
        if (o != null && o instanceof Boolean) {
            boolean YTagIcon = (boolean) o;
            LogUtils.d("isYTagIcon:" + YTagIcon);
            return YTagIcon;
        }
        return false;
    }

    public boolean isTagInst() {
        Object o = SdkFacade.queryByCode(41);
        if (o != null && o instanceof Boolean) {
            boolean YTagInst = (boolean) o;
            LogUtils.d("isYTagInst:" + YTagInst);
            return YTagInst;
        }
        return false;
    }

    public boolean isTagDeviceManager() {
        Object o = SdkFacade.queryByCode(42);
        if (o != null && o instanceof Boolean) {
            boolean YTagDeviceManager = (boolean) o;
            LogUtils.d("isYTagDeviceMag:" + YTagDeviceManager);
            return YTagDeviceManager;
        }
        return false;
    }

    public boolean isTagWallpaper() {
        Object o = SdkFacade.queryByCode(43);
        if (o != null && o instanceof Boolean) {
            boolean YTagWallpaper = (boolean) o;
            LogUtils.d("isYTagWallpaper:" + YTagWallpaper);
            return YTagWallpaper;
        }
        return false;
    }

    public boolean isPayChannelNative() {
        Object o = SdkFacade.queryByCode(44);
        if (o != null && o instanceof Boolean) {
            boolean YPayChannelNative = (boolean) o;
            LogUtils.d("isYPayChannelNative:" + YPayChannelNative);
            return YPayChannelNative;
        }
        return false;
    }

    public String getInAppDownloadPath() {
        Object o = SdkFacade.queryByCode(45);
        if (o != null && o instanceof String) {
            String YKeyAppPkg = (String) o;
            LogUtils.d("getYInAppDownLoaPath:" + YKeyAppPkg);
            return YKeyAppPkg;
        }
        return "";
    }

    public boolean isMarker() {
        Object o = SdkFacade.queryByCode(46);
        if (o != null && o instanceof Boolean) {
            boolean YMarker = (boolean) o;
            LogUtils.d("isYMarker:" + YMarker);
            return YMarker;
        }
        return false;
    }

    public YBean getPositionDetailBean(String position) {
        YBean YPositionDetailBean = SdkFacade.getBeanByKey(position);
        LogUtils.d("getYPositionDetailBean:" + new Gson().toJson(YPositionDetailBean));
        return YPositionDetailBean;
    }

    public boolean isShow() {
        Object o = SdkFacade.queryByCode(34);
        if (o != null && o instanceof Boolean) {
            boolean YIsShow = (boolean) o;
            LogUtils.d("getYIsShow:" + YIsShow);
            return YIsShow;
        }
        return true;
    }

    public boolean isProtocolStatus() {
        Object o = SdkFacade.queryByCode(35);
        if (o != null && o instanceof Boolean) {
            boolean YProtocoStatus = (boolean) o;
            LogUtils.d("isYProtocoStatus:" + YProtocoStatus);
            return YProtocoStatus;
        }
        return false;
    }

    public boolean getWpss() {
        Object o = SdkFacade.queryByCode(33);
        if (o != null && o instanceof Boolean) {
            boolean YWPSS = (boolean) o;
            LogUtils.d("getYWPSS:" + YWPSS);
            return YWPSS;
        }
        return false;
    }

    public int getRPInterTime() {
        Object o = SdkFacade.queryByCode(32);
        if (o != null && o instanceof Integer) {
            int YRPInterTime = (int) o;
            LogUtils.d("getYRPInterTime:" + YRPInterTime);
            return YRPInterTime;
        }
        boolean mAppPay = isAppPay();
        return Integer.valueOf(mAppPay?ConfigCodec.decode(""):ConfigCodec.decode(""));
    }


    public boolean isBjFileExist() {
        Object o = SdkFacade.queryByCode(52);
        if (o != null && o instanceof Boolean) {
            boolean YBjFileExistx = (boolean) o;
            LogUtils.d("isYBjFileExistx:" + YBjFileExistx);
            return YBjFileExistx;
        }
        return false;
    }

    public boolean isUserVip() {
        Object o = SdkFacade.queryByCode(51);
        if (o != null && o instanceof Boolean) {
            boolean YUserVip = (boolean) o;
            LogUtils.d("isYUserVip:" + YUserVip);
            return YUserVip;
        }
        return false;
    }

    public boolean isKeyDownloadSuccess() {
        Object o = SdkFacade.queryByCode(50);
        if (o != null && o instanceof Boolean) {
            boolean YKeyDSuccess = (boolean) o;
            LogUtils.d("getYKeyDSuccess:" + YKeyDSuccess);
            return YKeyDSuccess;
        }
        return false;
    }

    public String getKeyDownloadUrl() {
        Object o = SdkFacade.queryByCode(49);
        if (o != null && o instanceof String) {
            String YKeyDUrl = (String) o;
            LogUtils.d("getYKeyDUrl:" + YKeyDUrl);
            return YKeyDUrl;
        }
        return "";
    }

    public String getKeyPkg() {
        Object o = SdkFacade.queryByCode(48);
        if (o != null && o instanceof String) {
            String YKeyPkg = (String) o;
            LogUtils.d("getYKeyPkg:" + YKeyPkg);
            return YKeyPkg;
        }
        return "";
    }

    public YPriceBean getKeyBehaviors() {
        Object o = SdkFacade.queryByCode(47);
        if (o != null && o instanceof YPriceBean) {
            YPriceBean YPriceBean = (YPriceBean) o;
            LogUtils.d("getYKeyBehaviors:" + new Gson().toJson(YPriceBean));
            return YPriceBean;
        }
        return null;
    }

    public YPriceBean getKeyPriceBean() {
        Object o = SdkFacade.queryByCode(55);
        if (o != null && o instanceof YPriceBean) {
            YPriceBean YPriceBean = (YPriceBean) o;
            LogUtils.d("getYKeyBehaviors:" + new Gson().toJson(YPriceBean));
            return YPriceBean;
        }
        return null;
    }

    public int getLightInterTimeUnchecked() {
        Object o = SdkFacade.queryByCode(53);
        if (o != null && o instanceof Integer) {
            int YLightInterTime = (int) o;
            LogUtils.d("getYLightInterTime:" + YLightInterTime);
            return YLightInterTime;
        }
        return Integer.valueOf(ConfigCodec.decode(""));
    }


    public void prepareContext(Context context) {
        SdkFacade.destroy(context);
    }

    public void initialize(Context context) {
        SdkFacade.initialize(context);
    }

    public void setEnabled(boolean enabled) {
        SdkFacade.setTrackingEnabled(enabled);
    }

    public boolean isAllowedNow(Context context, boolean fallback) {
        return SdkFacade.isTrackingAllowed(context,fallback);
    }

    public void setConfigs(YConfigs configs) {
        SdkFacade.applyConfigs(configs);
    }

    public void storeValue(String yValue) {
        SdkFacade.recordEvent(yValue);
    }
}
