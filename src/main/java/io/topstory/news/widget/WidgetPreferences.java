/*
 * Static helpers for a preferences screen: they decide whether it should be shown, read a default
 * flag, turn the screen off persistently, and summarize a SparseArray of checked states.
 */
package io.topstory.news.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.lorsania.util.EditorCommitter;

import io.topstory.news.update2.UpdatePrefs;
import io.topstory.now.R;

import java.util.ArrayList;

/**
 * Widget Preferences related util class
 */
public class WidgetPreferences {

    public static boolean shouldShowPreferences(Context context) {
        // True only when the stored flag is still true (it defaults to true), no update version is
        // cached, and the resource flag is false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_user_preferences", true)
                && !UpdatePrefs.hasCachedVersion(context)
                && !context.getResources().getBoolean(R.bool.show_user_prefs_default);
    }

    public static boolean isDefaultEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.ch_default);
    }

    public static void disableUserPreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // After this write, shouldShowPreferences returns false.
        EditorCommitter.getInstance().commitEditor(sp.edit().putBoolean("show_user_preferences", false));
    }

    /**
     * Counts the true values; the keys are ignored.
     */
    public static int countChecked(SparseArray<Boolean> checked) {
        int count = 0;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public static ArrayList<String> getCheckedNames(SparseArray<Boolean> checked, String[] nameList) {
        ArrayList<String> checkedNames = new ArrayList<String>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // Keys index nameList, and names follow ascending key order. For example, {0:
                // true, 2: false, 3: true} yields [nameList[0], nameList[3]].
                checkedNames.add(nameList[checked.keyAt(i)]);
            }
        }
        return checkedNames;
    }
}
