package com.talsalin;

import android.content.Context;
import android.text.TextUtils;

import com.analytics.util.Logger;

/**
 * 统计的一些配置信息
 *
 */
public class UserConfig {

    // Application Id标识
    private String appId = "";
    // 渠道标识(默认unknown)
    private String channel = "unknown";
    // 会话时间间隔(毫秒)
    private long sessionInterval = 60 * 1000;

    public UserConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * 获取用户应用的APPID
     *
     * @return
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * 获取应用的渠道标识
     *
     * @return
     */
    public String getChannel() {
        return this.channel;
    }

    /**
     * 设置会话的时间间隔(30秒至5分钟)
     *
     * @param interval
     */
    public void setSessionInterval(long interval) {
        // Both bounds are exclusive. A value of 30000 or 300000, or anything outside that range,
        // is ignored and the previous value (60000 by default) stays.
        if (30000L < interval
                && interval < 300000L) {
            this.sessionInterval = interval;
        }
    }

    /**
     * 获取应用配置的有效会话时间间隔
     *
     * @return
     */
    public long getSessionInterval() {
        return this.sessionInterval;
    }

    /**
     * 从应用的Manifest文件中获取配置信息
     *
     * @param context
     * @return
     */
    public static UserConfig fromManifest(Context context) {
        // 读取配置的AppID，Channel，SessionInterval
        String strAppId = ApkUtil.getMetaDataString(context, "com.belugaboost.analytics.TALSALIN_APPID");
        String strChannel = ApkUtil.getMetaDataString(context, "com.belugaboost.analytics.TALSALIN_CHANNEL");
        String strInterval = ApkUtil.getMetaDataString(context, "com.belugaboost.analytics.TALSALIN_SESSION_INTERVAL");

        // 依据配置生成一个配置实例
        UserConfig config = null;
        try {
            if (!TextUtils.isEmpty(strAppId)) {
                // A config is built only when an app id is present. A missing channel comes back
                // as "", which replaces the "unknown" default.
                config = new UserConfig(strAppId, strChannel);
                // getMetaDataString returns "" rather than null, so an absent interval reaches
                // parseLong and throws. The config is already assigned by then, so it is returned
                // with the default interval.
                if (strInterval != null) {
                    config.setSessionInterval(Long.parseLong(strInterval));
                }
            }
        } catch (Exception ex) {
            Logger.error("UserConfig", ex.getMessage());
        }
        return config;
    }
}
