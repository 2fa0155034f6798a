/*
 * A small animated indicator drawn as two RefreshCircleDot objects, one per theme color. It
 * redraws itself about every 20 ms for as long as it is drawn, and it recolors both dots whenever
 * the theme changes.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.now.R;

public class RefreshCircleView extends View implements ThemeListener {

    float outerRadius;
    float strokeWidth;
    /**
     * Exactly two dots, matching the two entries in colors; onThemeChanged indexes colors by dot.
     */
    private RefreshCircleDot[] circles = new RefreshCircleDot[2];

    public RefreshCircleView(Context context) {
        this(context, null);
    }

    public RefreshCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A field initializer runs before the constructor body, so colors is already filled when the
     * constructor calls onThemeChanged.
     */
    private int[] colors = new int[]{R.color.blue_strong, R.color.blue_dark};

    public RefreshCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        initCircles();
        onThemeChanged();
    }

    private void initCircles() {
        // Loaded before the dots are constructed, which receive this view.
        this.outerRadius = getResources().getDimension(R.dimen.refresh_circle_point_radius);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.refresh_circle_stroke_width);
        for (int i = 0; i < 2; i++) {
            circles[i] = new RefreshCircleDot(this, i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        for (int i = 0; i < 2; i++) {
            circles[i].draw(canvas);
        }
        canvas.restore();
        // Schedules the next frame, so the dots keep animating for as long as the view keeps
        // drawing.
        postInvalidateDelayed(20);
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < circles.length; i++) {
            // Each color resource is resolved through NightModeUtils, so the same two resources
            // give the night or day variant.
            circles[i].setColor(NightModeUtils.getThemeColor(getContext(), colors[i]));
        }
    }

}
