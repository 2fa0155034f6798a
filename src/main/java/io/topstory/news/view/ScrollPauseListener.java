/*
 * Passes its constructor arguments straight to c and overrides both scroll callbacks only to call
 * c's versions, so it behaves as c does.
 */
package io.topstory.news.view;

import android.widget.AbsListView;

import com.c.a.b.f.c;
import com.c.a.b.f_2;

class ScrollPauseListener extends c {
    public ScrollPauseListener(f_2 imageLoader, boolean pauseOnScroll,
                               boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
    }

    /**
     * Any added work belongs after the super call so the inherited handling still runs first.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

    }
}
