// Stand-in for the app's base SDK (com.gzh.base): the device-fingerprint answer bean.
package com.gzh.base.mode;

public class YFingerprintBean {
    public String fingerprint;
}
