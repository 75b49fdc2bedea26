// Stand-in for the AMap location SDK on Android's LocationManager and Geocoder. startLocation gives one
// fix: the newest last-known location, or (when the option asks for the latest, or none is known) the
// first update from an enabled provider, falling back to the last-known one at the option's timeout.
// The address parts come from the Geocoder (postal code as adCode). Error codes: 12 no location
// permission, 4 no fix. Callbacks on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Gives one fix per startLocation from Android's LocationManager, whatever isOnceLocation says,
 * unlike AMap, which locates through its own service and keeps sending fixes unless set to locate
 * once.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 4;
    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> deliver(new Location(""), ERROR_NO_PERMISSION));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        Location lastKnown = best;
        timeout = () -> {
            stopLocation();
            deliver(lastKnown != null ? lastKnown : new Location(""), lastKnown != null ? 0 : ERROR_NO_FIX);
        };
        if (providers.isEmpty() || best != null && !option.isOnceLocationLatest()) {
            main.post(timeout);
            return;
        }
        LocationListener[] self = new LocationListener[1];
        self[0] = location -> {
            if (updates == self[0]) {
                stopLocation();
                deliver(location, 0);
            }
        };
        updates = self[0];
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
        }
        // Here the HTTP timeout is how long to wait for a fresh fix, while in AMap it bounds the
        // network request of a locate.
        main.postDelayed(timeout, option.getHttpTimeOut());
    }

    public void stopLocation() {
        if (timeout != null) {
            main.removeCallbacks(timeout);
        }
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
    }

    private void deliver(Location fix, int errorCode) {
        AMapLocation location = new AMapLocation(fix);
        location.errorCode = errorCode;
        if (errorCode == 0 && option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    location.province = a.getAdminArea();
                    location.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                    location.district = a.getSubLocality();
                    location.poiName = a.getPremises();
                    location.aoiName = a.getFeatureName();
                    // adCode holds the postal code, unlike AMap, where it is the area's
                    // administrative code.
                    location.adCode = a.getPostalCode();
                }
            } catch (IOException e) {
                // no address: the fix is still delivered
            }
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
