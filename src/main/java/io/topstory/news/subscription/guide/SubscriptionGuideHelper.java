/*
 * Scores a reader's engagement with unsubscribed subscription-type sources and signals when a
 * source has earned a subscription prompt. Each public event method first checks canShowGuide. It
 * then records a per-news bit flag, so the same action on the same news counts once, and only
 * after that adds the event's points to the source's score. Scores, news flags and unsubscribed
 * marks live in three SharedPreferences files per edition, and clearDailyState wipes the first two
 * at most once a day. A score of 100 or more notifies the single static listener, and
 * hasReachedScore lets a view poll the same condition.
 */
package io.topstory.news.subscription.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsania.util.Log;

import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.subscription.SubscribedSourceDataManager;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;

public class SubscriptionGuideHelper {
    /**
     * Single shared listener: setting a new one replaces the previous one, and null means score
     * changes notify no one.
     */
    private static SubscriptionGuideListener listener;

    public static void setListener(SubscriptionGuideListener listener) {
        SubscriptionGuideHelper.listener = listener;
    }

    /**
     * Reading is worth 25 points, so four distinct news items read from one source reach the
     * threshold: 25, 50, 75, 100.
     */
    public static void onNewsRead(Context context, BaseSource source, News news) {
        if (canShowGuide(context, source)
                && addNewsFlag(context, news, 1)) {
            addSourceScore(context, source, 25);
        }
    }

    public static void onNewsCommented(Context context, BaseSource source, String newsKey) {
        if (canShowGuide(context, source)
                && addNewsKeyFlag(context, newsKey, 16)) {
            addSourceScore(context, source, 5);
        }
    }

    public static void onNewsShared(Context context, BaseSource source, News news) {
        if (canShowGuide(context, source)
                && addNewsFlag(context, news, 256)) {
            addSourceScore(context, source, 10);
        }
    }

    public static void onNewsSaved(Context context, BaseSource source, News news) {
        if (canShowGuide(context, source)
                && addNewsFlag(context, news, 4096)) {
            addSourceScore(context, source, 10);
        }
    }

    /**
     * The guide applies only to subscription-type sources that are not subscribed and were not
     * marked unsubscribed. It also requires SubscriptionLimit.isLimitReached to return false.
     */
    private static boolean canShowGuide(Context context, BaseSource source) {
        // Checks run left to right and stop at the first false, so a null source never reaches the
        // preference or database lookups.
        return source != null
                && source.getSrcType() == SourceType.SUBSCRIPTION.getValue()
                && !isSourceUnsubscribed(context, source)
                && !SubscriptionLimit.isLimitReached(context)
                && !NewsDbManager.getInstance().isSubscribed(context, source);
    }

    private static boolean addNewsFlag(Context context, News news, int flag) {
        return addNewsKeyFlag(context, getNewsKey(news), flag);
    }

    /**
     * Returns true only when the flag adds a new bit. With savedFlag 17 (read plus commented) and
     * flag 1, flag & ~savedFlag is 0 and nothing is written. With flag 256 the stored value
     * becomes 273.
     */
    private static boolean addNewsKeyFlag(Context context, String newsKey, int flag) {
        boolean added = false;

        SharedPreferences prefs = getNewsFlagPrefs(context);
        int savedFlag = prefs.getInt(newsKey, 0);
        if ((flag & ~savedFlag) == 0) {
            Log.d("SubscriptionGuideHelper", "addNewsFlag newsKey=%s, flag=%s already exist", newsKey, flag);
        } else {
            prefs.edit().putInt(newsKey, savedFlag | flag).commit();
            Log.d("SubscriptionGuideHelper", "addNewsFlag newsKey=%s, flag=%s added", newsKey, flag);
            added = true;
        }

        return added;
    }

    /**
     * Read-modify-write on the score file; the sum is not capped, so repeated events keep raising
     * it past 100.
     */
    private static void addSourceScore(Context context, BaseSource source, int score) {
        SharedPreferences prefs = getScorePrefs(context);
        String sourceKey = getSourceKey(source);

        int oldScore = prefs.getInt(sourceKey, 0);
        int newScore = oldScore + score;

        prefs.edit().putInt(sourceKey, newScore).commit();

        Log.d("SubscriptionGuideHelper", "addSourceScore sourceKey=%s, oldScore=%s, newScore=%s", sourceKey, oldScore, newScore);

        // Fires on every award that leaves the score at or above 100, not only the one that
        // crosses it, so scores of 100 and then 125 both notify.
        if (newScore >= 100 && listener != null) {
            listener.onGuideReady();
        }
    }

    /**
     * Stores 1 under the source key, which makes canShowGuide reject the source from then on;
     * clearDailyState does not touch this file.
     */
    public static void setSourceUnsubscribed(Context context, BaseSource source) {
        SharedPreferences prefs = getSourceFlagPrefs(context);
        String sourceKey = getSourceKey(source);

        Log.d("SubscriptionGuideHelper", "setSourceUnsubscribed sourceKey=%s", sourceKey);
        prefs.edit().putInt(sourceKey, 1).commit();
    }

    private static boolean isSourceUnsubscribed(Context context, BaseSource source) {
        return getSourceFlagPrefs(context).getInt(getSourceKey(source), 0) == 1;
    }

    public static void clearDailyState(Context context) {
        SharedPreferences prefs = getScorePrefs(context);
        long lastClearTime = prefs.getLong("last_clear_time", 0);
        long now = System.currentTimeMillis();
        // Resets only when more than 24 hours have passed; a missing timestamp reads as 0, so the
        // first call always clears.
        if (now - lastClearTime > 86400000) {
            Log.d("SubscriptionGuideHelper", "clear score and news flag");
            // SharedPreferences applies clear() before the puts of the same editor, so the new
            // timestamp survives the wipe.
            prefs.edit().clear().putLong("last_clear_time", now).commit();
            getNewsFlagPrefs(context).edit().clear().commit();
        }
    }

    public static boolean hasReachedScore(Context context, BaseSource source) {
        return canShowGuide(context, source)
                && getScorePrefs(context).getInt(getSourceKey(source), 0) >= 100;
    }

    /**
     * Each file name ends in the current edition, so every edition keeps its own flags and scores.
     */
    private static SharedPreferences getNewsFlagPrefs(Context context) {
        return context.getSharedPreferences("subscription_guide_news_flag_" + AppSettings.getInstance().getEdition(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSourceFlagPrefs(Context context) {
        return context.getSharedPreferences("subscription_guide_source_flag_" + AppSettings.getInstance().getEdition(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences getScorePrefs(Context context) {
        return context.getSharedPreferences("subscription_guide_score_" + AppSettings.getInstance().getEdition(), Context.MODE_PRIVATE);
    }

    private static String getNewsKey(News news) {
        return String.valueOf(news.getNewsId());
    }

    private static String getSourceKey(BaseSource source) {
        return String.valueOf(SubscribedSourceDataManager.getSourceKey(source));
    }
}
