// Stand-in for the app's base SDK (com.gzh.base): the configs the app hands to YSky.init.
package com.gzh.base.mode;

public class YConfigs {
    public String appSource_2;
    public String appChannel_2;
    public String appPackage_2;
    public String appVersion_2;
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
