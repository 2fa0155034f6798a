/*
 * Callback contract that reports which view and which list position received a click.
 */
package io.topstory.news.subscription.view;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
