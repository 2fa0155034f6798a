/*
 * Contract for a news row view that binds a news item, sets an optional action button and a
 * duration, and reacts to refresh and theme changes.
 */
package io.topstory.news.view;

import android.view.View;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.theme.ThemeListener;

public interface NewsItemDisplay extends Refreshable2, ThemeListener {
    void bindNews(BaseNews news, com.c.a.b.f.a_2 newsImageListener);

    void setActionButton(boolean actionShow, int actionString, View.OnClickListener clickListener);

    void setDuration(long duration);
}
