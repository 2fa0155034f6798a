/*
 * Callback contract for a card: attach a view, refresh, take a list position and reset.
 */
package io.topstory.news.view;

import android.view.View;

public interface CardActionListener {
    public void attachView(View view, boolean set);

    public void refresh();

    public void setPosition(int position);

    public void reset();
}
