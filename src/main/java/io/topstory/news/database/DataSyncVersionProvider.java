/*
 * Table provider limited to "datasync". Its static authority and uri are set when the class is
 * first initialized, so AppEnvironment's instance must already be usable at that point.
 */
package io.topstory.news.database;

import android.net.Uri;

import io.topstory.news.AppEnvironment;

/**
 * Serves the data sync version of each sync type (table "datasync") under the authority that
 * AppEnvironment reads from the manifest.
 */
public class DataSyncVersionProvider extends NewsTableProvider {
    public static final String authority = AppEnvironment.getInstance().getDataSyncAuthority();
    public static final Uri contentUri = tableUri(authority, "datasync");

    public DataSyncVersionProvider() {
        super("datasync");
    }
}
