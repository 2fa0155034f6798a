/*
 * Abstract LinearLayout base for footer views. Subclasses report and set an integer state and
 * report their height; onReset and onStateChanged do nothing unless overridden.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseFooterView extends LinearLayout {

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onReset() {

    }

    public abstract int getFooterState();

    public abstract void setFooterState(int i);

    public abstract int getFooterHeight();

    public void onStateChanged(int state) {

    }
}
