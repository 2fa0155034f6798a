/*
 * Wraps TalsalinAnalytics in a lazily built singleton that configures and starts the library once,
 * then forwards events and session resume and pause to it. The first getInstance call reads the
 * tracking channel from resources and the client id from AppEnvironment. It then sets config,
 * enabled state, host index and an optional debug flag, and initializes the library with a session
 * timeout of 180000. The static trackEvent and trackEventNoKey go through getInstance, so tracking
 * an event also triggers setup if needed. onResume and onPause defer by eight seconds when setup
 * has not happened yet.
 */
package io.topstory.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.talsalin.TalsalinAnalytics;
import com.talsalin.UserConfig;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.now.R;

public class StatsHelper {
    private static StatsHelper instance;

    /**
     * Synchronized so that concurrent first callers build only one instance and initialize the
     * library only once.
     */
    public synchronized static StatsHelper getInstance() {
        if (instance == null) {
            Context context = AppContext.getInstance();
            instance = new StatsHelper(context, getTrackingChannel(context), 1, AppEnvironment.getInstance().getClientId(),
                    180000, 0, null, null);
        }
        return instance;
    }

    private StatsHelper(Context context, String clientId, int hostIndex, String channel, int sessionTrackingTimeOut,
                        int flushInterval, String appVersion, String belPlatform) {
        Log.d("belugatest","channel: %s", channel);
        TalsalinAnalytics.setConfig(new UserConfig(clientId, channel));
        TalsalinAnalytics.setEnabled(true);
        TalsalinAnalytics.setHostIndex(hostIndex);
        try {
            // The key's text must read true, ignoring case and surrounding spaces, to turn debug
            // mode on; any other text turns it off. Any failure to read or parse it leaves the
            // library's setting untouched.
            boolean isDebugMode = Boolean.valueOf(IOUtilities.readText(context, "talsalin_debug_key").trim()).booleanValue();
            TalsalinAnalytics.setDebugMode(isDebugMode);
        } catch (Throwable e) {
            // 读取调试开关失败时忽略
        }
        // init runs only after config, the enabled flag, host index and debug mode are set.
        TalsalinAnalytics.init(context, sessionTrackingTimeOut);
        TalsalinAnalytics.getInstance().onCreate(context);
    }

    public static String getTrackingChannel(Context context) {
        return context.getString(R.string.tracking_channel);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    private static boolean isEnabled() {
        return true;
    }


    private void sendEvent(String trackingId, String category, String action, String label, int value,
                           EventPriority priority, boolean md5Label) {
        // Only Critical events reach the library; Normal events are dropped without logging.
        if (priority == EventPriority.Critical) {
            if (md5Label) {
                // The label is replaced by its StringUtils.digestUrl digest before it is logged
                // and sent.
                label = StringUtils.digestUrl(label);
            }
            Log.d("belugatest",String.format("category: %s, action: %s, label: %s, value: %d", category, action, label, value));
            // A null or empty trackingId goes to the default analytics instance; any other value
            // goes to the instance registered for that key.
            if (TextUtils.isEmpty(trackingId)) {
                TalsalinAnalytics.getInstance().trackEvent(category, action, label, value);
            } else {
                TalsalinAnalytics.getInstanceByKey(trackingId).trackEvent(category, action, label, value);
            }
        }
    }

    final void resumeSession(Context context) {
        TalsalinAnalytics.getInstance().onResume(context);
    }

    final void pauseSession(Context context) {
        TalsalinAnalytics.getInstance().onPause(context);
    }

    static void trackEventNoKey(String category, String action, String label, int value, EventPriority priority,
                                boolean md5Label) {
        trackEvent(null, category, action, label, value, priority, md5Label);
    }

    static void trackEvent(String trackingId, String category, String action, String label, int value,
                           EventPriority priority, boolean md5Label) {
        if (isEnabled()) {
            getInstance().sendEvent(trackingId, category, action, label, value, priority, md5Label);
        }
    }

    public static void onResume(final Context context) {
        if (isEnabled()) {
            // isInitialized only checks whether getInstance has run. When it has not, the delayed
            // task calls getInstance, which builds the instance at that point.
            if (isInitialized()) {
                getInstance().resumeSession(context);
            } else {
                //如果初始化没有完成，延迟一段时间再执行
                TaskRunner.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().resumeSession(context);
                    }
                }, 8000);
            }
        }
    }

    public static void onPause(final Context context) {
        if (isEnabled()) {
            if (isInitialized()) {
                getInstance().pauseSession(context);
            } else {
                TaskRunner.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().pauseSession(context);
                    }
                }, 8000);
            }
        }
    }
}
