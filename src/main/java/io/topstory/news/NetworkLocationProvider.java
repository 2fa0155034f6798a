/*
 * Location provider tied to the platform network source; LocationProvider supplies all of its
 * behaviour.
 */
package io.topstory.news;

import android.location.LocationManager;

class NetworkLocationProvider extends LocationProvider {
    public NetworkLocationProvider(LocationManager locationManager, ProviderListener providerListener) {
        super(locationManager, LocationManager.NETWORK_PROVIDER, providerListener);
    }
}
