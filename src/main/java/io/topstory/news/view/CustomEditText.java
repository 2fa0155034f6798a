/*
 * An EditText that hands a released Back key to a registered listener before the input method sees
 * it.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    private OnBackPressedListener backPressedListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListener = listener;
    }

    /**
     * Fires only on ACTION_UP, so one press gives one callback. Returning true consumes the key
     * before the input method gets it; with no listener, or for any other key, it returns false.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (backPressedListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backPressedListener.onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
