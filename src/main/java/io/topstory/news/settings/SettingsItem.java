package io.topstory.news.settings;

/**
 * One row of a single-choice option list: its label and whether its radio button is checked.
 */
public class SettingsItem {
    public String title;
    public boolean checked;

    public SettingsItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }
}
