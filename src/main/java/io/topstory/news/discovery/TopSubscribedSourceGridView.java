package io.topstory.news.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid meant to sit inside a scrolling parent. It measures at full height and does not scroll
 * itself.
 */
public class TopSubscribedSourceGridView extends GridView {

    public TopSubscribedSourceGridView(Context context) {
        super(context);
    }

    public TopSubscribedSourceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSubscribedSourceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits, so
     * this is the largest size that fits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure all rows so the grid shows at full height inside a scrolling parent
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // swallow move events so the grid itself does not scroll
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return super.onTouchEvent(ev);
    }
}
