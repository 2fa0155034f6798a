/*
 * Callback run with the dialog that has just been dismissed.
 */
package io.topstory.news.dialog;

import android.content.DialogInterface;

public interface DismissListener {
    void onDismissed(DialogInterface dialog);
}
