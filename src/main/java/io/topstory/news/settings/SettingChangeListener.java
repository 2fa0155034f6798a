package io.topstory.news.settings;

/**
 * Listener to refresh summary of the preference page.
 *
 */
public interface SettingChangeListener {

    /**
     * keyId is the preference key whose stored value just changed.
     */
    void onSettingChanged(String keyId);

}
