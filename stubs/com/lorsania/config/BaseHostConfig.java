// Stand-in for the maker's com.lorsania.config library (not served by any registry):
// BaseHostConfig, a named host map (getHosts() of the subclass) read through getHost(name);
// start() switches every name to the environment's test host.
package com.lorsania.config;

import android.content.Context;
import android.text.TextUtils;

import com.lorsania.config.environment.EnvironmentInfo;
import com.lorsania.util.Log;

import java.util.HashMap;

public abstract class BaseHostConfig {
    private final Context context;
    private final EnvironmentInfo environment;
    private volatile String overrideHost;

    protected BaseHostConfig(Context context, EnvironmentInfo environment) {
        this.context = context;
        this.environment = environment;
    }

    /** name -> host, as the app defines them. */
    protected abstract HashMap<String, String> getHosts();

    /**
     * The host for the name: the test host once start() has switched to it, else the app's entry
     * (null for an unknown name).
     */
    public String getHost(String name) {
        String override = overrideHost;
        if (override != null) {
            return override;
        }
        HashMap<String, String> hosts = getHosts();
        return hosts == null ? null : hosts.get(name);
    }

    /**
     * Points every named host at the environment's host (a test server), when it gives one.
     * The app calls this in debug builds only.
     */
    public void start() {
        String host = environment == null ? null : environment.getHost();
        if (!TextUtils.isEmpty(host)) {
            Log.d("BaseHostConfig", "all hosts now %s (%s %d, %s)", host,
                    environment.getPackageName(), environment.getVersionCode(),
                    environment.getLanguage());
            overrideHost = host;
        }
    }
}
