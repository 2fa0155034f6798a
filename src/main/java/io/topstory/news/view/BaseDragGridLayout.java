/*
 * Lets the user reorder grid children by long-pressing and dragging. A touch down on a child posts
 * LongPressRunnable; if the finger stays within touch slop for the delay, startDrag snapshots the
 * child into a bitmap shown in a floating WindowManager overlay, optionally with a hint bar at the
 * bottom of the screen. Each later move repositions the overlay, moves the child and its entry in
 * items when the finger reaches another cell, and animates the shift; inside a ScrollView it also
 * drives AutoScrollRunnable. Up or cancel calls stopDrag, which reports the drop through the
 * subclass callbacks and removes the overlays.
 */
package io.topstory.news.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsania.util.Log;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseDragGridLayout<T> extends GridLayout {

    /**
     * True from startDrag until stopDrag. While set, onInterceptTouchEvent takes events away from
     * the children.
     */
    private boolean dragging = false;

    /**
     * Index of the child being dragged, or -1 until a down lands on a child. SwapAnimationListener
     * moves it to the new index after each swap.
     */
    int dragPosition = -1;

    private View dragChild = null;

    private ImageView dragView;

    private Bitmap dragBitmap;

    private WindowManager.LayoutParams dragParams;

    /**
     * A single handler runs both the long-press and the auto-scroll runnables, so each can be
     * cancelled by removeCallbacks.
     */
    Handler handler = new Handler();

    /**
     * Holds only the views this layout switched off, so views that were already disabled stay
     * disabled after the drag.
     */
    private HashSet<View> disabledViews = new HashSet<>();

    /**
     * Plain X/Y are relative to this layout; the raw values are screen coordinates that place the
     * overlay.
     */
    private int downX, downY, downRawX, downRawY;

    /**
     * Package-private because AutoScrollRunnable reads it.
     */
    int moveY;

    private int moveX, moveRawX, moveRawY;

    /**
     * Distance from the finger to the dragged child's top-left corner, so the overlay keeps the
     * same grab point under the finger.
     */
    private int touchOffsetX, touchOffsetY;

    private View hintView;

    private WindowManager.LayoutParams hintParams;

    /**
     * Milliseconds a touch must stay within slop before a drag starts.
     */
    private long longPressDelay = 500;

    private boolean touchEnabled = true;

    private Runnable longPressRunnable = new LongPressRunnable(this);

    private int statusBarHeight;

    Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    /**
     * Set on each down to one quarter and three quarters of the ScrollView height.
     */
    int topScrollEdge, bottomScrollEdge;

    /**
     * True while a swap animation runs; it blocks further swaps until SwapAnimationListener clears
     * it.
     */
    boolean swapping;

    protected List<T> items;

    protected int[] itemOrder;

    private AnimatorSet swapAnimator;

    public BaseDragGridLayout(Context context) {
        this(context, null);
    }

    public BaseDragGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDragGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Measured once here; the context must be an Activity for the cast to work.
        statusBarHeight = getStatusBarHeight(context);
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * Both setters rebuild the grid: refreshLayout removes every child and calls the subclass's
     * updateItems.
     */
    public final void setItemOrder(int[] itemOrder) {
        this.itemOrder = itemOrder;
        refreshLayout();
    }

    public final void setItems(List<T> items) {
        this.items = items;
        refreshLayout();
    }

    public final void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void setLongPressDelay(long longPressDelay) {
        this.longPressDelay = longPressDelay;
    }

    private void refreshLayout() {
        removeAllViews();
        updateItems();
    }

    /**
     * Looks at the grandparent, so the grid is expected to sit in one wrapper directly inside the
     * ScrollView.
     */
    private boolean isInScrollView() {
        return getParent().getParent() instanceof ScrollView;
    }

    public abstract void updateItems();

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                downX = (int) ev.getX();
                downY = (int) ev.getY();
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();

                // Only a visible child outside the header and footer slots can start a long press.
                int pos = findChildAt(downX, downY);
                if (pos != -1) {
                    dragPosition = pos;
                    handler.postDelayed(longPressRunnable, longPressDelay);
                    dragChild = getChildAt(dragPosition);
                    touchOffsetY = downY - dragChild.getTop();
                    touchOffsetX = downX - dragChild.getLeft();
                    if (isInScrollView()) {
                        // Example: a 1200 px ScrollView gives edges at 300 and 900.
                        topScrollEdge = ((ScrollView) getParent().getParent()).getHeight() / 4;
                        bottomScrollEdge = ((ScrollView) getParent().getParent()).getHeight() * 3 / 4;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                moveRawX = (int) ev.getRawX();
                moveRawY = (int) ev.getRawY();

                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                int xDistance = Math.abs(moveX - downX);
                int yDistance = Math.abs(moveY - downY);
                // Moving past the touch slop before the delay ends cancels the long press, so
                // scrolls and swipes never become drags.
                if (xDistance > slop || yDistance > slop) {
                    handler.removeCallbacks(longPressRunnable);
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Up or cancel always drops a pending long press and auto-scroll; stopDrag runs
                // only if the drag had actually started.
                handler.removeCallbacks(longPressRunnable);
                if (isInScrollView()) {
                    handler.removeCallbacks(autoScrollRunnable);
                }
                if (dragging) {
                    stopDrag();
                }

                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    updateDrag();
                    break;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Runs from LongPressRunnable on the handler. Blocking parent interception keeps the
     * ScrollView from scrolling on its own, and disableViews switches off every other view under
     * the content root. The snapshot comes from the child's drawing cache.
     */
    final void startDrag() {
        Log.d("BaseDragGridLayout", "onStartDrag mDragPosition=%s", dragPosition);

        ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        disableViews((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content));

        dragChild.setDrawingCacheEnabled(true);
        dragBitmap = Bitmap.createBitmap(dragChild.getDrawingCache());
        dragChild.destroyDrawingCache();

        createDragView();
        dragging = true;
        onDragStarted(dragPosition);
    }

    /**
     * AnimatorSet.cancel also fires onAnimationEnd, so SwapAnimationListener still records the new
     * position before translations are reset. The drop callback runs before removeDragViews
     * because isOverHint needs the overlay fields.
     */
    protected void stopDrag() {
        if (swapAnimator != null && swapAnimator.isRunning()) {
            swapAnimator.cancel();
            resetTranslations();
        }

        Log.d("BaseDragGridLayout", "onStopDrag mDragPosition=%s", dragPosition);

        if (isOverHint()) {
            onDroppedOnHint(dragPosition);
        } else {
            onDroppedOnItem(dragPosition);
        }
        dragging = false;
        removeDragViews();
        ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
        enableViews((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content));
    }

    protected abstract void onDragStarted(int pos);

    protected abstract void onDroppedOnItem(int pos);

    /**
     * Does nothing by default, so a drop on the hint has no effect unless a subclass overrides it.
     */
    protected void onDroppedOnHint(int pos) {
    }

    private void resetTranslations() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(0);
            child.setTranslationY(0);
        }
        swapAnimator = null;
    }

    /**
     * Moves the overlay to the raw touch point, checks for a swap at the layout-relative point,
     * updates the hint's selected state, then posts one auto-scroll tick.
     */
    private void updateDrag() {
        positionDragView(moveRawX, moveRawY);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(dragView, dragParams);

        updateSwapPosition(moveX, moveY);

        if (hintView != null) {
            hintView.setSelected(isOverHint());
        }

        if (isInScrollView()) {
            handler.post(autoScrollRunnable);
        }
    }

    /**
     * The hint is a full-width bar pinned to the bottom of the screen; in RTL its icon moves to
     * the right side. The drag overlay is 1.16 times the bitmap size, translucent at alpha 0.87,
     * and not focusable or touchable, so touches keep reaching this layout.
     */
    private void createDragView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (shouldShowHint()) {
            hintView = LayoutInflater.from(getContext()).inflate(AppResources.layout.drag_hint, this, false);
            TaskRunner.setBackground(hintView, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.tab_drag_hint_bg));
            TextView hintText = (TextView) hintView.findViewById(AppResources.id.drag_hint);
            if (DeviceUtils.isRtl(getContext())) {
                hintText.setCompoundDrawablesWithIntrinsicBounds(null, null, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.tab_restore_icon), null);
            } else {
                hintText.setCompoundDrawablesWithIntrinsicBounds(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.tab_restore_icon), null, null, null);
            }
            hintText.setTextColor(NightModeUtils.getThemeColorStateList(getContext(), AppResources.color.drag_hint_text_selector));
            hintText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(AppResources.dimen.tab_drag_hint_text_margin));

            hintParams = new WindowManager.LayoutParams();
            hintParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            hintParams.height = getContext().getResources().getDimensionPixelSize(AppResources.dimen.tab_drag_hint_height);
            hintParams.gravity = Gravity.BOTTOM;
            hintParams.format = PixelFormat.TRANSLUCENT;
            wm.addView(hintView, hintParams);
        }

        dragView = new ImageView(getContext());
        dragView.setImageBitmap(dragBitmap);

        dragParams = new WindowManager.LayoutParams();
        // Example: a 200×100 bitmap gives a 232×116 overlay.
        dragParams.width = (int) (dragBitmap.getWidth() * 1.16f);
        dragParams.height = (int) (dragBitmap.getHeight() * 1.16f);
        dragParams.gravity = Gravity.START | Gravity.TOP;
        positionDragView(downRawX, downRawY);
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.alpha = 0.87f;
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wm.addView(dragView, dragParams);

        AnimatorSet dragViewAnimator = createDragAnimator();
        dragViewAnimator.start();
    }

    private AnimatorSet createDragAnimator() {
        // The drag view is enlarged by 1.16, so it starts at the original item size.
        ObjectAnimator dragX = ObjectAnimator.ofFloat(dragView, "scaleX", 0.862069f, 1);
        ObjectAnimator dragY = ObjectAnimator.ofFloat(dragView, "scaleY", 0.862069f, 1);
        AnimatorSet dragViewAnimator = new AnimatorSet();
        if (hintView != null) {
            // The hint slides up from one hint height below its place while fading in, alongside
            // the scale-up.
            ObjectAnimator hintX = ObjectAnimator.ofFloat(hintView, "translationY", hintParams.height, 0);
            ObjectAnimator hintY = ObjectAnimator.ofFloat(hintView, "alpha", 0, 1);
            dragViewAnimator.playTogether(hintX, hintY, dragX, dragY);
        } else {
            dragViewAnimator.playTogether(dragX, dragY);
        }
        dragViewAnimator.setDuration(300);
        return dragViewAnimator;
    }

    /**
     * Subtracting half the growth keeps the enlarged overlay centred on the original child. For a
     * 200 px wide bitmap that is 0.16×200/2 = 16, so x = rawX − touchOffsetX − 16. The status bar
     * height is also subtracted from y.
     */
    private void positionDragView(int moveX, int moveY) {
        dragParams.x = (int) (moveX - touchOffsetX - dragBitmap.getWidth() * (1.16f - 1) / 2);
        dragParams.y = (int) (moveY - touchOffsetY - dragBitmap.getHeight() * (1.16f - 1) / 2 - statusBarHeight);
    }

    /**
     * Each overlay is removed only if present, and its field is nulled, so isOverHint returns
     * false afterwards.
     */
    private void removeDragViews() {
        if (dragView != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
            dragView = null;
        }

        if (hintView != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(hintView);
            hintView = null;
        }
    }

    /**
     * Returning false skips the hint; then isOverHint is always false and every drop goes to
     * onDroppedOnItem.
     */
    protected boolean shouldShowHint() {
        return true;
    }

    final boolean isOverHint() {
        // True when the overlay's bottom edge passes the hint's top. Example: screen 1920, hint
        // 120, status bar 60 gives a threshold of 1740, so an overlay at y 1650 with height 116
        // (bottom 1766) is over the hint.
        return hintView != null && dragParams.y + dragView.getHeight() > getScreenHeight() - hintView.getHeight() - statusBarHeight;
    }

    private void updateSwapPosition(int x, int y) {
        int pos = findDropPosition(x, y);

        // Swaps only when the finger is over another valid cell and no swap animation is running,
        // so there is at most one move per animation.
        if ((pos != dragPosition) && (pos != -1) && (dragPosition != -1) && !swapping) {
            Log.d("BaseDragGridLayout", "swapItem from %s to %s", dragPosition, pos);
            swapping = true;

            // Removing and reinserting shifts the entries in between by one. For example,
            // [A,B,C,D] dragged from 0 to 2 becomes [B,C,A,D].
            T old = items.remove(dragPosition);
            items.add(pos, old);

            // The child view moves the same way, so the view order matches items.
            View child = getChildAt(dragPosition);
            removeView(child);
            addView(child, pos);

            swapAnimator = createSwapAnimator(dragPosition, pos);
            swapAnimator.start();
        }
    }

    /**
     * After the move, each child between start and end sits one cell from where it was drawn. Each
     * child is animated from its old spot back to zero translation. Going forward, a child at the
     * end of a row came from the first column of the next row. Example: 4 columns with start 1 and
     * end 6 means child 3 starts at −3 widths and +1 height. The dragged child starts from the
     * offset between the two cells: −1 width and −1 height here. Cell size is taken from the
     * children themselves.
     */
    private AnimatorSet createSwapAnimator(int start, int end) {
        boolean left2right = end > start;

        List<Animator> animatorList = new LinkedList<>();
        int columnCount = getColumnCount();

        if (left2right) {
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);

                if ((i + 1) % columnCount == 0) {
                    animatorList.add(createTranslateAnimator(child,
                            -child.getWidth() * (columnCount - 1), 0, child.getHeight(), 0));
                } else {
                    animatorList.add(createTranslateAnimator(child, child.getWidth(), 0, 0, 0));
                }
            }
        } else {
            // Going backward is the mirror case: children moved forward one cell, and one now in
            // column 0 came from the last column of the previous row.
            for (int i = start; i > end; i--) {
                View child = getChildAt(i);
                if ((i + columnCount) % columnCount == 0) {
                    animatorList.add(createTranslateAnimator(child,
                            child.getWidth() * (columnCount - 1), 0, -child.getHeight(), 0));
                } else {
                    animatorList.add(createTranslateAnimator(child, -child.getWidth(), 0, 0, 0));
                }
            }
        }

        View child = getChildAt(end);
        int childCountX = child.getWidth();
        int childCountY = child.getHeight();
        int offsetX = (start % columnCount - end % columnCount) * childCountX;
        int offsetY = (start / columnCount - end / columnCount) * childCountY;
        animatorList.add(createTranslateAnimator(child, offsetX, 0, offsetY, 0));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new SwapAnimationListener(this, end));
        return set;
    }

    private AnimatorSet createTranslateAnimator(View child,
                                                float startX, float endX, float startY, float endY) {
        // Only the starting X is mirrored in RTL, because there columns run right to left.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(child, "translationX", DeviceUtils.isRtl(getContext()) ? -startX : startX, endX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(child, "translationY", startY, endY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        return set;
    }

    /**
     * Scans from the last child back, skipping the header and footer slots, and returns the first
     * visible child whose hit rect holds the point, or -1.
     */
    private int findChildAt(int x, int y) {
        Rect frame = new Rect();

        final int count = getChildCount();

        int start = hasHeader() ? 1 : 0;
        int end = hasFooter() ? count - 1 - 1 : count - 1;

        for (int i = end; i >= start; i--) {
            final View child = getChildAt(i);
            final int childVisibility = child.getVisibility();

            if (childVisibility == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected boolean hasFooter() {
        return false;
    }

    protected boolean hasHeader() {
        return false;
    }

    /**
     * Scanning from the end, returns the first child whose top, and left edge (right edge in RTL),
     * lie before the point, which is the cell the point falls in or follows. It returns -1 when
     * there are fewer than two draggable children.
     */
    private int findDropPosition(int x, int y) {
        int childCount = getChildCount();

        int start = hasHeader() ? 1 : 0;
        int end = hasFooter() ? childCount - 1 - 1 : childCount - 1;

        if (end <= start) {
            return -1;
        }

        for (int i = end; i >= start; i--) {
            View child = getChildAt(i);

            boolean xInRange;
            if (DeviceUtils.isRtl(getContext())) {
                xInRange = x < child.getRight();
            } else {
                xInRange = x > child.getLeft();
            }
            boolean yInRange = y > child.getTop();

            if (xInRange && yInRange) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Walks the tree recursively but never enters this layout, so the grid stays usable during the
     * drag.
     */
    private void disableViews(ViewGroup layout) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child != this) {
                if (child.isEnabled()) {
                    disabledViews.add(child);
                    child.setEnabled(false);
                }
                if (child instanceof ViewGroup) {
                    disableViews((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Re-enables every view that disableViews recorded, then empties the set for the next drag.
     */
    private void enableViews(ViewGroup layout) {
        for (View v : disabledViews) {
            v.setEnabled(true);
        }
        disabledViews.clear();
    }

    private int getScreenHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Uses the top of the decor view's visible display frame. If that is 0, it falls back to the
     * framework dimension.
     */
    private static int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            // Fall back to the framework's status bar dimension.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
