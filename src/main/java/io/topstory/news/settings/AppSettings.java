/*
 * Keeps the app's user settings in memory as one shared instance, loaded from the default shared
 * preferences and reported to observers. The constructor reads every stored value once. Each
 * setter updates its field, writes the same key back through EditorCommitter and then notifies
 * observers. Changing the edition also switches the locale, host configuration, widget data, push
 * schedule and push installation.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.NetworkUtils;

import io.topstory.news.AppContext;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.push.schedule.ScheduleConfigHelper;
import io.topstory.news.theme.ThemeMode;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.LocaleUtil;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.widget.NewsWidgetProvider;

import java.util.Locale;
import java.util.Observable;

/**
 * 保存应用程序的设置信息
 */
public class AppSettings extends Observable {


    private boolean pushNotification;

    private boolean notificationSound;

    private boolean exitGuide;

    private boolean landscapeMode;

    private String edition;

    private int refreshRate;

    private ThemeMode theme;

    private boolean imageLoadMode;

    private boolean detailFullscreenReadMode;

    /**
     * Created eagerly when the class is first loaded, so AppContext.getInstance() must already
     * return a usable context before any code touches AppSettings.
     */
    private static AppSettings instance = new AppSettings();

    private Context context;

    public static AppSettings getInstance() {
        return instance;
    }

    private AppSettings() {
        context = AppContext.getInstance();
        loadPreferences();
    }


    /**
     * Falls back to defaults for absent keys: push and sound on, exit guide, landscape and image
     * load mode off, edition null, refresh rate 1, default theme, fullscreen detail reading on.
     * When called from the constructor no observer can be registered yet, so only later calls
     * reach anyone.
     */
    public void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        pushNotification = preferences.getBoolean("push_notification", true);
        notificationSound = preferences.getBoolean("notification_sound", true);
        exitGuide = preferences.getBoolean("exit_guide", false);
        landscapeMode = preferences.getBoolean("landscape_mode", false);
        edition = preferences.getString("edition", null);
        refreshRate = preferences.getInt("refresh_rate", 1);
        theme = ThemeMode.fromValue(preferences.getInt("theme", ThemeMode.DEFAULT.getValue()));
        imageLoadMode = preferences.getBoolean("image_load_mode", false);
        detailFullscreenReadMode = preferences.getBoolean("detail_fullscreen_read_mode", true);
        notifyChanged();
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }

    public boolean isExitGuide() {
        return exitGuide;
    }

    public void setExitGuide(boolean exitGuide) {
        this.exitGuide = exitGuide;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("exit_guide", exitGuide);
        EditorCommitter.getInstance().commitEditor(editor);
        notifyChanged();
    }

    public boolean isLandscapeMode() {
        return landscapeMode;
    }

    private void notifyChanged() {
        // setChanged must come first: Observable.notifyObservers only calls observers while the
        // changed flag is set, and clears it afterwards.
        setChanged();
        notifyObservers();
    }


    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("push_notification", pushNotification);
        EditorCommitter.getInstance().commitEditor(editor);
        notifyChanged();
    }

    public boolean isPushNotification() {
        return pushNotification;
    }

    public void setEdition(String edition) {
        this.edition = edition;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("edition", edition);
        EditorCommitter.getInstance().commitEditor(editor);
        // Observers run synchronously here, before the locale and services below are switched, so
        // an observer reacting now still sees the old locale and host configuration.
        notifyChanged();
        Locale locale = LocaleUtil.resolveLocale(edition);
        Configuration configuration = new Configuration();
        LocaleUtil.updateConfiguration2(context, configuration, null, locale);
        // The current HostConfig is reset and the singleton slot is cleared; getInstance is then
        // called again so startServices runs on the instance returned after the reset, not on the
        // old one.
        HostConfig hostConfig = HostConfig.getInstance();
        hostConfig.reset();
        HostConfig.resetInstance();
        hostConfig = HostConfig.getInstance();
        hostConfig.startServices(context);
        // Explicit broadcast to NewsWidgetProvider so widgets reload their data for the new
        // edition.
        context.sendBroadcast(new Intent("io.topstory.news.action.WIDGET_REFRESH_DATA")
                .setClass(context, NewsWidgetProvider.class));
        ScheduleConfigHelper.clearConfig();
        ParsePushUtil.initParseInstallation(context, edition);
    }

    public String getEdition() {
        return edition;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("refresh_rate", refreshRate);
        EditorCommitter.getInstance().commitEditor(editor);
        notifyChanged();
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setTheme(ThemeMode theme) {
        this.theme = theme;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("theme", theme.getValue());
        EditorCommitter.getInstance().commitEditor(editor);
        notifyChanged();
    }

    public ThemeMode getTheme() {
        return theme;
    }

    public int getImageLoadPolicy(){
        // Returns 0 only when the network is unavailable and image load mode is on; otherwise it
        // returns 1. Example: offline with imageLoadMode true gives 0, offline with it false gives
        // 1, online gives 1 either way.
        return !NetworkUtils.isNetworkAvailable(AppContext.getInstance()) && imageLoadMode ? 0 : 1;
    }

    public boolean isDetailFullscreenReadMode() {
        // The stored choice only counts when BooleanResources.isInverseFlagE() is true; otherwise
        // this returns false whatever the user picked.
        return BooleanResources.isInverseFlagE() && detailFullscreenReadMode;
    }
}
