/*
 * Sends a one-time activation report, guarded by a boolean in the activation preferences file.
 * activate checks the flag, sets it, and then starts a PromotionActivationTask carrying
 * AppTracker's client id. activateDelayed only schedules activate on TaskRunner after the given
 * delay.
 */
package io.topstory.news.util;

import android.content.Context;

import com.lorsania.util.TaskRunner;

import io.topstory.news.analytics.PromotionActivationTask;

/**
 * Reports the install to the activation server once, with the channel AppTracker holds.
 */
public class ActivationManager {
    private static final String PREFS_NAME = "activation";
    private static final String KEY_ACTIVATED = "activated";

    private static ActivationManager instance;

    public static synchronized ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager();
        }
        return instance;
    }

    private ActivationManager() {
    }

    public void activate(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACTIVATED, false)) {
            return;
        }
        // The flag is written before the task starts, so a second call, even one made while this
        // report is still running, returns early at the check above.
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ACTIVATED, true).apply();
        new PromotionActivationTask(AppTracker.getInstance().getClientId(appContext)).execute();
    }

    public void activateDelayed(final Context context, long delayMillis) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                activate(context);
            }
        }, delayMillis);
    }
}
