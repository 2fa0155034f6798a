/*
 * Lets a LocationProvider report that it has finished, and lets the timer report expiry.
 */
package io.topstory.news;

interface ProviderListener {
    void onProviderResult();

    void onTimeout();
}
