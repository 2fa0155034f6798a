/*
 * Shows a dimmed, full-window popup built anew on each show call, with a picture that loops
 * sideways above a line of text. Display is posted to the anchor and happens only if the anchor
 * still has a window token. From then, a delayed task dismisses the popup after SHOW_TIME, and a
 * touch on the content dismisses it sooner. dismiss checks isShowing, so both the touch and the
 * timer may call it.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

/**
 * One-time swipe hint shown over the window: a picture that keeps sliding sideways above a line
 * of text. It closes on the first touch or after a few seconds.
 */
public class GuideSlideView extends PopupWindow {

    /**
     * The picture slides from right to left, as when swiping to the next tab.
     */
    public static final int SLIDE_LEFT = 1;

    /**
     * The picture slides from left to right, as when swiping a page away.
     */
    public static final int SLIDE_RIGHT = 2;

    /**
     * Milliseconds from showing until the automatic dismiss.
     */
    private static final long SHOW_TIME = 4000L;

    private final Context context;

    public GuideSlideView(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Black with alpha 0x99 of 0xFF, about 60 percent, dims the window behind the hint.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * @param anchor any view of the window to show over
     * @param imageRes the picture that slides
     * @param direction SLIDE_LEFT or SLIDE_RIGHT
     * @param textRes the hint text
     */
    public void show(final View anchor, int imageRes, int direction, int textRes) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels, used on all four sides of the text.
        int padding = DisplayManager.dipToPixel(16);
        text.setPadding(padding, padding, padding, padding);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event on the content closes the hint and is consumed.
                dismiss();
                return true;
            }
        });
        setContentView(content);

        int distance = DisplayManager.dipToPixel(80);
        // E.g. SLIDE_RIGHT with 80 dp moves the picture from -80 dp to +80 dp each second, then it
        // jumps back and repeats. Any other direction runs from +80 to -80.
        int from = direction == SLIDE_RIGHT ? -distance : distance;
        TranslateAnimation slide = new TranslateAnimation(from, -from, 0, 0);
        slide.setDuration(1000);
        slide.setRepeatCount(Animation.INFINITE);
        image.startAnimation(slide);

        // Posted, so the anchor has its window by the time the popup opens.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // If the anchor left its window before this runs, nothing is shown and no timer
                // starts.
                if (anchor.getWindowToken() != null) {
                    showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    // The timer is not cancelled by an earlier dismiss; the isShowing check makes
                    // its late call do nothing.
                    TaskRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, SHOW_TIME);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Skips the call when the popup is not showing, e.g. the timer firing after a touch has
        // already closed it.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
