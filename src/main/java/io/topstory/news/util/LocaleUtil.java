/*
 * Applies a locale to the app's resources. The locale comes from the "localeForDispaly" value of
 * LocalizationConfig when that is non-empty, and otherwise from the edition saved in default
 * shared preferences under "edition". applyLocale feeds the current configuration into
 * applyLocaleIfChanged, which resolves the locale and passes it to updateConfiguration2. That
 * method writes the locale into the configuration, pushes it to Resources and then to DeviceUtils.
 * Locale strings are read as "language_country", and any other form falls back to the default
 * locale.
 */
package io.topstory.news.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;

import java.util.Locale;

public class LocaleUtil {
    private static final String TAG = "LocaleUtil";

    /**
     * Static and shared by all callers: the first call always applies a locale, and later calls
     * may skip when the language already matches.
     */
    private static boolean firstUpdate = true;

    /**
     * 将保存的版本对应的语言应用到 context 的资源上
     */
    public static void applyLocale(Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }

        applyLocaleIfChanged(context, context.getResources().getConfiguration());
    }

    public static void applyLocaleIfChanged(Context context, Configuration newConfig) {
        Resources resources = context.getResources();
        String edition = getSavedEdition(context);

        if (!firstUpdate) {
            // The configuration's language is compared with the raw edition string, so an edition
            // of "en" against language "en" returns early. An edition of "en_US" never equals "en"
            // and is therefore reapplied on every call.
            if (TextUtils.equals(newConfig.locale.getLanguage(), edition)) {
                return;
            }
        }

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale = resolveLocale(edition);
        updateConfiguration2(context, newConfig, displayMetrics, locale);
        // Cleared only after the update ran, so calls that returned early never reach it.
        firstUpdate = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void updateConfiguration2(Context context, Configuration newConfig,
            DisplayMetrics displayMetrics, Locale locale) {
        // set the new locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newConfig.setLocale(locale);
        } else {
            newConfig.locale = locale;
        }

        Context updatedContext = context;
        try {
            // Failures are logged and swallowed, so DeviceUtils still receives the new
            // configuration.
            updatedContext.getResources().updateConfiguration(newConfig, displayMetrics);
        } catch (Exception e) {
            Log.d(TAG, "update configuration failed", e);
        }

        DeviceUtils.applyConfiguration(newConfig);
    }

    /**
     * Never returns null: an empty or unparsable tag yields Locale.getDefault().
     */
    public static Locale toLocaleOrDefault(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return Locale.getDefault();
        }

        Locale locale = LocaleUtil.parseLocale(languageTag);
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * A non-empty display locale from the config takes priority, and the edition is used only when
     * that value is empty.
     */
    public static Locale resolveLocale(String edition) {
        String languageTag = LocalizationConfig.getInstance().getDisplayLocale();

        if (TextUtils.isEmpty(languageTag)) {
            languageTag = edition;
        }

        return toLocaleOrDefault(languageTag);
    }

    public static Locale parseLocale(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return null;
        }

        Locale locale = null;
        // Only a tag with exactly two parts gives a locale: "pt_BR" becomes Locale("pt", "BR"),
        // while "en" or "zh_Hans_CN" give null.
        String[] strings = languageTag.split("_");
        if (strings.length == 2) {
            locale = new Locale(strings[0], strings[1]);
        }

        return locale;
    }

    public static String getSavedEdition(Context context) {
        // Yields "" when no edition was saved, and "" resolves to the default locale unless the
        // config supplies a display locale.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("edition", "");
    }

}
