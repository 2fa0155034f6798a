/*
 * Flow layout for tab views. setTabs replaces the children and wires each tap to the listener with
 * the tab's index. onMeasure and onLayout walk the visible children with the same wrap rule: a
 * child starts a new line when the line already has content and adding the spacing plus the
 * child's width would exceed the width available inside the padding. Measure adds up line heights;
 * layout places children and mirrors each line in right-to-left locales.
 */
package io.topstory.news.subscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;

import java.util.List;

/**
 * Sheet of tab views that flow from line to line: each view keeps its own width and goes on the
 * next line when the current one is full. A tap on a tab is reported with the tab's index.
 */
public class TabSheetLayout extends ViewGroup {

    /**
     * Both gaps are 8 dp, converted once at construction; they go only between tabs and between
     * lines, never at the edges.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * Read at click time, so a listener set after setTabs still receives clicks.
     */
    private ItemClickListener listener;

    public TabSheetLayout(Context context) {
        this(context, null);
    }

    public TabSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSheetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        horizontalSpacing = DisplayManager.dipToPixel(8);
        verticalSpacing = DisplayManager.dipToPixel(8);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tabs. Each view gets wrap_content size unless it already has layout params.
     */
    public void setTabs(List<View> tabs) {
        // Old tabs are removed before the null check, so passing null leaves an empty sheet.
        removeAllViews();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            final View tab = tabs.get(i);
            // Each tap reports the index the tab had in the list given here, counting hidden tabs
            // too.
            final int position = i;
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            if (params == null) {
                // Layout params a tab already has are kept; only views without params get
                // wrap_content in both directions.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addView(tab, params);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(tab, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, maxWidth is Integer.MAX_VALUE and every child stays on one
        // line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Example: maxWidth 200, three 80 px tabs. Line widths become 80, then 168, and the
            // third would need 256, so it wraps. Requiring lineWidth > 0 means a tab wider than
            // maxWidth still takes a line of its own instead of leaving an empty line.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, lineWidth);
        }
        // The last line has no trailing spacing; with no visible children the height is just the
        // vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Unless the width is EXACTLY, the sheet asks for its widest line plus padding;
        // resolveSize then caps that at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // The wrap test must match onMeasure, otherwise children would land on lines the measured
        // height did not include.
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        boolean rtl = DeviceUtils.isRtl(getContext());
        int lineWidth = 0;
        int lineHeight = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
                top += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            int start = lineWidth + (lineWidth > 0 ? horizontalSpacing : 0);
            // Right-to-left layouts fill each line from the right.
            int left = rtl ? width - getPaddingRight() - start - childWidth : getPaddingLeft() + start;
            child.layout(left, top, left + childWidth, top + childHeight);
            lineWidth = start + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
