/*
 * Wraps one LocationManager source and tells its ProviderListener once that source has an outcome.
 * start() requests updates when the source is enabled; when it is not, or when the request throws,
 * the provider finishes at once with no location. The first location, or a disable event, removes
 * the updates and finishes with whatever location was recorded.
 */
package io.topstory.news;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorsania.util.Log;

abstract class LocationProvider {
    private static final String TAG = "LocationCityManager";

    protected String provider;
    /**
     * Set only by finish(); stop() alone leaves it false, which is how the resolver tells a
     * stopped provider from a finished one.
     */
    private boolean done;
    private Location lastLocation;
    private LocationManager locationManager;
    private ProviderListener providerListener;

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, provider + " onLocationChanged. location = " + location);

            lastLocation = location;
            stop();
            finish();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, provider + " onProviderDisabled.");

            stop();
            finish();
        }
    };

    public LocationProvider(LocationManager locationManager, String provider, ProviderListener providerListener) {
        this.locationManager = locationManager;
        this.provider = provider;
        this.providerListener = providerListener;
    }

    public boolean isDone() {
        return done;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void start() {
        try {
            if (locationManager.isProviderEnabled(provider)) {
                // Zero minimum time and distance ask for updates as often as the source produces
                // them; only the first one is used.
                locationManager.requestLocationUpdates(provider, 0, 0, listener);
            } else {
                Log.d(TAG, provider + " is not enabled.");

                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "use location provider exception, ex = " + e);
            finish();
        }
    }

    /**
     * Marks the provider done before notifying, because the resolver calls isDone() inside
     * onProviderResult.
     */
    final void finish() {
        done = true;
        providerListener.onProviderResult();
    }

    /**
     * Removes the updates only once; the listener is then dropped, so later calls do nothing.
     */
    public void stop() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }
}
