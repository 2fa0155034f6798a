/*
 * Wraps FlurryAgent session and event calls behind one static switch. When cloud testing is
 * enabled in LocalizationConfig, sessions are skipped and events are only written to the debug
 * log.
 */
package io.topstory.news.analytics;

import android.content.Context;

import com.lorsania.util.Log;
import com.flurry.android.FlurryAgent;

import io.topstory.news.util.LocalizationConfig;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker {
  /**
   * This is read once when the class loads, so later changes to the cloud-test setting have no
   * effect in the running process.
   */
  private static boolean disabled = LocalizationConfig.getInstance().isCloudTestEnabled();

  /**
   * Sends value under the single key "label".
   */
  public static void logEvent(String action, String value) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("label", value);
    logEventWithParams(action, params);
  }

  /**
   * Starts a new Flurry session.
   * 
   * @see FlurryAgent#onStartSession(Context)
   */
  public static void startSession(Context context) {
    if (!disabled) {
      FlurryAgent.onStartSession(context);
    }
  }

  /**
   * Ends a Flurry session.
   * 
   * @see FlurryAgent#onEndSession(Context)
   */
  public static void endSession(Context context) {
    if (!disabled) {
      FlurryAgent.onEndSession(context);
    }
  }

  /**
   * Builds a debug string such as {label:x;} for the log, listing entries in the map's iteration
   * order.
   */
  private static String formatParams(Map<String, String> params) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    for (Map.Entry<String, String> item : params.entrySet()) {
      builder.append(item.getKey()).append(":").append(item.getValue()).append(";");
    }
    builder.append("}");
    return  builder.toString();
  }

  private static void logEventWithParams(String action, Map<String, String> params) {
    Log.d("FlurryTrack", "action:%s, value:%s", action, formatParams(params));
    if (!disabled) {
      FlurryAgent.logEvent(action, params);
    }
  }

}
