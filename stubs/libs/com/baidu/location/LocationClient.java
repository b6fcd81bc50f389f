// Stand-in for the Baidu location SDK: LocationClient takes its fixes from Android's LocationManager (GPS when
// the option opens it, and the network provider) and hands them as BDLocation to the registered listeners on the
// main thread. Coordinates are passed on as the provider gives them (no bd09ll conversion).
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            // 间隔小于 1000ms 时只定位一次
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // If no provider passes providers(), start still marks the client started but registers
        // nothing, so no callback ever comes; the Baidu SDK instead reports a failed fix to the
        // listener as a location with an error type.
        for (String provider : providers()) {
            locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f,
                    androidListener, Looper.getMainLooper());
        }
    }

    /** 立即用最近一次已知位置回调一次（需先 start） */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        for (String provider : providers()) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            deliver(best);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(androidListener);
    }

    /** Providers that exist on the device and that the app has the permission for. */
    private List<String> providers() {
        List<String> result = new ArrayList<>();
        List<String> all = locationManager.getAllProviders();
        // The option's locationMode is never read, so openGps alone decides whether GPS is asked
        // for; in the SDK the mode also selects the sources.
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)
                && granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)
                && (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(Location location) {
        // Only these four values are filled; the SDK's BDLocation also carries location type, time
        // and address.
        BDLocation bdLocation = new BDLocation();
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        bdLocation.radius = location.getAccuracy();
        bdLocation.direction = location.getBearing();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
