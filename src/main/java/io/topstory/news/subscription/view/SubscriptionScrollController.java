/*
 * Scroll listener for a source page. On each scroll it works out how far the header has moved,
 * tells the header its offset and alpha, and gives the title bar the opposite alpha. The
 * constructor installs it on the list, so it must be built after the header and title bar exist.
 */
package io.topstory.news.subscription.view;

import android.widget.AbsListView;

import io.topstory.news.view.PullToRefreshListView;

/**
 * Ties a source page's header and title bar to its list: as the list scrolls up, the header
 * scrolls and fades out and the title bar's name fades in. It registers itself as the list's
 * scroll listener.
 */
public class SubscriptionScrollController implements AbsListView.OnScrollListener {
    private final SubscriptionNewsListHeader headerView;
    private final SubscriptionNewsListTitleBar titleBar;

    public SubscriptionScrollController(PullToRefreshListView listView, SubscriptionNewsListHeader headerView,
                                        SubscriptionNewsListTitleBar titleBar) {
        this.headerView = headerView;
        this.titleBar = titleBar;
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The header can scroll by its height less the title bar's. Once the first row has left the
     * screen the header stays fully scrolled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: header 300 px and bar 100 px give a range of 200. With the first row's top at
        // -50 the offset is 50, the header alpha is 0.75 and the title alpha is 0.25.
        int range = headerView.getHeight() - titleBar.getHeight();
        // Before layout, or when the header is no taller than the bar, nothing changes; this also
        // avoids dividing by zero below.
        if (range <= 0) {
            return;
        }
        int offset = range;
        if (firstVisibleItem == 0 && view.getChildCount() > 0) {
            // A positive top, such as during a pull-down, clamps to 0, and anything beyond the
            // range clamps to range, so alpha stays within 0 to 1.
            offset = Math.max(0, Math.min(range, -view.getChildAt(0).getTop()));
        }
        float alpha = 1f - (float) offset / range;
        headerView.onScroll(offset, alpha);
        titleBar.setTitleAlpha(1f - alpha);
    }
}
