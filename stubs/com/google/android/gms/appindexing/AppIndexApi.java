// Stand-in for Google Play services' appindexing AppIndexApi (service not rebuilt): what AppIndex.AppIndexApi offers; the stand-in drops every call.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient apiClient, Action action);

    void end(GoogleApiClient apiClient, Action action);
}
