/*
 * Relays ViewPager callbacks to a SlidingTabLayout. Each pager position is converted with
 * getRtlPosition, then the tab strip's underline and selection are updated and the layout scrolls
 * to keep the tab in view. Every callback is then passed on to the layout's pageChangeListener
 * when one is set. The last scroll state is remembered, so a selection made while idle snaps
 * everything at once, while a drag leaves onPageScrolled to move them.
 */
package io.topstory.news.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The {@link ViewPager.OnPageChangeListener} which updates the selected tab in {@link SlidingTabIndicatorView}, and 
 * also handles scrolling to keep the selected tab in view during swipes.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout tabLayout;
    /**
     * Keeps track of the last value given in {@link #onPageScrollStateChanged(int)}.
     */
    private int scrollState;

    TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabPosition = tabLayout.getRtlPosition(position);
        tabLayout.tabStrip.setScrollPosition(tabPosition, positionOffset);

        int scroll = 0;
        View selectedTitle = null;
        View nextTitle = null;
        // distributeMode chooses which tab widths the scroll offset is measured from; any value
        // outside 0 to 2 throws.
        switch (tabLayout.distributeMode) {
        case 0:
            if (tabLayout.isLayoutRtl()) {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition - 1);
            } else {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition);
            }
            break;
        case 1:
            if (tabLayout.isLayoutRtl()) {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition - 1);
                nextTitle = tabLayout.tabStrip.getChildAt(tabPosition);
            } else {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition);
                nextTitle = tabLayout.tabStrip.getChildAt(tabPosition + 1);
            }
            break;
        case 2:
            if (tabLayout.isLayoutRtl()) {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition);
            } else {
                selectedTitle = tabLayout.tabStrip.getChildAt(tabPosition + 1);
            }
            break;
        default:
            throw new IllegalArgumentException("move mode not correct");
        }
        

        // getChildAt gives null for an index out of range, such as tabPosition - 1 at position 0;
        // the extra scroll then stays 0.
        if (selectedTitle != null) {
            int selectedWidth = selectedTitle.getWidth();
            int nextWidth = 0;
            if (nextTitle != null) {
                nextWidth = nextTitle.getWidth();
            }
            // Widths 120 and 80 at offset 0.5 give a 100 px scroll.
            float translateOffset = positionOffset * (selectedWidth + nextWidth);
            scroll = (int) translateOffset;
        }

        tabLayout.scrollToTab(tabPosition, scroll);

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Remembers the last state so that onPageSelected can tell whether paging has settled.
        scrollState = state;

        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
    
    @Override
    public void onPageSelected(int position) {
        int tabPosition = tabLayout.getRtlPosition(position);
        // An idle selection came without a drag, so the underline and scroll snap to the new tab
        // with no offset.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabLayout.tabStrip.setScrollPosition(tabPosition, 0f);
            tabLayout.scrollToTab(tabPosition, 0);
        }
        // The selected state is updated in every scroll state.
        tabLayout.tabStrip.setSelectedTab(tabPosition);
        
        if (tabLayout.pageChangeListener != null) {
            tabLayout.pageChangeListener.onPageSelected(position);
        }
        
    }

}
