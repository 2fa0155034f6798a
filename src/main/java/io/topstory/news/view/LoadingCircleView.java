/*
 * Draws a ring of six shaded dots and redraws it every 40 ms while the view is visible.
 * onSizeChanged works out the slot centres and builds a fresh LoadingCircleDot for each slot, with
 * only dot 0 marked animating. onDraw has each dot draw itself and then schedules the next frame.
 * Until the first size change, dots is empty and nothing is drawn.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: six dots on a ring that keep sliding one slot round while the view is shown.
 * The slot positions live in dotX/dotY; each LoadingCircleDot moves itself toward its previous
 * slot and starts the next dot.
 */
public class LoadingCircleView extends View {

    private static final int DOT_COUNT = 6;

    /**
     * Six greys from dark to light, so the ring shows which way it turns.
     */
    private static final int[] DOT_COLORS = new int[]{
            Color.rgb(0x55, 0x55, 0x55), Color.rgb(0x6d, 0x6d, 0x6d), Color.rgb(0x85, 0x85, 0x85),
            Color.rgb(0x9d, 0x9d, 0x9d), Color.rgb(0xb5, 0xb5, 0xb5), Color.rgb(0xcd, 0xcd, 0xcd)
    };

    final float[] dotX = new float[DOT_COUNT];
    final float[] dotY = new float[DOT_COUNT];
    final LoadingCircleDot[] dots = new LoadingCircleDot[DOT_COUNT];

    /**
     * Radius of a dot's slot; the dot itself is dotInset smaller.
     */
    float dotRadius;
    float dotInset;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring fills the smaller side: each slot's radius is a twelfth of it and the slots
        // touch the edge.
        float size = Math.min(w, h);
        // Example: a 120x80 view gives size 80, dotRadius about 6.67, dotInset about 1.67 and
        // ringRadius about 33.3 round the centre (60, 40), so slot 0 sits at (60, 6.67).
        dotRadius = size / 12f;
        dotInset = dotRadius / 4f;
        float ringRadius = size / 2f - dotRadius;
        float cx = w / 2f;
        float cy = h / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Subtracting a quarter turn puts slot 0 at the top. Screen y grows downward, so the
            // 60-degree steps run clockwise.
            double angle = Math.PI * 2 * i / DOT_COUNT - Math.PI / 2;
            dotX[i] = cx + (float) (ringRadius * Math.cos(angle));
            dotY[i] = cy + (float) (ringRadius * Math.sin(angle));
        }
        for (int i = 0; i < DOT_COUNT; i++) {
            // Every size change rebuilds the dots, so any animation progress is lost and starts
            // again from dot 0.
            dots[i] = new LoadingCircleDot(this, i);
            dots[i].setColor(DOT_COLORS[i]);
        }
        dots[0].animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dots is filled only in onSizeChanged. Before the first layout, no dot is drawn and no
        // further frame is posted.
        if (dots[0] == null) {
            return;
        }
        for (LoadingCircleDot dot : dots) {
            dot.draw(canvas);
        }
        // Next frame while shown.
        if (getVisibility() == VISIBLE) {
            // 40 ms is about 25 frames a second. An invisible or gone view posts no further frame,
            // which ends the loop.
            postInvalidateDelayed(40);
        }
    }
}
