// Stand-in for the maker's com.lorsania.config library (not served by any registry):
// EnvironmentInfo, what an app tells BaseHostConfig about itself: its test (simulation) host,
// package, language and version.
package com.lorsania.config.environment;

public abstract class EnvironmentInfo {
    /** The host that BaseHostConfig.start() points every named host at; empty for none. */
    public abstract String getHost();

    public abstract String getPackageName();

    public abstract String getLanguage();

    public abstract int getVersionCode();
}
