/*
 * Picks one location from the GPS and network providers and passes it to the callback. GPS wins
 * whenever it produces a location. A network fix is used only after GPS has finished without one,
 * or after the timeout. onTimeout and onProviderResult share the timedOut flag, and the owner's
 * timer is cancelled when a result arrives before the deadline.
 */
package io.topstory.news;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

class LocationResolver implements ProviderListener {
    private static final String TAG = "LocationCityManager";

    private LocationCallback callback;
    public GpsLocationProvider gpsProvider;
    public NetworkLocationProvider networkProvider;
    boolean timedOut;
    final LocationCityManager owner;

    public LocationResolver(LocationCityManager owner, LocationCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProviderResult() {
        // After the timeout, GPS is ignored and only a finished network fix is passed on;
        // otherwise the callback gets null.
        if (timedOut) {
            gpsProvider.stop();
            networkProvider.stop();

            if (networkProvider.isDone() && networkProvider.getLastLocation() != null) {
                callback.onLocation(networkProvider.getLastLocation());
            } else {
                callback.onLocation(null);
            }

            return;
        }

        // Example: GPS disabled (done, no location) while the network provider is still running
        // does nothing here; the network provider's later finish then passes on its location or
        // null.
        if (gpsProvider.isDone()) {
            if (gpsProvider.getLastLocation() != null) {
                owner.cancelTimeout();
                networkProvider.stop();
                callback.onLocation(gpsProvider.getLastLocation());
            } else if (networkProvider.isDone()) {
                owner.cancelTimeout();
                if (networkProvider.getLastLocation() != null) {
                    callback.onLocation(networkProvider.getLastLocation());
                } else {
                    callback.onLocation(null);
                }
            }
        }
    }

    @Override
    public void onTimeout() {
        Log.d(TAG, "location provider callback on timeout.");

        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Skips when onProviderResult has already delivered a result under these same
                // conditions.
                if (gpsProvider.isDone()
                        && (gpsProvider.getLastLocation() != null || networkProvider.isDone())) {
                    return;
                }
                timedOut = true;
                networkProvider.stop();
                gpsProvider.stop();
                onProviderResult();
            }
        });
    }

    public void stopProviders() {
        if (gpsProvider != null) {
            gpsProvider.stop();
        }

        if (networkProvider != null) {
            networkProvider.stop();
        }
    }
}
