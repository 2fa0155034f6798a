/*
 * Gives the host-config base class a map of named service hosts, built once from string resources
 * and cached until reset. The base class is built with the shared EnvironmentConfig, and start()
 * is only called when the debug flag resource is true. init must be called with network available
 * before that start can happen; reset and resetInstance clear the cached state so a fresh map or a
 * fresh instance is built next time.
 */
package io.topstory.news.config2;

import android.content.Context;

import com.lorsania.config.BaseHostConfig;
import com.lorsania.util.NetworkUtils;

import io.topstory.news.AppContext;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;

import java.util.HashMap;

public class HostConfig extends BaseHostConfig {
    private static HostConfig instance;

    public static HostConfig getInstance() {
        if (instance == null) {
            synchronized (HostConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the shared reference; the next getInstance call builds a new object and runs the
     * base-class constructor again, while callers still holding the old object keep using it.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Set only when network was available at init, so an offline init leaves it false and a later
     * init tries again.
     */
    private boolean initialized;

    private HostConfig() {
        super(AppContext.getInstance(), EnvironmentConfig.getInstance());
    }

    public String getDefaultHost() {
        return AppContext.getInstance().getString(AppResources.string.host_prod);
    }

    private HashMap<String, String> hosts;

    @Override
    protected HashMap<String, String> getHosts() {
        // Built on first use and reused after, so a resource change is not seen until reset clears
        // the field.
        if (hosts == null) {
            Context context = AppContext.getInstance();
            // The local map shadows the field and is assigned to it only after every entry is in.
            HashMap<String, String> hosts = new HashMap<>();
            hosts.put(NewsUtil.getPromptText(), getDefaultHost()); // 默认
            hosts.put("recordInstalledHost", context.getString(AppResources.string.host_record_install));
            hosts.put("pushApiHost", context.getString(AppResources.string.host_push)); //推送
            hosts.put("activateS2SHost", context.getString(AppResources.string.host_s2s)); //S2S接口
            hosts.put("newsServiceHost", context.getString(AppResources.string.host_news)); //新闻请求
            hosts.put("pushServiceCometdHost", context.getString(AppResources.string.host_push_cometd));


            hosts.put("accountServiceHost", context.getString(AppResources.string.host_account));
            String altPrompt = NewsUtil.getPromptTextAlt();
            // If the alternate prompt text equals a key already put, for example the same text as
            // the default prompt key, the existing host stays and the feature host is not added.
            if (!hosts.containsKey(altPrompt)) {
                hosts.put(altPrompt, context.getString(AppResources.string.host_feature));
            }
            this.hosts = hosts;
        }
        return hosts;
    }

    /**
     * Drops the cached host map and the started flag, so nothing built for the old edition is
     * used again.
     */
    public void reset() {
        // Leaves the singleton in place; only this instance's cached map and start guard are
        // cleared.
        hosts = null;
        initialized = false;
    }

    public void init(Context context) {
        // The flag is set before startServices, so a second init does nothing even when
        // startServices did not start anything.
        if (!initialized && NetworkUtils.isNetworkAvailable(context)) {
            initialized = true;
            startServices(context);
        }
    }

    public void startServices(Context context) {
        // In a build where the debug flag is false, init still marks the instance started but the
        // base class is never started.
        if (context.getResources().getBoolean(AppResources.bool.debug)) {
            super.start();
        }
    }
}
