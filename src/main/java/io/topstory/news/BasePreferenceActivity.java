/*
 * Pushes the screen's title onto UserPathTracker's path when it is created and pops the same title
 * when it is destroyed, so the two calls must see an unchanged title.
 */
package io.topstory.news;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import io.topstory.news.util.UserPathTracker;

/**
 * Base of the app's preference screens. The page is tracked under the activity title, so a screen
 * sets its title before super.onCreate.
 */
public class BasePreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a null title into the text "null" rather than failing, and
        // onDestroy pops that same text.
        UserPathTracker.pushPage(String.valueOf(getTitle()));
    }

    @Override
    protected void onDestroy() {
        UserPathTracker.popPage(String.valueOf(getTitle()));
        super.onDestroy();
    }
}
