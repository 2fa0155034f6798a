/*
 * Decides when to show a rating prompt at the bottom of a container and tracks its history in
 * default shared preferences. showIn adds the prompt when needsToShow finds it requested and not
 * yet marked as showed. markShown then clears the request, sets the showed flag and bumps the show
 * count. Within the limit it schedules a reset time; past the limit it hands off to
 * UserNoticeHelper. showIfDue later clears the showed flag once that time passes, if the count is
 * within the limit and OK was never clicked.
 */
package io.topstory.news.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsania.util.EditorCommitter;

import io.topstory.news.AppContext;
import io.topstory.news.resources.AppResources;
import io.topstory.news.view.GooglePlayRateView;

import java.util.Calendar;
import java.util.Date;

public class RateHelper {
    private Context context;
    private GooglePlayRateView rateView;
    /**
     * Whether this instance last added the prompt, so a later showIn that finds nothing due
     * removes and hides it once.
     */
    private boolean shown;
    private boolean visible;

    public RateHelper(Context context) {
        this.context = context;
        this.shown = false;
    }

    public void showIn(ViewGroup container) {
        if (needsToShow()) {
            markShown();
            shown = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            GooglePlayRateView rateView = getRateView();
            // Detached from any previous parent first, because the same cached view is reused
            // across calls and an Android view can have only one parent.
            UserNoticeHelper.removeFromParent(rateView);
            container.addView(rateView, params);
            rateView.show(true);
            TrackHelper.trackRateGuideShow();
            // The count passed here already includes this showing, since markShown ran above.
            TrackUtil.trackRateGuide("show", "show", getShowedCount());
        } else {
            if (shown) {
                shown = false;
                GooglePlayRateView rateView = getRateView();
                UserNoticeHelper.removeFromParent(rateView);
                rateView.setVisibility(View.GONE);
            }
        }
    }

    private GooglePlayRateView getRateView() {
        if (rateView == null) {
            rateView = new GooglePlayRateView(context);
        }
        return rateView;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Lets the rate prompt show again once its reset time has passed.
    public static void showIfDue() {
        int count = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).getInt("rate_helper_showed_count", 0);
        // A count of 0 means the prompt was never shown, so nothing is cleared before the first
        // showing.
        if (isWithinLimit(count) && isResetDue() && !isOkClicked()) {
            clearShowed();
        }
    }

    static boolean isOkClicked() {
        return PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).getBoolean("rate_helper_ok_clicked", false);
    }

    public static void markOkClicked() {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).edit().putBoolean("rate_helper_ok_clicked", true));
    }

    private static boolean isResetDue() {
        Date today = Calendar.getInstance().getTime();

        // With no stored reset time, the default is read after today was taken, so
        // today.after(...) is false and a missing time counts as not yet due.
        Date resetTime = new Date(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance())
                .getLong("rate_helper_next_reset_time",
                        Calendar.getInstance().getTimeInMillis()));
        return today.after(resetTime);
    }

    public static boolean isWithinLimit(int count) {
        // Counts from 1 up to one below the rate_helper_max_show_count resource qualify. For
        // example, with a max of 3, counts 1 and 2 pass, while 0 and 3 do not.
        return count > 0 && count < getMaxShowCount();
    }

    private static void clearShowed() {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).edit().putBoolean("rate_helper_showed", false));
    }

    private static int getMaxShowCount() {
        return AppContext.getInstance().getResources()
                .getInteger(AppResources.integer.rate_helper_max_show_count);
    }

    public static void markShown() {
        // Clears the request first, so showIn will not show again, even after showIfDue clears the
        // showed flag, until setNeedToShow(true) is called.
        setNeedToShow(false);
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).edit().putBoolean("rate_helper_showed", true));
        int count = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).getInt("rate_helper_showed_count", 0);
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).edit().putInt("rate_helper_showed_count", count + 1));
        // Tests the new count. Within the limit a next reset time is stored; otherwise none is
        // scheduled, and showIfDue will not clear the showed flag again.
        if (isWithinLimit(count + 1)) {
            EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                    AppContext.getInstance()).edit()
                    .putLong("rate_helper_next_reset_time",
                            computeNextReset(count + 1).getTimeInMillis()));
        } else {
            UserNoticeHelper.setNoticeHelperTypeAndTime(10);
        }
    }

    private static Calendar computeNextReset(int count) {
        // For example, the first showing (count 1) gives midnight three days ahead and any later
        // count gives four days. Hour, minute and second are zeroed, but milliseconds are left as
        // they were.
        Calendar result = (Calendar) Calendar.getInstance().clone();
        result.add(Calendar.DAY_OF_YEAR, daysUntilReset(count));
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        return result;
    }

    private static int daysUntilReset(int count) {
        return 1 == count ? 3 : 4;
    }

    public static boolean needsToShow() {
        return !PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getBoolean("rate_helper_showed", false) && PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).getBoolean("need_to_show_rate_helper", false);
    }

    public static int getShowedCount() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getInt("rate_helper_showed_count", 0);
    }

    public static void setNeedToShow(boolean value) {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(
                AppContext.getInstance()).edit().putBoolean("need_to_show_rate_helper", value));
    }
}
