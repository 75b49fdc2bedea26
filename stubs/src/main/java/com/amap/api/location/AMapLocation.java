// Stand-in for the AMap location SDK: a location fix with its address parts (from Android's
// Geocoder) and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String province;
    String city;
    String district;
    String poiName;
    String aoiName;
    String adCode;

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() { return errorCode; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getPoiName() { return poiName; }
    public String getAoiName() { return aoiName; }
    public String getAdCode() { return adCode; }
}
