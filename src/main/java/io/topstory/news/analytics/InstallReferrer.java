/*
 * Keeps the app's install referrer in a lazily created singleton. The raw string is saved in
 * private SharedPreferences and parsed into UTM fields, a channel id and a multi-valued query map.
 * The constructor reloads and reparses any saved value, so the getters work in later launches.
 * setReferrer overwrites both the saved copy and the parsed fields.
 */
package io.topstory.news.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.URIUtil;
import com.lorsania.util.EditorCommitter;

import io.topstory.news.AppContext;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 安装时保存referrer数据作为上报依据
 */
public final class InstallReferrer {

  private static InstallReferrer instance;

  // -----------UTM 参数--------------
  private String utmSource;
  private String utmMedium;
  private String utmCampaign;
  private String utmTerm; //关键字
  private String utmContent;
  // -----------CM 参数--------------
  private String channelIdParam; // 渠道id
  // -----------Query 参数--------------
  private Map<String, List<String>> queryParams; // 参数

  private String referrer; // 推广referrer

  private final SharedPreferences preferences;

  public String getCampaign() {
    return utmCampaign;
  }

  private InstallReferrer(Context context) {
    preferences = context.getSharedPreferences("referrer_preferences", Context.MODE_PRIVATE);
    // 恢复Referrer到内存中
    if (preferences.contains("referrer")) {
      referrer = preferences.getString("referrer", null);
      parseReferrer(referrer);
    }
  }

  public static InstallReferrer getInstance() {
    if (instance == null) {
      // Created on the first call, using the context from AppContext.
      instance = new InstallReferrer(AppContext.getInstance());
    }
    return instance;
  }

  /**
   * 保存referrer
   */
  public void setReferrer(String referrer) {
    this.referrer = referrer;

    // 保存referrer参数值
    EditorCommitter.getInstance().commitEditor(preferences.edit().putString("referrer", referrer));

    // 解析referrer参数
    parseReferrer(referrer);
  }

  /**
   * The string is URL-decoded once and then appended as the query of a fixed http URL so that Uri
   * can split it. For example, "utm_campaign%3Dspring%26channel_id%3D12" yields campaign spring
   * and channel id 12. Empty input leaves the earlier fields untouched, and a parse error is only
   * printed.
   */
  private void parseReferrer(String referrerString) {
    try {
      // 解析referrer参数值
      if (!TextUtils.isEmpty(referrerString)) {
        // decode utf-8 content
        referrerString = URLDecoder.decode(referrerString, "UTF-8");

        // 来源渠道标识
        Uri referrerUri = Uri.parse("http://example?" + referrerString);
        utmSource = referrerUri.getQueryParameter("utm_source");
        utmCampaign = referrerUri.getQueryParameter("utm_campaign");
        utmMedium = referrerUri.getQueryParameter("utm_medium");
        utmTerm = referrerUri.getQueryParameter("utm_term");
        utmContent = referrerUri.getQueryParameter("utm_content");
        channelIdParam = referrerUri.getQueryParameter("channel_id");
        queryParams = URIUtil.getQueryParameters(referrerUri);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取referrer
   */
  public String getReferrer() {
    // If no referrer is in memory, it is reloaded from preferences. When nothing was saved it
    // stays null and is read again on every call.
    if (referrer == null) {
      referrer = preferences.getString("referrer", null);
      parseReferrer(referrer);
    }
    return referrer;
  }

  /**
   * 获取渠道id
   */
  public String getChannelId() {
    return channelIdParam;
  }

  /**
   * Returns the last entry of the key's value list, or null when the key is absent or nothing has
   * been parsed.
   */
  public String getQueryParam(String key) {
    String value = null;
    if (queryParams != null && queryParams.containsKey(key)) {
      List<String> values = queryParams.get(key);
      // Throws an AssertionError if the map holds a key with no values.
      checkCondition(values.size() > 0, key + ": Empty parameter list in parameter map.");
      value = values.get(values.size() - 1);
    }
    return value;
  }

  private static void checkCondition(boolean condition, String message) {
    if (!condition) {
      throw new AssertionError(message);
    }
  }

}
