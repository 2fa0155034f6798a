/*
 * Places a launcher shortcut for the subscription screen once, and turns launches from it into a
 * URL command. addSubscribeShortcutIfNeeded checks a stored flag and a boolean resource. It then
 * builds an intent aimed at StartActivity that carries a fixed URI and a marker extra, passes it
 * to NewsUtil.addLauncherShortcut and sets the flag. handleShortcutIntent, called with an
 * activity, looks for that same marker extra and runs the intent's URI through UrlCommand with the
 * desktop origin.
 */
package io.topstory.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.topstory.news.StartActivity;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.resources.AppResources;

public class SubscribeShortcutHelper {
    public static void addSubscribeShortcutIfNeeded(Context context) {
        // The flag is read before the resource and written only after createShortcut returns. A
        // disabled resource leaves the flag unset, so every call checks the resource again.
        if (!isShortcutCreated(context) && isShortcutAllowed(context)) {
            createShortcut(context);
            markShortcutCreated(context);
        }
    }

    private static boolean isShortcutAllowed(Context context) {
        return context.getResources().getBoolean(AppResources.bool.launcher_shortcut_enable);
    }

    public static void handleShortcutIntent(Activity activity) {
        Intent intent = activity.getIntent();
        // The extra name has to match the one set in createShortcutIntent; intents without it,
        // such as ordinary launches, fall through with no effect.
        boolean fromSubscribeShortcut = intent.getBooleanExtra("io.topstory.news.extra.from.SUBSCRIBESHORTCUT", false);
        if (fromSubscribeShortcut) {
            Uri data = intent.getData();
            // A null or empty URI skips both the command and the launch event.
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                UrlCommand.create(activity, data.toString(), NewsOrigin.DESKTOP.getValue()).execute();
                TrackUtil.trackLaunch("load_from_subcripition", "");
            }
        }
    }

    private static void createShortcut(Context context) {
        String shortcutName = context.getString(AppResources.string.subscription);
        Intent shortcutIntent = createShortcutIntent(context);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), AppResources.drawable.subscriptionshortcuticon);
        NewsUtil.addLauncherShortcut(context, shortcutName, shortcutIntent, iconBitmap);
    }

    private static Intent createShortcutIntent(Context context) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(context, StartActivity.class.getName());
        shortcutIntent.setData(Uri.parse("topstory://subscription"));
        shortcutIntent.putExtra("io.topstory.news.extra.from.SUBSCRIBESHORTCUT", true);
        return shortcutIntent;
    }

    private static boolean isShortcutCreated(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("subscribe_shortcut_created", false);
    }

    private static void markShortcutCreated(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("subscribe_shortcut_created", true).commit();
    }
}
