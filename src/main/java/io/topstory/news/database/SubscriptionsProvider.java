/*
 * Provider for the two subscription tables under one authority. Both uris are built from
 * AppEnvironment's authority when the class is initialized, and a uri naming any other table
 * throws IllegalArgumentException.
 */
package io.topstory.news.database;

import android.net.Uri;

import io.topstory.news.AppEnvironment;

/**
 * Serves the subscribed sources and the subscription changes still to sync (tables
 * "subscriptions" and "subscriptionsRecord") under the authority that AppEnvironment reads from
 * the manifest.
 */
public class SubscriptionsProvider extends NewsTableProvider {
    public static final String authority = AppEnvironment.getInstance().getSubscriptionsAuthority();
    public static final Uri contentUri = tableUri(authority, "subscriptions");
    public static final Uri recordContentUri = tableUri(authority, "subscriptionsRecord");

    public SubscriptionsProvider() {
        super("subscriptions", "subscriptionsRecord");
    }
}
