/*
 * A ScrollView whose height follows its content but is capped at a fraction of the screen height.
 * It uses the same portrait and landscape ratios as RestrictedHeightListView, read from the same
 * attributes with the same defaults (0.7 and 0.4). The cap is recomputed on configuration changes
 * and applied in onMeasure.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorsania.util.DisplayManager;

import io.topstory.now.R;

public class RestrictedHeightScrollView extends ScrollView {
    private int maxHeight;
    private final float portraitRatio;
    private final float landscapeRatio;

    public RestrictedHeightScrollView(Context context) {
        this(context, null);
    }

    public RestrictedHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestrictedHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 is the portrait ratio and index 1 the landscape ratio; the attribute array is
        // recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RestrictedHeightView, defStyle, 0);
        portraitRatio = a.getFloat(0, 0.7f);
        landscapeRatio = a.getFloat(1, 0.4f);
        a.recycle();
        updateMaxHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation decides which ratio applies, so the cap is computed again.
        updateMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is ignored: Integer.MAX_VALUE >> 3 still fits in the
        // MeasureSpec size bits, so the child is measured at its natural height and then clamped.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3, MeasureSpec.AT_MOST));
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    private void updateMaxHeight() {
        setMaxHeightRatio(DisplayManager.isLandscape(getContext()) ? landscapeRatio : portraitRatio);
    }

    private void setMaxHeightRatio(float ratio) {
        // Example: a 1080 px screen height in landscape with 0.4 gives 432 px.
        this.maxHeight = (int) (DisplayManager.screenHeightPixel(getContext()) * ratio);
    }
}
