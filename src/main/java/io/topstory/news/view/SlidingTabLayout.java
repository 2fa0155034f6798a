/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager builds one tab view per
 * adapter page inside a SlidingTabIndicatorView strip, and scrollToTab keeps the selected tab in
 * view. Tab views come from a layout set with setTabViewIds or from createDefaultTabView. Each one
 * gets its page title, the optional text colours, a shared click listener, and start or end
 * margins. In right-to-left layouts, getRtlPosition maps tab index i to page count - 1 - i, both
 * when titles are read and when scrolling. setTabViewIds and setDistributeEvenly only affect tabs
 * built afterwards, so they must be called before setViewPager.
 */
package io.topstory.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.now.R.styleable;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The pixel gap left before a selected tab in start-edge and end-edge modes; it comes from 24
     * dp in the constructor.
     */
    private int titleOffset;

    /**
     * Extra margin added to the first tab's start edge; paddingEnd is likewise added to the last
     * tab's end edge.
     */
    private int paddingStart;

    private int paddingEnd;

    private int tabViewLayoutId;

    private int tabViewTextId;

    private boolean distributeEvenly = false;

    private ColorStateList tabTextColors;

    /**
     * Mode 0 keeps the selected tab at the start edge, 1 centres it, and 2 puts it at the end
     * edge. Any other value makes scrollToTab throw.
     */
    int distributeMode;

    ViewPager viewPager;

    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The single child of this scroll view; every tab view is added to it.
     */
    final SlidingTabIndicatorView tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        tabStrip = new SlidingTabIndicatorView(context);
        // The strip is added with MATCH_PARENT width, so with fill viewport it is at least as wide
        // as this view.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Converts 24 dp to pixels; at density 2.0 this gives 48.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        TypedArray a = context.obtainStyledAttributes(attrs, styleable.SlidingTabLayout, defStyle, 0);
        paddingStart = a.getDimensionPixelSize(styleable.SlidingTabLayout_tabPaddingStart, 0);
        paddingEnd = a.getDimensionPixelSize(styleable.SlidingTabLayout_tabPaddingEnd, 0);
        // -1 marks an attribute that was not given, and only values of 0 or more are applied
        // below.
        int thickness = a.getDimensionPixelSize(styleable.SlidingTabLayout_indicatorThickness, -1);
        int indicatorOffset = a.getDimensionPixelSize(styleable.SlidingTabLayout_indicatorOffset, -1);
        int dividerPadding = a.getDimensionPixelSize(styleable.SlidingTabLayout_dividerPadding, -1);
        if (a.hasValue(styleable.SlidingTabLayout_dividerColor)) {
            tabStrip.setBottomBorderColor(a.getColor(styleable.SlidingTabLayout_dividerColor, Color.WHITE));
        }

        // When the attribute is unset, the mode defaults to 0, the start edge.
        setDistributeMode(a.getInt(styleable.SlidingTabLayout_distributeMode, 0));

        // The array is recycled before the setters below run, because they only use the local
        // copies.
        a.recycle();

        if (thickness >= 0) {
            // The thickness attribute reaches the strip through setSelectedIndicatorColor, which
            // calls setIndicatorThickness. The indicator offset and divider padding go through
            // setIndicatorHeight and setDividerPadding.
            setSelectedIndicatorColor(thickness);
        }
        if (indicatorOffset >= 0) {
            setIndicatorHeight(indicatorOffset);
        }
        if (dividerPadding >= 0) {
            setDividerPadding(dividerPadding);
        }
    }

    /**
     * Passes the indicator colors on to the tab strip.
     *
     * @param colors colors to be used
     */

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * Forwards the value to the strip's indicator thickness.
     */
    public void setSelectedIndicatorColor(int color) {
        tabStrip.setIndicatorThickness(color);
    }

    /**
     * Forwards the value to the strip's indicator offset.
     */
    public void setIndicatorHeight(int height) {
        tabStrip.setIndicatorOffset(height);
    }

    /**
     * Turns the strip's bottom border on or off.
     */
    public void setTabsAll(boolean subTab) {
        tabStrip.setBottomBorderEnabled(subTab);
    }

    /**
     * Turns the strip's dividers on or off.
     */
    public void setTabsFixed(boolean subTabFill) {
        tabStrip.setDividerEnabled(subTabFill);
    }

    /**
     * Forwards the value to the strip's bottom border thickness.
     */
    public void setDividerPadding(int padding) {
        tabStrip.setBottomBorderThickness(padding);
    }

    public void setDividerColor(int color) {
        tabStrip.setBottomBorderColor(color);
    }

    /**
     * Sets the page change listener.
     *
     * @param listener listener instance
     */

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Sets the layout id used to inflate tab views and the id of the title
     * TextView within that layout.
     *
     * @param tabViewLayoutId    layout id of the view
     * @param tabViewTextId id of the tab text view within tabViewLayoutId
     */

    public void setTabViewIds(int tabViewLayoutId, int tabViewTextId) {
        this.tabViewLayoutId = tabViewLayoutId;
        this.tabViewTextId = tabViewTextId;
    }

    /**
     * Set the text color to be used for the tab labels.
     *
     * @param tabTextColors the list of colors to choose from based on the state of the TextView
     */

    public void setTabTextColors(ColorStateList tabTextColors) {
        // The colours are stored so tabs built later by populateTabStrip get them too, and applied
        // now to the existing tabs.
        this.tabTextColors = tabTextColors;
        // Update each tab label view with the color
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView instanceof ViewGroup) {
                // For custom tab layouts the title is found by tabViewTextId, so that id must
                // resolve to a TextView inside each tab.
                if (tabViewTextId != 0) {
                    TextView textView = (TextView) ((ViewGroup) tabView).findViewById(tabViewTextId);
                    textView.setTextColor(tabTextColors);
                }
            } else if (tabView instanceof TextView) {
                ((TextView) tabView).setTextColor(tabTextColors);
            }
        }
    }

    public void setDistributeMode(int mode) {
        this.distributeMode = mode;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the strip; passing null
        // leaves it empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // setOnPageChangeListener replaces whatever listener the pager had before.
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab
     * view is not set via {@link #setTabViewIds(int, int)}.
     */

    @TargetApi(14)
    protected TextView createDefaultTabView(Context context) {
        // The default tab is bold and centred, with 16 dp of padding on every side.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the
            // Theme's selectableItemBackground
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps
            textView.setAllCaps(true);
        }

        // 16 dp becomes 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    @TargetApi(17)
    private void applyStartPadding(LinearLayout.LayoutParams layoutParams) {
        // From API 17 the margin is relative, so in RTL it lands on the right. Older versions only
        // offer leftMargin.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(paddingStart + layoutParams.getMarginStart());
        } else {
            layoutParams.leftMargin += paddingStart;
        }
    }

    @TargetApi(17)
    private void applyEndPadding(LinearLayout.LayoutParams layoutParams) {
        // Same split as applyStartPadding, for the end margin; before API 17 it always goes on the
        // right.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginEnd(paddingEnd + layoutParams.getMarginEnd());
        } else {
            layoutParams.rightMargin += paddingEnd;
        }
    }

    /**
     * The pager must have an adapter. Each child index i gets the title of page getRtlPosition(i),
     * so in RTL with 3 pages the children show pages 2, 1 and 0 from first to last.
     */
    private void populateTabStrip() {
        int tabCount;
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0, count = tabCount = adapter.getCount(); i < count; i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // With a custom layout, tabTitleView stays null unless tabViewTextId names a view in
            // it, or the inflated root is itself a TextView.
            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate
                // it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // Falls back to the tab view itself when it is a TextView. If neither path finds a
            // title view, setText below fails.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            int realPosition = getRtlPosition(i);
            CharSequence title = adapter.getPageTitle(realPosition);

            tabTitleView.setText(title);
            if (tabTextColors != null) {
                tabTitleView.setTextColor(tabTextColors);
            }
            // All tabs share one click listener.
            tabView.setOnClickListener(tabClickListener);
            // Selection compares the page index rather than i, so the right tab is marked in RTL
            // as well.
            tabView.setSelected((realPosition == viewPager.getCurrentItem()));

            // Params from inflation are used as they are; a view without any gets WRAP_CONTENT in
            // both directions.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Equal weights let the tabs share any spare width when distributeEvenly is on.
            if (distributeEvenly) {
                lp.weight = 1;
            }
            // With a single tab, both the start and end margins apply to it.
            if (i == 0) {
                applyStartPadding(lp);
            }
            if (i == tabCount - 1) {
                applyEndPadding(lp);
            }
            tabStrip.addView(tabView, lp);
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Converts the current page to a child index and scrolls it into view at rest once
            // attached.
            int curItem = getRtlPosition(viewPager.getCurrentItem());
            scrollToTab(curItem, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Lays the strip out again at its measured width and at this view's full height.
        tabStrip.layout(0, 0, tabStrip.getMeasuredWidth(), b - t);

        // Runs on every layout pass, so the selected tab keeps its position after size changes.
        if (viewPager != null) {
            int curItem = getRtlPosition(viewPager.getCurrentItem());
            scrollToTab(curItem, 0);
        }
    }

    /**
     * positionOffset is a pixel amount added to the tab's edge. An empty strip or an out-of-range
     * index does nothing.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild == null) {
            return;
        }

        int x;
        switch (distributeMode) {
            case 0:
                // keep the selected tab at the start edge
                if (isLayoutRtl()) {
                    // In RTL, scrolls so that the tab's right edge meets this view's right edge.
                    x = selectedChild.getRight() + positionOffset - getMeasuredWidth();
                } else {
                    x = selectedChild.getLeft() + positionOffset;
                }
                // Except for the first tab at rest, room of titleOffset is left before the tab. In
                // LTR, a tab whose left edge is 300, with offset 0 and titleOffset 48, gives x =
                // 252.
                if (tabIndex > 0 || positionOffset > 0) {
                    if (isLayoutRtl()) {
                        x += titleOffset;
                    } else {
                        x -= titleOffset;
                    }
                }
                break;
            // Centres the tab, using a shift for the division by 2. For a tab spanning 400 to 600
            // in a 720-wide view, (400 + 600 - 720) >> 1 = 140, which puts the tab's centre, 500,
            // at 140 + 360.
            case 1:
                // keep the selected tab in the middle
                x = (selectedChild.getLeft() + selectedChild.getRight() + positionOffset
                        - getMeasuredWidth()) >> 1;
                break;
            case 2:
                // keep the selected tab at the end edge
                if (isLayoutRtl()) {
                    x = selectedChild.getLeft() + positionOffset;
                } else {
                    x = selectedChild.getRight() + positionOffset - getMeasuredWidth();
                }
                if (tabIndex > 0 || positionOffset > 0) {
                    if (isLayoutRtl()) {
                        x -= titleOffset;
                    } else {
                        x += titleOffset;
                    }
                }
                break;
            default:
                // Unknown modes are rejected here, since setDistributeMode accepts any value.
                throw new IllegalArgumentException("move mode not correct");

        }
        // The first tab at rest snaps to the very start, replacing the mode's value: 0 in LTR, or
        // strip width minus view width in RTL.
        if (tabIndex == 0 && positionOffset == 0) {
            if (isLayoutRtl()) {
                x = tabStrip.getMeasuredWidth() - getMeasuredWidth();
            } else {
                x = 0;
            }
        }
        // HorizontalScrollView clamps x to its valid scroll range, so negative or oversized values
        // stop at the ends.
        scrollTo(x, 0);
    }

    @TargetApi(17)
    public final boolean isLayoutRtl() {
        // Before API 17 this returns false, so the bar is laid out as LTR.
        return Build.VERSION.SDK_INT >= 17 && getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    final int getRtlPosition(int position) {
        // Maps between tab index and page index, and the mapping is its own inverse: with 5 pages,
        // 0 and 4 swap, 1 and 3 swap, and 2 stays. In RTL it needs a pager with an adapter.
        return isLayoutRtl() ? viewPager.getAdapter().getCount() - 1 - position : position;
    }
}
