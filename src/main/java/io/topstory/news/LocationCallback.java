/*
 * Receives the location the resolver picked, or null when there is none.
 */
package io.topstory.news;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
}
