// Stand-in for the PhotoView library's PhotoView (library not rebuilt here): a plain ImageView that calls the tap listener on a single tap; no pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Sends single taps to the listener set with a(), scaled by the whole view's size; the real
 * PhotoView measures taps against the displayed image's bounds instead, and does not pass taps
 * outside the picture to this listener.
 */
public class PhotoView extends ImageView {
    private h tapListener;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return notifyTap(e.getX(), e.getY());
            }
        });
    }

    /** Sets the photo-tap listener (null removes it). */
    public void a(h listener) {
        this.tapListener = listener;
    }

    private boolean notifyTap(float x, float y) {
        h listener = tapListener;
        if (listener == null) {
            return false;
        }
        int width = getWidth();
        int height = getHeight();
        listener.a(this, width > 0 ? x / width : 0f, height > 0 ? y / height : 0f);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
