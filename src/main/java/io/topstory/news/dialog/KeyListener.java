/*
 * Key callback; returning true marks the key event as consumed.
 */
package io.topstory.news.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface KeyListener {
    boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
}
