// Stand-in for Google Play services' GoogleApiClient (service not rebuilt): builds, but connect/disconnect do nothing and it never connects.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> apis;

    GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    /**
     * Does nothing in this stub, so isConnected stays false and no connection callback runs,
     * unlike the SDK.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<Api>(apis));
        }
    }
}
