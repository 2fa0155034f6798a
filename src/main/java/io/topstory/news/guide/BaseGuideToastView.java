package io.topstory.news.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.util.GuideHelper;

/**
 * A one-time guide bubble shown next to an anchor view: the anchor's icon, a text and an optional
 * hand. It is added to a FrameLayout parent over the content and removed on a tap or after
 * SHOW_DURATION ms. Whether it may show is kept in the boolean preference named by configure.
 */
public class BaseGuideToastView extends LinearLayout implements View.OnClickListener {
    private static final long SHOW_DURATION = 5000L;

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView handView;

    private String prefKey;
    /**
     * Fraction of the bubble width at which the anchor's centre sits, e.g. 0.9f puts the bubble
     * almost entirely before the anchor.
     */
    private float anchorFraction;
    /**
     * Fraction of the bubble width at which the hand sits.
     */
    private float handFraction;
    private boolean once;
    private int parentHeight;

    public BaseGuideToastView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DisplayManager.dipToPixel(8);

        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(HORIZONTAL);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setBackgroundResource(AppResources.drawable.guide_bubble);

        iconView = new ImageView(context);
        int iconSize = DisplayManager.dipToPixel(32);
        bubble.addView(iconView, new LayoutParams(iconSize, iconSize));

        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setMaxWidth(DisplayManager.dipToPixel(240));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        bubble.addView(textView, textParams);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        handView = new ImageView(context);
        handView.setVisibility(GONE);
        addView(handView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    /**
     * handIconRes 0 shows no hand. The anchor's look is rebuilt from anchorBackgroundRes and
     * anchorIconRes. prefKey names the flag that allows the guide; it reads true until written.
     */
    public void configure(int handIconRes, int textRes, int anchorBackgroundRes, int anchorIconRes,
                          String prefKey, float anchorFraction, float handFraction) {
        if (handIconRes != 0) {
            handView.setImageResource(handIconRes);
            handView.setVisibility(VISIBLE);
        }
        textView.setText(textRes);
        iconView.setBackgroundResource(anchorBackgroundRes);
        iconView.setImageResource(anchorIconRes);
        this.prefKey = prefKey;
        this.anchorFraction = anchorFraction;
        this.handFraction = handFraction;
    }

    /**
     * Adds the bubble to parent next to anchor, unless its flag was already cleared. With once
     * true the flag is cleared as soon as it shows; otherwise it is cleared when the user taps
     * the bubble, so it shows again until then. parent must be a FrameLayout and anchor must lie
     * inside the same window.
     */
    public void attach(ViewGroup parent, View anchor, boolean once) {
        if (parent == null || anchor == null || !GuideHelper.readGuideFlag(getContext(), prefKey)) {
            return;
        }
        this.once = once;
        parentHeight = parent.getHeight();
        int[] anchorPoint = new int[2];
        anchor.getLocationInWindow(anchorPoint);
        int[] parentPoint = new int[2];
        parent.getLocationInWindow(parentPoint);
        int anchorX = anchorPoint[0] - parentPoint[0] + anchor.getWidth() / 2;
        int anchorTop = anchorPoint[1] - parentPoint[1];
        int anchorBottom = anchorTop + anchor.getHeight();

        measure(MeasureSpec.makeMeasureSpec(Math.max(parent.getWidth(), 0), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutToast(params, anchorX, anchorTop, anchorBottom);
        placeHand();
        parent.addView(this, params);

        if (once) {
            GuideHelper.writeFlag(getContext(), prefKey, false);
        }
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_DURATION);
    }

    /**
     * Places the bubble so that the anchor's centre is at anchorFraction of its width, below the
     * anchor when the anchor is in the upper half of the parent and above it otherwise. Subclasses
     * may move it by changing the margins.
     */
    public void layoutToast(FrameLayout.LayoutParams toastLayoutParams, int anchorCenterX,
                            int anchorCenterTop, int anchorCenterBottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = Math.max(0, anchorCenterX - (int) (width * anchorFraction));
        int top = anchorCenterTop < parentHeight / 2 ? anchorCenterBottom : anchorCenterTop - height;
        toastLayoutParams.setMargins(left, Math.max(0, top), 0, 0);
    }

    private void placeHand() {
        if (handView.getVisibility() == VISIBLE) {
            handView.setTranslationX(getMeasuredWidth() * handFraction
                    - handView.getMeasuredWidth() / 2f);
        }
    }

    @Override
    public void onClick(View v) {
        if (!once) {
            GuideHelper.writeFlag(getContext(), prefKey, false);
        }
        dismiss();
    }

    /**
     * Removes the bubble from its parent; does nothing once removed.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
