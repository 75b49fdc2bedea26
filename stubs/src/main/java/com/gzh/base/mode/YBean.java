// Stand-in for the app's base SDK (com.gzh.base): an ad-position bean (kept as JSON by the app).
package com.gzh.base.mode;

public class YBean {
    private String positionId;

    public String getPositionId() {
        return positionId;
    }
}
