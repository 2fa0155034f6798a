/*
 * Notified with the pull view once its header has scrolled open for a refresh.
 */
package io.topstory.news.pull;

import android.view.View;

public interface OnRefreshListener<V extends View> {

    void onRefresh(PullToRefreshBase<V> pullToRefreshBase);

}
