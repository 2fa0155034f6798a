package io.topstory.news.dialog;

import android.content.DialogInterface;

/**
 * Told after a popup dialog is shown and its page pushed.
 */
public interface ShowListener {
    void onShown(DialogInterface dialog);
}
