/*
 * Location provider tied to the platform GPS source; LocationProvider supplies all of its
 * behaviour.
 */
package io.topstory.news;

import android.location.LocationManager;

class GpsLocationProvider extends LocationProvider {
    public GpsLocationProvider(LocationManager locationManager, ProviderListener providerListener) {
        super(locationManager, LocationManager.GPS_PROVIDER, providerListener);
    }
}
