/*
 * Decides when the share-the-app tip appears and keeps its state in default shared preferences. A
 * tip shows only while a need flag is set and a showed flag is clear. Showing it sets the showed
 * flag, clears the need flag and counts the showing. After the first or second showing a reset
 * time at a later midnight is stored, and showIfNeeded clears the showed flag once that time
 * passes unless the user has already shared the app. After the third showing, or once recordChoice
 * has marked the user as shared, the showed flag is no longer cleared.
 */
package io.topstory.news.share;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserNoticeHelper;
import io.topstory.news.view.NoticeShareAppView;

import java.util.Calendar;
import java.util.Date;

public class ShareAppNoticeHelper {

    private NoticeShareAppView noticeView;

    /**
     * True only between a showing and the next call that hides it. This way showOrHide removes the
     * view once and does not touch a tip it never added.
     */
    private boolean shownInSession;

    private Context context;

    private boolean enabled;

    public ShareAppNoticeHelper(Context context) {
        this.context = context;
    }

    public void showOrHide(ViewGroup parent) {
        Log.d("NoticeShareAppHelper", "showOrHide");

        // markShown runs before the view is attached, so the flags are committed as soon as the
        // tip is chosen. A later call in the same session then finds shouldShow false and takes
        // the hide branch.
        if (shouldShow()) {
            Log.d("NoticeShareAppHelper", "show");
            markShown();
            shownInSession = true;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // should remove old one from parent.
            NoticeShareAppView shareAppView = getOrCreateView();
            UserNoticeHelper.removeFromParent(shareAppView);
            // Uses FrameLayout params with bottom gravity: full width, height wrapping the
            // content.
            parent.addView(shareAppView, layoutParams);
            shareAppView.setShowing(true);
            shareAppView.show();
        } else if (shownInSession) {
            shownInSession = false;

            NoticeShareAppView shareAppView = getOrCreateView();
            UserNoticeHelper.removeFromParent(shareAppView);
            shareAppView.setVisibility(View.GONE);

        }
    }

    /**
     * One view per helper, created on first use and reused for every later show and hide.
     */
    private NoticeShareAppView getOrCreateView() {
        if (null == noticeView) {
            noticeView = new NoticeShareAppView(context);
        }
        return noticeView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Clears the 'showed' flag once the next reset time has passed, so the tip can show again.
     */
    public static void showIfNeeded() {

        // Worked case: a first showing on day D sets the count to 1 and a reset at midnight of
        // D+3. Once that passes, and the user has not shared, this clears the showed flag, so the
        // tip can appear again when the need flag is next set.
        int showedNum = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getInt("share_helper_showed_count", 0);

        // Do NOT reset 'showed' flag if user has shared app already.
        if (isShowCountValid(showedNum) && isNextResetDue() && !hasUserShared()) {
            clearShowedFlag();
        }
    }

    private static boolean isNextResetDue() {

        // When no reset time is stored, the default is read after the current time, so the current
        // time is not after it and the result is false.
        return Calendar.getInstance()
                .getTime()
                .after(new Date(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                    .getLong("share_helper_next_reset_time", Calendar.getInstance().getTimeInMillis())));
    }

    private static boolean isShowCountValid(int showedNum) {
        // Counts 1 and 2 qualify. 0 means the tip was never shown, and 3 or more ends the reset
        // cycle.
        return showedNum > 0 && showedNum < 3;
    }

    private static void clearShowedFlag() {
        EditorCommitter.getInstance()
                .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                        .edit()
                        .putBoolean("share_helper_showed",
                                false));
    }

    public static void markShown() {
        // Clearing the need flag first keeps shouldShow false even after the showed flag is later
        // cleared, until setNeedToShow(true) is called again.
        setNeedToShow(false);

        // mark shown
        EditorCommitter.getInstance()
                .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                        .edit()
                        .putBoolean("share_helper_showed",
                                true));
        int showedNum = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getInt("share_helper_showed_count", 0);

        // The pre-increment stores and then tests the new count, so a first showing writes 1 and
        // schedules a three-day reset.
        EditorCommitter.getInstance()
                .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                        .edit()
                        .putInt("share_helper_showed_count",
                                ++showedNum));

        if (isShowCountValid(showedNum)) {
            // set next_reset_time
            Calendar nextResetCalendar = nextResetCalendar(showedNum);
            EditorCommitter.getInstance()
                    .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                            .edit()
                            .putLong("share_helper_next_reset_time",
                                    nextResetCalendar.getTimeInMillis()));
        } else {
            // shown three times or more
            UserNoticeHelper.setNoticeHelperTypeAndTime(11);
        }
    }

    /**
     * @param where name of share entry
     */
    public static void recordChoice(String where) {
        if (!TextUtils.isEmpty(where)) {
            TrackUtil.trackShare("share_guide_choose", where);
        }

        // Marking the user as shared stops showIfNeeded from clearing the showed flag again. The
        // notice helper then gets the same value 11 that markShown passes after the third showing.
        ShareAppNoticeHelper.markUserShared();

        UserNoticeHelper.setNoticeHelperTypeAndTime(11);
    }

    public static boolean hasUserShared() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getBoolean("share_helper_user_shared_app", false);
    }

    private static void markUserShared() {
        EditorCommitter.getInstance()
                .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                        .edit()
                        .putBoolean("share_helper_user_shared_app", true));
    }

    private static Calendar nextResetCalendar(int showedNum) {
        // Example: called at 15:30 with a count of 2, it moves four days ahead and zeroes hour,
        // minute and second, giving the start of that fourth day.
        Calendar date = (Calendar) Calendar.getInstance().clone();
        // shown once -> next 3 days, otherwise -> next 4 days
        date.add(Calendar.DAY_OF_YEAR, daysUntilReset(showedNum));
        // normalize to midnight.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        return date;
    }

    private static int daysUntilReset(int showedNum) {
        return 1 == showedNum ? 3 : 4;
    }

    /**
     * Whether the share tip is requested and has not been shown yet.
     */
    public static boolean shouldShow() {
        final boolean shareShowed = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getBoolean("share_helper_showed", false);
        // Reads the need flag only when the showed flag is false, so a tip that was already shown
        // outranks a pending request.
        return shareShowed ? false : PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getBoolean("need_to_show_share_helper", false);
    }

    public static void setNeedToShow(boolean need) {
        Log.d("NoticeShareAppHelper", "setNeedToShowShareHelper");
        // The flag set here is read by shouldShow and cleared again by markShown.
        EditorCommitter.getInstance()
                .commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                        .edit()
                        .putBoolean("need_to_show_share_helper", need));
    }

}
