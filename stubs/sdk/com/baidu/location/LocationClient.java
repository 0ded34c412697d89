/*
 * Stand-in for the Baidu location SDK's LocationClient. It hands on to Android's LocationManager:
 * start() registers for GPS updates on the main looper, each android.location.Location is passed
 * to the registered BDLocationListener as a BDLocation (radius = accuracy), requestLocation()
 * passes on the last known GPS fix if there is one, and stop() unregisters.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Asks only the GPS provider, with zero minimum distance; the real client also locates by
     * network, so here no fix arrives while GPS has none.
     */
    public void start() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0,
                updates, Looper.getMainLooper());
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            handler.post(new Runnable() {
                public void run() {
                    deliver(last);
                }
            });
        }
    }

    public void stop() {
        locationManager.removeUpdates(updates);
        started = false;
    }

    private void deliver(Location location) {
        listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude(),
                location.getAccuracy()));
    }
}
