/*
 * Chooses whether RateHelper (type 1) or ShareAppNoticeHelper (type 2) is shown, keeping that
 * choice in the default preferences. An order type set through setNoticeOrderType turns the logic
 * on and gives the preferred helper. getUserNoticeHelperType resolves the stored helper type: it
 * turns the waiting values 10 and 11 into 2 and 1 once a saved day boundary has passed.
 * showNoticeHelper acts on the resolved type, and saveChangeTypeTime stores the boundary three
 * days ahead.
 */
package io.topstory.news.util;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.share.ShareAppNoticeHelper;

import java.util.Calendar;
import java.util.Date;

public class UserNoticeHelper {
    public static void setUserNoticeHelperType(int type) {
        Log.d("ShareAppAndGoogleRateHelper", "setUserNoticeHelperType type: %s", type);
        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .edit()
                .putInt("user_notice_helper_type", type)
                .commit();
    }

    /**
     * Same day-start arithmetic as DayGapChecker: shift by dayGap days, then set the hour, minute
     * and second to zero.
     */
    private static Calendar getDayStartCalendar(int dayGap) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.add(Calendar.DAY_OF_YEAR, dayGap);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    /**
     * Detaches a view from its parent when it has one; a null view, or a view with no parent, is
     * left as it is.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    public static int getUserNoticeHelperType() {
        int type = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getInt("user_notice_order_type", 0);
        // An order type of 0, which is also the default, returns 0 and leaves the stored helper
        // type untouched.
        if (type == 0) {
            return 0;
        }

        int helperType = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getInt("user_notice_helper_type", 0);
        Log.d("ShareAppAndGoogleRateHelper", "getUserNoticeHelperType start: %s", helperType);
        // When no helper has been chosen: a rate helper never shown gets the type mapped from the
        // order; one shown, not accepted and still within its limit gets type 1; otherwise the
        // mapped type is stored with a new three-day boundary. For example, order 1 with a show
        // count of 0 stores 2.
        if (helperType == 0) {
            int showCount = RateHelper.getShowedCount();
            if (showCount == 0) {
                helperType = mapOrderToHelperType(type);
                setUserNoticeHelperType(helperType);
            } else if (!RateHelper.isOkClicked() && RateHelper.isWithinLimit(showCount)) {
                helperType = 1;
                setUserNoticeHelperType(helperType);
            } else {
                helperType = mapOrderToHelperType(type);
                setNoticeHelperTypeAndTime(helperType);
            }
        } else if (helperType == 10) {
            // Waiting types 10 and 11 switch only once the saved gap has passed
            if (isRateGapPassed()) {
                helperType = 2;
                setUserNoticeHelperType(helperType);
            }
        } else if (helperType == 11) {
            if (isRateGapPassed()) {
                helperType = 1;
                setUserNoticeHelperType(helperType);
            }
        }

        Log.d("ShareAppAndGoogleRateHelper", "getUserNoticeHelperType end: %s", helperType);
        return helperType;
    }

    public static void saveChangeTypeTime() {
        Log.d("ShareAppAndGoogleRateHelper", "saveChangeTypeTime");
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .edit()
                .putLong("share_app_and_google_rate_gap", getDayStartCalendar(3).getTimeInMillis()));
    }

    /**
     * Compares the current time with the stored boundary. When none is stored, the default is a
     * second time read after the first, so the check returns false.
     */
    private static boolean isRateGapPassed() {
        Date expireDate = Calendar.getInstance().getTime();
        long saveTime = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .getLong("share_app_and_google_rate_gap", Calendar.getInstance().getTimeInMillis());
        Date saveDate = new Date(saveTime);
        return expireDate.after(saveDate);
    }

    public static void showNoticeHelper() {
        int helperType = UserNoticeHelper.getUserNoticeHelperType();
        if (helperType == 1) {
            RateHelper.showIfDue();
        } else if (helperType == 2) {
            ShareAppNoticeHelper.showIfNeeded();
        }
    }

    public static void setNoticeHelperTypeAndTime(int type) {
        setUserNoticeHelperType(type);
        saveChangeTypeTime();
    }

    public static void setNoticeOrderType(int orderType) {
        Log.d("ShareAppAndGoogleRateHelper", "setNoticeOrderType");
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
                .edit()
                .putInt("user_notice_order_type", orderType));
    }

    /**
     * Order 1 maps to 2, order 2 maps to 1, and any other value maps to 0, for which
     * showNoticeHelper shows nothing.
     */
    private static int mapOrderToHelperType(int type) {
        int helperType = 0;
        switch (type) {
            case 1:
                helperType = 2;
                break;
            case 2:
                helperType = 1;
                break;
        }

        return helperType;
    }
}
