// Stand-in for Google Play services' common.api.Api (service not rebuilt): names an API a GoogleApiClient may be built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
