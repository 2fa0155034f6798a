/*
 * A ListView whose height grows with its content but never exceeds a fraction of the screen
 * height. The fraction depends on orientation and is read from attributes: 0.7 for portrait and
 * 0.4 for landscape by default. The limit is recomputed whenever the configuration changes, and
 * onMeasure clamps to it.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorsania.util.DisplayManager;

import io.topstory.now.R;

public class RestrictedHeightListView extends ListView {

    private int maxHeight;
    private final float portraitRatio;
    private final float landscapeRatio;

    public RestrictedHeightListView(Context context) {
        this(context, null);
    }

    public RestrictedHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestrictedHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 gives the portrait ratio and index 1 the landscape ratio.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RestrictedHeightView, defStyle, 0);
        portraitRatio = a.getFloat(0, 0.7f);
        landscapeRatio = a.getFloat(1, 0.4f);
        a.recycle();
        // The limit is computed in the constructor so the first measure already has a value.
        updateMaxHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes both the screen height and the ratio used, so the limit is
        // recomputed.
        updateMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is replaced by an AT_MOST spec with a very large size
        // (2^28 - 1, small enough for the MeasureSpec size bits), so the list reports its full
        // content height before the clamp below.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(268435455, MeasureSpec.AT_MOST));
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    private void updateMaxHeight() {
        setMaxHeightRatio(DisplayManager.isLandscape(getContext()) ? landscapeRatio : portraitRatio);
    }

    private void setMaxHeightRatio(float ratio) {
        // Example: a 1920 px screen in portrait with ratio 0.7 gives 1344 px.
        this.maxHeight = (int) (DisplayManager.screenHeightPixel(getContext()) * ratio);
    }

}
