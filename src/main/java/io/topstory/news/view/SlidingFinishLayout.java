/*
 * Lets the user drag the parent's content to the right and, on release, animates it either off
 * screen or back to rest. onInterceptTouchEvent claims a mostly horizontal rightward drag past the
 * touch slop. onTouchEvent then scrolls the parent by each move delta and, on any other action,
 * picks scrollRight or scrollOrigin. Both start the Scroller; computeScroll applies each step to
 * the parent and calls the Resettable listener when the content reaches -contentWidth. slideGuard
 * gates all of this: when it is set and not selected, events take the normal path. showShadow
 * fades a shadow child in or out.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import io.topstory.now.R.id;

public class SlidingFinishLayout extends RelativeLayout {

    /**
     * The view that actually scrolls is the parent, captured in onLayout. Touch handling
     * dereferences it, so a layout pass must come first.
     */
    private ViewGroup contentParent;
    /**
     * content width
     */
    private int contentWidth;
    /**
     * start x
     */
    private int downX;
    /**
     * start y
     */
    private int downY;
    /**
     * last x
     */
    private int lastX;
    /**
     * touch slop
     */
    private int touchSlop;
    /**
     * gesture detector
     */
    private GestureDetector gestureDetector;

    private Scroller scroller;

    /**
     * Receives reset() when a scroll reaches -contentWidth.
     */
    private Resettable slidingFinishListener;

    /**
     * When null, sliding is active. Otherwise it handles touches only while isSelected() returns
     * true.
     */
    private Selectable slideGuard;

    SlidingListener slidingStateListener;

    boolean slidingEnabled;
    /**
     * is sliding event has been handled
     */
    boolean handledTouch;

    ImageView shadowImage;

    /**
     * animatingIn and animatingOut are set by the show and hide animation listeners. They stop
     * showShadow from starting the same animation twice.
     */
    boolean animatingIn;

    boolean animatingOut;

    public void setSlideGuard(Selectable slideGuard) {
        this.slideGuard = slideGuard;
    }

    public void setSlidingFinishListener(Resettable slidingFinishListener) {
        this.slidingFinishListener = slidingFinishListener;
    }

    public SlidingFinishLayout(Context context) {
        this(context, null);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // touchSlop is in pixels: the horizontal travel needed before a drag is claimed, and the
        // vertical travel that rules one out.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // The gesture listener is given this layout and is fed events from dispatchTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new SlidingFinishGestureListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Parent and width are refreshed only when the bounds change. contentWidth is the distance
        // the content travels to leave the screen.
        if (changed) {
            contentParent = (ViewGroup) getParent();
            contentWidth = getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("SlidingFinishLayout", "onInterceptTouchEvent ev=" + ev.getAction());

        if (slideGuard == null || slideGuard.isSelected()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getRawX();
                    lastX = downX;
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // calculate the distance user moved
                    float offsetX = ev.getRawX() - downX;
                    int offsetY = Math.abs((int) ev.getRawY() - downY);
                    // Only rightward drags are claimed. Example with touchSlop 8: a move of +20 px
                    // in x and 3 px in y is intercepted, while -20 px in x, or 12 px in y, is left
                    // to the children.
                    if (offsetX > touchSlop && offsetY < touchSlop) {
                        return true;
                    }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("SlidingFinishLayout", "dispatchTouchEvent ev=" + ev.getAction());

        if (slideGuard == null || slideGuard.isSelected()) {
            // The detector sees every event before normal dispatch, including events that children
            // consume. Its return value is ignored, and dispatch continues as usual.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideGuard == null || slideGuard.isSelected()) {
            Log.d("SlidingFinishLayout", "onTouchEvent ev=" + ev.getAction());
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int currentX = (int) ev.getRawX();
                    // lastX - currentX is negative for a rightward move, so scrolling by it moves
                    // the content right.
                    int offsetX = lastX - currentX;
                    lastX = currentX;
                    // allow right sliding
                    if (contentParent.getScrollX() + offsetX <= 0) {
                        contentParent.scrollBy(offsetX, 0);
                    }
                    break;
                default:
                    // scroll out or back depending on the scrolling offset
                    if (!handledTouch) {
                        if (contentParent.getScrollX() <= -contentWidth / 2) {
                            scrollRight();
                        } else {
                            scrollOrigin();
                        }
                    }
                    // sliding is finished, reset handledTouch
                    handledTouch = false;
                    break;
            }
            // Returning true keeps this layout receiving the rest of the gesture.
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * scroll right
     */
    final void scrollRight() {
        Log.d("SlidingFinishLayout", "scrollRight");
        // delta is the distance left to reach -contentWidth. With width 1080 and scrollX -600,
        // delta is 480, so the scroller moves from -600 by -480 over 480 ms and ends at -1080.
        final int delta = contentWidth + contentParent.getScrollX();
        // start scrolling it from current position to out of screen
        scroller.startScroll(contentParent.getScrollX(), 0, -delta, 0, Math.abs(delta));
        // postInvalidate leads to computeScroll, which performs the actual movement.
        postInvalidate();
    }

    /**
     * show or hide drop shadow
     *
     * @param show
     */
    public void showShadow(boolean show) {
        // The shadow is looked up lazily by id among this layout's views. shadow_image must exist,
        // or the calls below fail.
        if (shadowImage == null) {
            shadowImage = (ImageView) findViewById(id.shadow_image);
        }

        if (show) {
            // isShown together with the animating flags prevents restarting an animation that is
            // already heading the same way.
            if (!shadowImage.isShown() && !animatingIn) {
                showShadowAnimation();
            }
        } else {
            if (shadowImage.isShown() && !animatingOut) {
                hideShadowAnimation();
            }
        }
    }

    /**
     * Fades out while sliding 50 px down over 500 ms. The hide listener sets the view GONE at the
     * end.
     */
    private void hideShadowAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 50);
        translate.setDuration(500);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setAnimationListener(new SlidingFinishLayoutHideListener(this));
        shadowImage.startAnimation(set);
    }

    /**
     * Mirrors the hide animation: fades in while rising from 50 px below. The show listener sets
     * the view VISIBLE only when the animation ends.
     */
    private void showShadowAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
        alpha.setDuration(500);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 50, 0);
        translate.setDuration(500);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setAnimationListener(new SlidingFinishLayoutShowListener(this));
        shadowImage.startAnimation(set);
    }

    private void scrollOrigin() {
        Log.d("SlidingFinishLayout", "scrollOrigin");
        // Scrolls back to 0 at 1 px per millisecond; from -400, for example, it takes 400 ms.
        int delta = contentParent.getScrollX();
        scroller.startScroll(contentParent.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll is done, which ends the postInvalidate
        // loop.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            contentParent.scrollTo(currX, scroller.getCurrY());
            postInvalidate();
            Log.d("SlidingFinishLayout", "computeScroll curX=" + currX);
            // Matches the end point of scrollRight, so the listener is reset after the content has
            // fully left the screen.
            if (slidingFinishListener != null && currX == (-contentWidth)) {
                Log.d("SlidingFinishLayout", "onSildingFinish");
                slidingFinishListener.reset();
            }
        }

    }

    public void setSlidingEnabled(boolean enable) {
        this.slidingEnabled = enable;
    }

    public void setSlidingStateListener(SlidingListener slidingStateListener) {
        this.slidingStateListener = slidingStateListener;
    }

}
