/*
 * Draws a horizontal strip of tab views with a bottom border, a colored underline under the
 * selected tab, and vertical dividers between tabs. The owner feeds pager progress through
 * setScrollPosition. onDraw then slides the underline from the selected tab toward its neighbor
 * and blends their colors by the offset. Colors come from customColorizer when it is non-null, and
 * otherwise from a default colorizer seeded from the theme's foreground color. Each setter
 * invalidates the view, so the next draw shows the change.
 */
package io.topstory.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as
 * to the user's scroll progress.
 */
class SlidingTabIndicatorView extends LinearLayout {
    private int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int defaultBottomBorderColor;

    private int indicatorThickness;
    private int indicatorOffset;
    private final Paint indicatorPaint;
    
    private final float dividerHeight;
    private final Paint dividerPaint;

    private final DefaultTabColorizer defaultColorizer;
    private boolean drawBottomBorder;
    private boolean drawDividers;

    private int selectedPosition;
    private float positionOffset;

    private SlidingTabColorizer customColorizer;

    SlidingTabIndicatorView(Context context) {
        this(context, null);
    }

    SlidingTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets onDraw run even though this ViewGroup has no background.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);

        final float density = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        // With resolveRefs true, a reference attribute resolves to its final value, so data holds
        // the color itself.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // The border uses the foreground color at alpha 0x26, about 15% of full opacity.
        defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new DefaultTabColorizer();
        // A single indicator color means every tab position maps to the same color.
        defaultColorizer.setIndicatorColors(new int[] {0xFF33B5E5});
        defaultColorizer.setDividerColors(new int[] {withAlpha(themeForegroundColor, (byte) 0x20)});

        // Sizes scale with density: at density 3.0 the border is 6 px and the indicator 24 px.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);
        drawBottomBorder = true;

        indicatorThickness = (int) (8 * density);
        indicatorPaint = new Paint();
        
        // A fraction of the view height; onDraw clamps it to the range 0 to 1.
        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
        drawDividers = true;
    }

    void setIndicatorColors(int... colors) {
        // Dropping the custom colorizer lets these colors take effect in onDraw.
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }
    
    void setIndicatorThickness(int indicatorThickness) {
        this.indicatorThickness = indicatorThickness;
        invalidate();
    }
    
    void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        invalidate();
    }

    void setDividerEnabled(boolean value) {
        drawDividers = value;
        invalidate();
    }

    void setBottomBorderEnabled(boolean value) {
        drawBottomBorder = value;
        invalidate();
    }
    
    void setBottomBorderThickness(int bottomBorderThickness) {
        this.bottomBorderThickness = bottomBorderThickness;
        invalidate();
    }
    
    void setBottomBorderColor(int color) {
        bottomBorderPaint.setColor(color);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        // position is the tab index and positionOffset the progress from 0 to 1 toward the
        // neighbor; onDraw interpolates the underline from both.
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Only toggles the children's selected state; the underline follows setScrollPosition instead.
     */
    void setSelectedTab(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        // A 48 px height with fraction 0.5 gives a 24 px divider.
        int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);

        final SlidingTabColorizer tabColorizer = customColorizer != null ? customColorizer
                : defaultColorizer;

        // Bottom border
        if (drawBottomBorder) {
            canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, 
                    bottomBorderPaint);
        }

        // Thick colored underline below the current selection
        if (childCount > 0 && selectedPosition < childCount && selectedPosition >= 0) {
            // Reached only when selectedPosition indexes an existing child.
            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            boolean isLayoutRtl = isLayoutRtl();
            // The neighbor is index+1 in LTR and index-1 in RTL, so blending is limited to tabs
            // that have one: 0 to count-2 in LTR, 1 to count-1 in RTL.
            final int firstTabPosition = isLayoutRtl ? 1 : 0;
            final int lastTabPosition = isLayoutRtl ? getChildCount() - 1 : getChildCount() - 2;

            if (positionOffset > 0f && selectedPosition >= firstTabPosition 
                    && selectedPosition <= lastTabPosition) {
                int nextColor;
                if (isLayoutRtl) {
                    nextColor = tabColorizer.getIndicatorColor(selectedPosition - 1);
                } else {
                    nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                }
                
                if (color != nextColor) {
                    // Weights nextColor by the offset: at 0.25 the result is 25% next and 75%
                    // current.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTab;
                if (isLayoutRtl) {
                    nextTab = getChildAt(selectedPosition - 1);
                } else {
                    nextTab = getChildAt(selectedPosition + 1);
                }
                // Edges move linearly: left 100, next left 200 and offset 0.25 give 125.
                left = (int) (positionOffset * nextTab.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTab.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // The underline is indicatorThickness tall and sits indicatorOffset pixels above the
            // bottom edge.
            canvas.drawRect(left, height - indicatorThickness - indicatorOffset, right, 
                    height - indicatorOffset, indicatorPaint);
        }

        // Vertical separators between the titles
        if (drawDividers) {
            // Centers the dividers vertically.
            final int dividerTop = (height - dividerHeightPx) / 2;
            
            // Draws one divider at the right edge of each tab except the last.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerTop + 
                        dividerHeightPx, dividerPaint);
            }
        }

    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        // Keeps red, green and blue and replaces only the alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // The result is fully opaque, and channels are truncated: red 255 and 0 at ratio 0.5 give
        // 127.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @TargetApi(17)
    public boolean isLayoutRtl() {
        boolean rtl = false;
        // Reads direction from the resource configuration, not from this view's own setting; below
        // API 17 it reports LTR.
        if (Build.VERSION.SDK_INT >= 17) {
            rtl = (getResources().getConfiguration().getLayoutDirection() 
                    == View.LAYOUT_DIRECTION_RTL);
        }
        return rtl;
    }

}
