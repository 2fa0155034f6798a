// Stand-in for the Parse SDK's configuration builder, under its build-time name com.parse.ba (service not rebuilt).
package com.parse;

import android.content.Context;

public class ba {
    private final Context context;
    private String applicationId;
    private String clientKey;

    public ba(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Sets the application id. */
    public ba b(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    /** Sets the client key. */
    public ba a(String clientKey) {
        this.clientKey = clientKey;
        return this;
    }

    /** Builds the configuration. */
    public ay.Configuration a() {
        return new ay.Configuration(context, applicationId, clientKey);
    }
}
