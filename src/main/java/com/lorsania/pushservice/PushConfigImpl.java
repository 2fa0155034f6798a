/*
 * Supplies the push connection's configuration. The server URL and device ID come from
 * PushManager's config, and the channel lists come from a map filled in the constructor. Each
 * message channel maps to the channel used to affirm it, and the handshake channel also receives
 * device and version parameters.
 */
package com.lorsania.pushservice;

import android.content.Context;

import com.lorsania.annotation.KeepAll;
import com.lorsania.name_service2.PushManager;
import com.lorsania.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@KeepAll
public class PushConfigImpl implements PushConfig {

  /**
   * Maps each message channel to its affirm channel; its key set serves as the list of message
   * channels.
   */
  private HashMap<String, String> mMessageAffrimChannelIdMap = new HashMap<String, String>();

  public static final String CHANNEL_HANDSHAKE = "/meta/handshake";
  public static final String CHANNEL_PUSH = "/service/news/push";
  public static final String CHANNEL_AFFIRM = "/service/news/affirm";

  private static final String TAG_DEVICE_ID = "device_id";
  private static final String TAG_VERSION = "version";

  // platform_region_appversion_supportversion
  private static final String VERSION_FORMAT = "%s_%s_%s_%s";
  private static final String PLATFORM = "android";
  private static final String REGION = "en";
  private static final int SUPPORT_VERSION = 2;

  public PushConfigImpl() {
    // Both message channels are affirmed on the same channel.
    mMessageAffrimChannelIdMap.put(CHANNEL_HANDSHAKE, CHANNEL_AFFIRM);
    mMessageAffrimChannelIdMap.put(CHANNEL_PUSH, CHANNEL_AFFIRM);
  }

  @Override
  public boolean isDebug() {
    return false;
  }

  /**
   * Only the handshake channel gets parameters; any other channel yields an empty map.
   */
  @Override
  public Map<String, Object> getParams(Context context, String channelId) {
    Map<String, Object> params = new HashMap<String, Object>();
    if (CHANNEL_HANDSHAKE.equals(channelId)) {
      // add params.
      params.put(TAG_DEVICE_ID, getDeviceId(context));
      params.put(TAG_VERSION, getVersion(context));
    }

    return params;
  }

  @Override
  public String getDeviceId(Context context) {
    return PushManager.getConfig(context).getClientId();
  }

  /**
   * Returns null for a channel that is not in the map.
   */
  @Override
  public String getAffrimChannelId(String channelId) {
    return mMessageAffrimChannelIdMap.get(channelId);
  }

  @Override
  public String getPushServerUrl() {
    return PushManager.getConfig(PushServiceHolder.getContext())
        .getPushServiceCometdUrl();
  }

  /**
   * Returns the map's live key set view rather than a copy, so later changes to the map show
   * through it.
   */
  @Override
  public Set<String> getMessageChannelIds() {
    return mMessageAffrimChannelIdMap.keySet();
  }

  /**
   * With a versionCode of 57, this gives "android_en_57_2".
   */
  private static String getVersion(Context context) {
    //APP Version
    int appVerCode = PackageUtils.getPackageInfo(context, context.getPackageName()).versionCode;
    // platform_region_appversion_supportversion
    return String.format(VERSION_FORMAT, PLATFORM, REGION, appVerCode,
        SUPPORT_VERSION);
  }

}
