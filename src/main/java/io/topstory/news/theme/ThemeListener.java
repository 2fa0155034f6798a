/*
 * Contract for objects that react when the app's theme changes.
 */
package io.topstory.news.theme;

public interface ThemeListener {
    /**
     * Called when the theme changed.
     */
    void onThemeChanged();
}
