/*
 * Supplies the environment values that the host configuration base class reads, as one lazily
 * created shared instance. Each getter asks the app-wide singletons on every call and keeps
 * nothing, so a changed resource, language or version is seen on the next read.
 */
package io.topstory.news.config2;

import com.lorsania.config.environment.EnvironmentInfo;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;

/**
 * Singleton environment info for HostConfig. The host comes from the host_simulate resource,
 * package and version from AppEnvironment, and language from NewsUtil.
 */
public class EnvironmentConfig extends EnvironmentInfo {
    private static EnvironmentConfig instance;

    private EnvironmentConfig() {}

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock keeps two threads that both saw null from each building one.
     */
    public static EnvironmentConfig getInstance() {
        if (instance == null) {
            synchronized (EnvironmentConfig.class) {
                if (instance == null) {
                    instance = new EnvironmentConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public String getHost() {
        // Read from resources on every call, so a resource switch takes effect without resetting
        // this object.
        return AppContext.getInstance().getString(AppResources.string.host_simulate);
    }

    @Override
    public String getPackageName() {
        return AppEnvironment.getInstance().getPackageName();
    }

    @Override
    public String getLanguage() {
        return NewsUtil.getLanguageTag();
    }

    @Override
    public int getVersionCode() {
        return AppEnvironment.getInstance().getVersionCode();
    }
}
