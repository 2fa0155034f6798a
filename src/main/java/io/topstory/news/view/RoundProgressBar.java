/*
 * Draws a faint full ring and then a white progress arc over it, both 3 dp wide, after the
 * ImageView has drawn its image. The arc's sweep is the clamped progress as a share of 360
 * degrees, and every setProgress call redraws.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsania.util.DisplayManager;

/**
 * Download ring: the image (set as the drawable) sits in the middle and an arc round it grows
 * clockwise from the top as the progress goes from 0 to 100.
 */
public class RoundProgressBar extends ImageView {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float stroke = DisplayManager.dipToPixel(3);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        // Alpha 0x66 is 102 of 255, about 40%, so the track stays dim under the fully white arc.
        ringPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path. Insetting by half the stroke keeps the whole ring
        // inside the view instead of clipping its outer half at the edges.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        // 360f makes the division floating point, so progress 1 sweeps 3.6 degrees rather than 0.
        // Progress 25 sweeps 90 degrees, from twelve o'clock to three.
        canvas.drawArc(ringBounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
