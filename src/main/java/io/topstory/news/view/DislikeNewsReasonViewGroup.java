/*
 * A flow layout that places children left to right, or right to left under an RTL locale, and
 * wraps to a new row when the next child would pass the width. Spacing is read from the
 * TabSheetLayout styleable. onMeasure and layoutChildren walk the children in the same order with
 * matching row-break tests, and setReasonViews replaces all children in one step.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.DeviceUtils;

import io.topstory.now.R;

import java.util.List;

public class DislikeNewsReasonViewGroup extends ViewGroup {

    /**
     * This gap follows each child within a row and separates rows; both gaps default to 0 when the
     * attribute is absent.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public DislikeNewsReasonViewGroup(Context context) {
        this(context, null);
    }

    public DislikeNewsReasonViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DislikeNewsReasonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabSheetLayout, defStyle, 0);
        horizontalSpacing = array.getDimensionPixelSize(R.styleable.TabSheetLayout_horizontalSpacing, 0);
        verticalSpacing = array.getDimensionPixelSize(R.styleable.TabSheetLayout_verticalSpacing, 0);
        array.recycle();
    }

    /**
     * Null only clears the group; otherwise the views are added in list order, which is the order
     * that fills the rows.
     */
    public void setReasonViews(List<View> reasonViews) {
        removeAllViews();
        if (reasonViews != null) {
            for (View view : reasonViews) {
                addView(view);
            }
        }
    }

    /**
     * Width is always the spec size. Height is the spec size under EXACTLY; otherwise it is the
     * sum of the row heights, the row spacing and the vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineMaxCellHeight = 0;
        int currentWidth = getPaddingLeft() + getPaddingRight();
        int currentHeight = getPaddingTop();

        // With no children, the height is 0 unless the mode is EXACTLY.
        if (getChildCount() <= 0) {
            currentHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : 0;
            setMeasuredDimension(widthSize, currentHeight);
            return;
        }

        int childCount = getChildCount();
        int index = 0;
        while (index < childCount) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int estimateWidth = currentWidth + child.getMeasuredWidth();
            // currentWidth holds both paddings plus each earlier child and its spacing. Example:
            // width 300, padding 10 each side, spacing 8, children 120 wide: the estimates are
            // 140, then 268, then 396, so the third child wraps.
            if (estimateWidth - widthSize > 0) {
                // A wrapping child opens the new row, so its own width and spacing are counted at
                // once, and the finished row's tallest height plus verticalSpacing is added.
                currentWidth = getPaddingLeft() + getPaddingRight() + child.getMeasuredWidth() + horizontalSpacing;
                currentHeight = currentHeight + lineMaxCellHeight + verticalSpacing;
                lineMaxCellHeight = 0;
            } else {
                currentWidth += (child.getMeasuredWidth() + horizontalSpacing);
            }
            lineMaxCellHeight = Math.max(child.getMeasuredHeight(), lineMaxCellHeight);
            index++;
        }
        // Adds the last row, which no wrap has closed, and the bottom padding.
        currentHeight += (lineMaxCellHeight + getPaddingBottom());
        setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : currentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            layoutChildren(changed, left, top, right, bottom);
        }
    }

    /**
     * 根据子view数量和大小计算layout的位置
     */
    private void layoutChildren(boolean changed, int left, int top, int right, int bottom) {
        // The test below, position plus child plus far padding, matches onMeasure's, so rows break
        // at the same children when the laid-out width equals the measured width. With the numbers
        // above, the third child gives 266 + 120 + 10 = 396, which is more than 300, so it wraps.
        int lineMaxCellHeight = 0;
        // Child positions are relative to this view, so only the width is taken from the
        // parent-space bounds.
        int width = right - left;
        boolean isRTL = DeviceUtils.isRtl(getContext());
        // Under RTL, currentWidth counts in from the right edge, past the right padding, and is
        // mirrored by subtracting it from width.
        int currentWidth = isRTL ? getPaddingRight() : getPaddingLeft();
        int currentHeight = getPaddingTop();
        int rightPadding = isRTL ? getPaddingLeft() : getPaddingRight();

        int childCount = getChildCount();
        int index = 0;
        while (index < childCount) {
            View child = getChildAt(index);
            if (currentWidth + child.getMeasuredWidth() + rightPadding > width) {
                currentWidth = isRTL ? getPaddingRight() : getPaddingLeft();
                currentHeight = currentHeight + lineMaxCellHeight + verticalSpacing;
                lineMaxCellHeight = 0;
            }

            int nextWidth = currentWidth + child.getMeasuredWidth();
            lineMaxCellHeight = Math.max(lineMaxCellHeight, child.getMeasuredHeight());
            if (isRTL) {
                // Example under RTL: width 300, right padding 10, child 120 wide: it is placed
                // from 170 to 290.
                child.layout(width - nextWidth, currentHeight, width - currentWidth, currentHeight + child.getMeasuredHeight());
            } else {
                child.layout(currentWidth, currentHeight, nextWidth, currentHeight + child.getMeasuredHeight());
            }

            // Advances past this child and one spacing, ready for the next child.
            currentWidth = child.getMeasuredWidth() + currentWidth + horizontalSpacing;
            index++;
        }
    }
}
