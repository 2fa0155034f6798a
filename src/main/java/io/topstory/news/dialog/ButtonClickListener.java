/*
 * Callback pair for a popup dialog's positive and negative button clicks.
 */
package io.topstory.news.dialog;

public interface ButtonClickListener {
    void onPositiveClick();

    void onNegativeClick();
}
