// Stand-in for the Parse SDK's entry class, under its build-time name com.parse.ay (service not rebuilt): initialize only remembers the configuration; nothing talks to a Parse server.
package com.parse;

import android.content.Context;

public class ay {
    /** A built configuration (what ba.a() returns). */
    public static final class Configuration {
        final Context context;
        final String applicationId;
        final String clientKey;

        Configuration(Context context, String applicationId, String clientKey) {
            this.context = context;
            this.applicationId = applicationId;
            this.clientKey = clientKey;
        }
    }

    private static volatile Configuration configuration;

    /** Initializes with a configuration: it is kept so the installation can be stored locally. */
    public static void a(Configuration config) {
        configuration = config;
        ParseInstallation.onInitialize(config.context);
    }

    static Configuration configuration() {
        return configuration;
    }
}
