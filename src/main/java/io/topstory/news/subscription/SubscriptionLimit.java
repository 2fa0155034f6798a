/*
 * Enforces a per-edition cap on subscribed sources, stored in default SharedPreferences, and
 * guides the user through up to three unlock steps that each raise it. enforceLimit is the gate
 * before adding a source: below the cap it returns false; at the cap it shows the next unlock
 * dialog, or a toast once three unlocks are used. Each completed unlock ends in onSourceAdded,
 * which sets the cap to the current count plus five, increments the unlock count and shows a
 * NoticeDialog.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorsania.util.TaskRunner;

import io.topstory.news.account.AccountManager2;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class SubscriptionLimit {

    /**
     * True only when both the cap is hit and no unlock step remains.
     */
    public static boolean isLimitReached(Context context) {
        return isSourceLimitReached(context) && isUnlockLimitReached(context);
    }

    /**
     * Returns true whenever the caller must not add a source now, whether an unlock dialog or the
     * toast was shown.
     */
    public static boolean enforceLimit(Activity activity) {
        if (isSourceLimitReached(activity)) {
            if (isUnlockLimitReached(activity)) {
                TaskRunner.showToast(activity, R.string.subscription_cannot_add_more);
                TrackHelper.trackCannotAddMore();
                TrackUtil.trackSubscription("show_cannot_add_more", null);
            } else {
                unlockByStep(activity);
            }
            return true;
        }
        return false;
    }

    public static void onSourceAdded(Context context) {
        int subscriptionCount = NewsDbManager.getInstance().getSubscriptionCount(context);
        // Example: with 12 subscriptions the cap becomes 17, so five more sources fit before the
        // next unlock.
        int maxCount = subscriptionCount + 5;
        setMaxSourceCount(context, maxCount);

        incrementUnlockCount(context);
        showNoticeDialog(context);
    }

    private static boolean isSourceLimitReached(Context context) {
        return NewsDbManager.getInstance().getSubscriptionCount(context) >= getMaxSourceCount(context);
    }

    private static boolean isUnlockLimitReached(Context context) {
        // Unlock counts 0, 1 and 2 map to the three steps in unlockByStep; from 3 on, only the
        // toast is shown.
        return getUnlockCount(context) >= 3;
    }

    private static int getMaxSourceCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String editionCode = AppSettings.getInstance().getEdition();
        // Keys carry the edition code, so each edition keeps its own cap and unlock count; before
        // any unlock the cap is 12.
        return preferences.getInt("subscription_source_max_count_" + editionCode, 12);
    }

    private static void setMaxSourceCount(Context context, int count) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String editionCode = AppSettings.getInstance().getEdition();
        // commit() writes synchronously, so a check that follows immediately sees the new cap.
        preferences.edit().putInt("subscription_source_max_count_" + editionCode, count).commit();
    }

    private static int getUnlockCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String editionCode = AppSettings.getInstance().getEdition();
        return preferences.getInt("subscription_unlock_count_" + editionCode, 0);
    }

    private static void incrementUnlockCount(Context context) {
        // Read-modify-write over two separate preference accesses.
        int count = getUnlockCount(context);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String editionCode = AppSettings.getInstance().getEdition();
        preferences.edit().putInt("subscription_unlock_count_" + editionCode, count + 1).commit();
    }

    private static void showFeedbackDialog(Activity activity) {
        int iconId = R.drawable.ic_subscription_lock_feedback;
        int titleId = R.string.subscription_congrats;
        int messageId = R.string.subscription_limit_message_feedback;
        int actionId = R.string.subscription_send_feedback;

        FeedbackDialog dialog = new FeedbackDialog(activity, iconId, titleId, messageId, actionId, activity);
        dialog.show();
    }

    private static void showLoginDialog(Activity activity) {
        int iconId = R.drawable.ic_subscription_lock_login;
        int titleId = R.string.subscription_congrats;
        int messageId = R.string.subscription_limit_message_login;
        int actionId = R.string.subscription_limit_action_login;

        LoginDialog dialog = new LoginDialog(activity, iconId, titleId, messageId, actionId, activity);
        dialog.show();
    }

    private static void showNoticeDialog(Context context) {
        int iconId = R.drawable.ic_subscription_lock_congrats;
        int titleId = R.string.subscription_limit_notice_title;
        int messageId = R.string.subscription_limit_notice_message;
        int actionId = R.string.subscription_limit_action_ok;

        NoticeDialog dialog = new NoticeDialog(context, iconId, titleId, messageId, actionId);
        dialog.show();
    }

    private static void unlockByStep(Activity activity) {
        // Cases fall through on purpose: an unavailable step is counted as used and the next case
        // runs. Example: at count 0 with no way to send feedback and an account present, the count
        // goes 0→1→2 and the social dialog is shown.
        switch (getUnlockCount(activity)) {
            case 0:
                if (ShareHelper.canSendFeedback(activity)) {
                    showFeedbackDialog(activity);
                    TrackUtil.trackSubscription("add_limit_lock_feedback", "show");
                    break;
                }
                // step not available: skip it and go on to the next one
                incrementUnlockCount(activity);
            case 1:
                // The login step is offered only when no account is signed in.
                if (AccountManager2.getInstance().getAccount() == null) {
                    showLoginDialog(activity);
                    TrackUtil.trackSubscription("add_limit_lock_login", "show");
                    break;
                }
                incrementUnlockCount(activity);
            // The last step has no availability check, so it is always shown once reached.
            case 2:
                SocialLoginDialog dialog = new SocialLoginDialog(activity);
                dialog.show();
                TrackUtil.trackSubscription("add_limit_lock_follow", "show");
                break;
            // Unreachable from enforceLimit, which calls this only while the count is below 3.
            default:
                break;
        }
    }

}
