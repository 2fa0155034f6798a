/*
 * Callback with no arguments and no result; the implementer decides what back does.
 */
package io.topstory.news.view;

/**
 * Told when the back key is released while a view such as CustomEditText has focus.
 */
public interface OnBackPressedListener {

    void onBackPressed();
}
