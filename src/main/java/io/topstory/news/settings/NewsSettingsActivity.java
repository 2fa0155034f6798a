/*
 * Builds the settings screen from one of two preference XML files, themes the header and list for
 * night mode, and sends each top-level preference click to a dialog, a page, tracking calls or
 * push setup. A shared change listener turns stored edition and text zoom codes into label
 * summaries. EditionDialog and TextZoomDialog call back through onSettingChanged to refresh them.
 * Edition, landscape mode and the push flag are snapshotted in onCreate and compared again in
 * onPause once the activity is finishing. A changed edition or landscape mode restarts
 * MainActivity, and turning push off resets the push dialog schedule.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsania.name_service2.PushManager;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AboutActivity;
import io.topstory.news.BasePreferenceActivity;
import io.topstory.news.ConfigProxy;
import io.topstory.news.MainActivity;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.CacheCleaner;
import io.topstory.news.util.ConfigurationHelper;
import io.topstory.news.util.LocalizationConfig;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * News settings list page.
 *
 */
public class NewsSettingsActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener,
        View.OnClickListener, SettingChangeListener {

    private TextView headerTitle;
    private ImageView backButton;
    /**
     * Values read in onCreate; onPause compares them with the reloaded settings to decide whether
     * the main screen must be restarted.
     */
    private String savedEdition;
    private boolean savedOption;
    private boolean savedOptionFlag;

    /**
     * Created once in onCreate and reused on each rate click.
     */
    private RateDialog rateGuideHelper;
    /**
     * Built on the first cache-wipe click and reused afterwards.
     */
    private PopupDialog wipeCacheDialog;

    /**
     * Turns a stored value into summary text. For a ChoosePreference keyed edition or text_zoom,
     * it finds the value's index in the code array and shows the label at that index; example: if
     * value equals entryValues[1], the summary becomes entries[1]. No match leaves the summary
     * unchanged but still returns true. A ChoosePreference with any other key returns false, and
     * any other preference shows the raw value and returns true.
     */
    private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String[] entries = null;
            String[] entryValues = null;
            boolean isHandled = false;
            // newValue must be non-null; bindPreferenceSummary passes an empty string when nothing
            // is stored.
            String value = newValue.toString();
            if (preference instanceof ChoosePreference) {
                String key = preference.getKey();
                if (StringUtils.equalsText(key, "edition")) {
                    entries = EditionDialog.getEditionNames(NewsSettingsActivity.this);
                    entryValues = EditionDialog.getEditionCodes(NewsSettingsActivity.this);
                } else if (StringUtils.equalsText(key, "text_zoom")) {
                    entries = TextZoomDialog.getZoomLabels(NewsSettingsActivity.this);
                    entryValues = TextZoomDialog.getZoomValues(NewsSettingsActivity.this);
                }

                if (entries != null && entryValues != null) {
                    ChoosePreference listPreference = (ChoosePreference) preference;
                    for (int i = 0; i < entryValues.length; i++) {
                        if (entryValues[i].equals(value)) {
                            listPreference.setSummary(entries[i]);
                            break;
                        }
                    }
                    return true;
                }
            } else {
                preference.setSummary(value);
                isHandled = true;
            }

            return isHandled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle("SettingsPage");
        super.onCreate(savedInstanceState);
        loadPreferences();
        setContentView(R.layout.news_settings);
        // Must follow setContentView, because it looks up the header, shadow, content and list
        // views of R.layout.news_settings.
        applyListColors();
        backButton = (ImageView) findViewById(R.id.image_view);
        Drawable arrow_left = NightModeUtils.getThemeDrawable(this, R.drawable.arrow_left);
        backButton.setImageDrawable(DeviceUtils.tintDrawable(arrow_left, true));
        backButton.setOnClickListener(this);

        headerTitle = (TextView) findViewById(R.id.title_text_view);
        headerTitle.setText(R.string.settings);
        headerTitle.setTextColor(NightModeUtils.getThemeColor(this, R.color.title_text));
        NewsUtil.applyRobotoFont(this, headerTitle);
        headerTitle.setTypeface(headerTitle.getTypeface(), Typeface.BOLD);

        View header = findViewById(R.id.header);
        header.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.header_shadow));

        // Settings are reloaded before the snapshot, so onPause compares against values freshly
        // read from storage.
        AppSettings.getInstance().loadPreferences();
        savedEdition = AppSettings.getInstance().getEdition();
        savedOption = AppSettings.getInstance().isLandscapeMode();
        savedOptionFlag = AppSettings.getInstance().isPushNotification();

        rateGuideHelper = new RateDialog(this);

        // The landscape option is removed on tablets, searching nested groups as well as the top
        // level.
        if (NewsUtil.isTablet(this)) {
            removePreferenceByKey(getPreferenceScreen(), "landscape_mode");
        }

        NewsUtil.applyGrayscaleIfNeeded(findViewById(R.id.content));
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Badge and icon visibility are checked on every resume, not only once in onCreate.
        refreshSummaries();

        // Records the first visit to the settings page; the flag is written only while it is still
        // unset.
        if (!UpdatePrefs.hasSettingsActivityLaunched(this)) {
            UpdatePrefs.setSettingsActivityLaunched(this, true);
        }
    }

    @SuppressWarnings("deprecation")
    private void refreshSummaries() {
        if (UpdatePrefs.isLatestVersionNewer(this)) {
            Preference checkUpdatePreference = findPreference("check_update");
            if (checkUpdatePreference != null && checkUpdatePreference instanceof CheckUpdatePreference) {
                CheckUpdatePreference checkUpdatePref = (CheckUpdatePreference) checkUpdatePreference;
                checkUpdatePref.refreshBadgeVisibility();
            }
        }

        if (UpdatePrefs.shouldShowUpdateTip(this)) {
            Preference p = findPreference("image_load_mode");
            if (p instanceof ImageModePreference) {
                ((ImageModePreference) p).refreshIconVisibility();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing pause counts; pauses caused by dialogs or by opening About keep the
        // snapshot for later.
        if (!isFinishing()) {
            return;
        }

        // Reloaded so that values written by preferences during this visit are the ones compared.
        AppSettings.getInstance().loadPreferences();
        String edition = AppSettings.getInstance().getEdition();
        boolean option = AppSettings.getInstance().isLandscapeMode();
        boolean optionFlag = AppSettings.getInstance().isPushNotification();
        // Only an on-to-off change of the push flag resets the schedule; switching it on does
        // nothing here.
        if (savedOptionFlag && !optionFlag) {
            ConfigurationHelper.resetPushDialogSchedule(this);
        }

        // A changed edition or landscape mode means the main screen must be rebuilt.
        if (!StringUtils.equalsText(savedEdition, edition) || savedOption != option) {
            openMainActivity();
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity in the task, such as this one,
     * and NO_ANIMATION suppresses the transition.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Colors come from NightModeUtils, so the page follows the current theme; the list divider is
     * redrawn as a 1-pixel line in the theme's divider color.
     */
    private void applyListColors() {
        findViewById(R.id.content).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.bg));
        findViewById(R.id.header).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.header_bg));
        findViewById(R.id.header_shadow).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.divider));

        @SuppressWarnings("deprecation")
        ListView list = getListView();
        list.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.bg));
        int dividerColor = NightModeUtils.getThemeColor(this, R.color.divider);
        list.setDivider(new ColorDrawable(dividerColor));
        list.setDividerHeight(1);
    }

    @SuppressWarnings("deprecation")
    private void loadPreferences() {
        // Picks the full or the locally configured XML; both must define edition and text_zoom,
        // since their summaries are bound right after.
        if (BooleanResources.shouldUseFullSettings()) {
            addPreferencesFromResource(R.xml.settings);
        } else {
            addPreferencesFromResource(R.xml.settings_local_configure);
        }
        // Listeners and summaries are attached before updateVisibility, which may remove the
        // edition row.
        bindClickListeners();
        bindPreferenceSummary(findPreference("edition"));
        bindPreferenceSummary(findPreference("text_zoom"));
        updateVisibility();
    }

    /**
     * Only direct children of the screen get this listener; preferences nested inside groups do
     * not.
     */
    private void bindClickListeners() {
        PreferenceScreen screen = getPreferenceScreen();
        int count = screen.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = screen.getPreference(i);
            preference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Attaches the shared listener and runs it once with the stored string, or an empty string
     * when nothing is stored, so the summary is right before any change. onSettingChanged calls it
     * again after a dialog saves a value.
     */
    private void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(changeListener);
        changeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    @SuppressWarnings("deprecation")
    private void updateVisibility() {
        Preference e = findPreference("edition");
        // The edition row is dropped when localization turns off edition choice.
        if (!LocalizationConfig.getInstance().isEditionSelectionEnabled()) {
            getPreferenceScreen().removePreference(e);
        }
        Preference p = findPreference("push_notification");
        if (p != null && p instanceof CheckBoxMultiLinesPreference) {
            CheckBoxMultiLinesPreference checkBoxMultiLinesPreference = (CheckBoxMultiLinesPreference) p;
            checkBoxMultiLinesPreference.setTitleText(getString(R.string.settings_push_notification));
            checkBoxMultiLinesPreference.setSummaryText(getString(R.string.settings_push_notification_summary));
        }

        p = findPreference("image_load_mode");
        // The image mode row is removed when the resource flag is off; otherwise it gets its title
        // and summary text.
        if (!getResources().getBoolean(R.bool.imageLoadModeEnabled)) {
            getPreferenceScreen().removePreference(p);
        } else if (p instanceof ImageModePreference) {
            ImageModePreference checkBoxMultiLinesPreference = (ImageModePreference) p;
            checkBoxMultiLinesPreference.setTitleText(getString(R.string.settings_image_load_mode));
            checkBoxMultiLinesPreference.setSummaryText(getString(R.string.settings_image_load_mode_summary));
        }
        p = findPreference("wipe_cache");
        if (p != null) {
            // Shows the cache size as computed when the page loads; the wipe callback later sets
            // it to 0M.
            p.setSummary(CacheCleaner.getCacheSize());
        }
    }

    @Override
    public void onClick(View view) {
        // The header back arrow behaves like the back key, with the same exit animation.
        if (R.id.image_view == view.getId()) {
            finish();
            overridePendingTransition(0, R.anim.bottom_gradient_out);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.bottom_gradient_out);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        if (TextUtils.equals(key, "check_update")) {
            TrackHelper.trackCheckUpdateClick();

            ShareHelper.openAppPage(this);
            return true;
        } else if (TextUtils.equals(key, "rate_guide")) {
            TrackHelper.trackRateAppClick();

            rateGuideHelper.show();
            return false;
        } else if (TextUtils.equals(key, "terms_of_use")) {
            // The legal page URLs are format strings filled with the current language from
            // ConfigProxy.
            NewsUtil.startWebPage(this, getString(R.string.termsOfUseUrl, ConfigProxy.getInstance().getLanguage()), getString(R.string.settings_legal_terms_of_use));
            return true;
        } else if (TextUtils.equals(key, "privacy_policy")) {
            NewsUtil.startWebPage(this, getString(R.string.privacyPolicyUrl, ConfigProxy.getInstance().getLanguage()), getString(R.string.settings_legal_privacy_policy));
            return true;
        } else if (TextUtils.equals(key, "about")) {
            Intent intent = new Intent(NewsSettingsActivity.this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_gradient_in, R.anim.tiny_settings_slide_out_right);
            return true;
        } else if (TextUtils.equals(key, "edition")) {
            // This activity is both host and listener, so a changed edition comes back through
            // onSettingChanged with the key edition.
            new EditionDialog().showWithListener(this, this);
            return true;
        } else if (TextUtils.equals(key, "text_zoom")) {
            TrackHelper.trackFontSizeClick("in_settings");

            new TextZoomDialog().showWithListener(this, this);
            return true;
        } else if (TextUtils.equals(key, "push_notification")) {
            boolean pushSwitchStatus = ((CheckBoxMultiLinesPreference) preference).isChecked();
            TrackHelper.trackPushSwitch(pushSwitchStatus ? "open" : "close");
            TrackUtil.trackSwitch("switch_push", pushSwitchStatus);

            // Push setup is started with the checkbox state, whether it was just turned on or off.
            PushManager.startInit(this, pushSwitchStatus);
            return false;
        } else if (TextUtils.equals(key, "exit_guide")) {
            boolean exitSwitchStatus = ((CheckBoxPreference) preference).isChecked();
            TrackHelper.trackExitSwitch(exitSwitchStatus ? "open" : "close");
            TrackUtil.trackSwitch("switch_exit", exitSwitchStatus);
            return false;
        } else if (TextUtils.equals(key, "notification_sound")) {
            boolean soundSwitchStatus = ((CheckBoxPreference) preference).isChecked();
            TrackHelper.trackPushSoundSwitch(soundSwitchStatus ? "open" : "close");
            TrackUtil.trackSwitch("switch_push_sound", soundSwitchStatus);
            return false;
        } else if (TextUtils.equals(key, "landscape_mode")) {
            boolean landscapeMode = ((CheckBoxPreference) preference).isChecked();
            TrackUtil.trackSwitch("switch_landscape", landscapeMode);
            return false;
        } else if (TextUtils.equals(key, "image_load_mode")) {
            boolean imageMode = ((ImageModePreference) preference).isChecked();
            ((ImageModePreference) preference).refreshIconVisibility();
            TrackHelper.trackNoPictureStatus(imageMode ? "open" : "close");
            return false;
        } else if (TextUtils.equals(key, "detail_fullscreen_read_mode")) {
            boolean fullScreenNewsPage = ((CheckBoxPreference) preference).isChecked();
            TrackUtil.trackSetting("reading mode", fullScreenNewsPage ? "open" : "close");
            return false;
        } else if (TextUtils.equals(key, "wipe_cache")) {
            if (wipeCacheDialog == null) {
                // Created only once; the callback keeps this preference so it can reset its
                // summary after the wipe.
                wipeCacheDialog = CacheCleaner.createClearCacheDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        preference.setSummary("0M");
                        TaskRunner.showMessage(NewsSettingsActivity.this, getString(R.string.wipe_cache_complete));
                    }
                });
            }
            // Falls through to the final return false.
            wipeCacheDialog.show();
        }
        return false;
    }

    /**
     * Removes each preference with the given key at any depth, searching a nested group before
     * checking the group's own key. After a removal, count and i step back so the item that
     * shifted into index i is not skipped. Example: with keys [a, x, b], removing x at i=1 leaves
     * count 2 and i 0, and the loop then checks b at index 1.
     */
    private static void removePreferenceByKey(PreferenceGroup preferenceGroup, String key) {
        int count = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference p = preferenceGroup.getPreference(i);
            String preferenceKey = p.getKey();
            if (p instanceof PreferenceGroup) {
                removePreferenceByKey((PreferenceGroup) p, key);
            }
            if (preferenceKey != null && preferenceKey.equals(key)) {
                if (preferenceGroup.removePreference(p)) {
                    count--;
                    i--;
                }
            }
        }
    }

    @Override
    public void onSettingChanged(String key) {
        bindPreferenceSummary(findPreference(key));
    }
}
