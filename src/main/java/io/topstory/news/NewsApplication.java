/*
 * Sets up the process and keeps two counters of activity lifecycle events for the rest of the app.
 * AppContext is set in attachBaseContext, before anything else runs. onCreate registers this
 * object for activity callbacks and then sets up statistics and push. Static getters read the
 * counters, and the analytics tracker is created lazily on first request.
 */
package io.topstory.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.StatsHelper;
import io.topstory.now.R;

/**
 * The app's process: sets up the application context and statistics, and keeps count of the
 * activities that are alive and of those on screen.
 */
public class NewsApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Created minus destroyed activities, so it stays above zero while any activity instance
     * exists, even one in the background.
     */
    private static int activityCount;
    /**
     * Started minus stopped activities. It is above zero while at least one activity is between
     * onStart and onStop.
     */
    private static int startedCount;
    private static Tracker tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Content providers start before onCreate and already read the app context.
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity exists, so each created and started event is counted and
        // the counters start at zero.
        registerActivityLifecycleCallbacks(this);
        StatsHelper.getInstance();
        ParsePushUtil.initPush(this);
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Switching between two of the app's activities keeps this true, because the new activity
     * starts before the old one stops.
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    public static boolean isInForeground() {
        return isForeground();
    }

    public static boolean isAppInForeground() {
        return isForeground();
    }

    /**
     * Synchronized so concurrent first calls create only one tracker. It needs AppContext, which
     * attachBaseContext has already set.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(AppContext.getInstance()).newTracker(
                    AppContext.getInstance().getString(R.string.ga_trackingId));
        }
        return tracker;
    }

    public static void onMainActivityCreated(Activity activity) {
        // Nothing process-wide waits for the main screen yet.
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counter updates happen in framework lifecycle callbacks on the main thread, so the
        // increments and decrements do not interleave.
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }
}
