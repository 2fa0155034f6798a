/*
 * Decodes GIF bytes into an android.graphics.Movie and draws the frame for the current uptime,
 * scaled so the GIF's width fills the view. setGifData swaps the movie and asks for a new layout,
 * because the measured height follows the GIF's aspect ratio. start turns on playback, after which
 * each drawn frame posts the next one. Before start, only the frame at time 0 is drawn.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF handed over as bytes. It is scaled to the view's width, keeps its aspect
 * ratio, and loops while the view is shown once start() is called.
 */
public class MovieImageView extends View {

    private Movie movie;
    /**
     * Uptime of the first frame drawn since the last reset. 0 means not set yet, and onDraw fills
     * it in.
     */
    private long startTime;
    private boolean playing;

    public MovieImageView(Context context) {
        this(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie drawing is not supported by the hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Data that is not a readable GIF leaves the view empty.
     */
    public void setGifData(byte[] data) {
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        // Resetting startTime makes a new GIF begin at its first frame on the next draw.
        startTime = 0;
        requestLayout();
        invalidate();
    }

    public void start() {
        playing = true;
        startTime = 0;
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Drops the GIF and stops playing.
     */
    public void clear() {
        movie = null;
        playing = false;
        startTime = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a 300x200 GIF with an EXACTLY or AT_MOST width of 600 gets a height of
        // 600*200/300 = 400, which resolveSize then limits by the height spec. An UNSPECIFIED
        // width uses the GIF's own 300.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? movie.width() : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((float) width * movie.height() / movie.width());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // A zero duration is replaced by 1000 ms, so the modulo below never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wraps round the duration: 2500 ms into a 1000 ms GIF draws the frame at 500
        // ms.
        movie.setTime(playing ? (int) ((now - startTime) % duration) : 0);
        // The same factor scales both axes, which matches the height onMeasure derived from the
        // width.
        float scale = (float) getWidth() / movie.width();
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing && getVisibility() == VISIBLE) {
            // A hidden view, or clear, ends this loop; a later start or redraw draws again.
            postInvalidateOnAnimation();
        }
    }
}
