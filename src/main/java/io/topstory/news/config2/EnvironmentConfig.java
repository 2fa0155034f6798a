package io.topstory.news.config2;

import com.lorsania.config.environment.EnvironmentInfo;

import io.topstory.news.AppContext;
import io.topstory.news.VersionInfo;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;

/**
 * Singleton environment info for HostConfig. The host comes from the host_simulate resource,
 * package and version from VersionInfo, and language from NewsUtil.
 */
public class EnvironmentConfig extends EnvironmentInfo {
    private static EnvironmentConfig instance;

    private EnvironmentConfig() {}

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
        return AppContext.getInstance().getString(AppResources.string.host_simulate);
    }

    @Override
    public String getPackageName() {
        return VersionInfo.getInstance().getPackageName();
    }

    @Override
    public String getLanguage() {
        return NewsUtil.getLanguageTag();
    }

    @Override
    public int getVersionCode() {
        return VersionInfo.getInstance().getVersionCode();
    }
}
