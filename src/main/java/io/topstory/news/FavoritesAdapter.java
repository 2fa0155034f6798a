/*
 * Feeds a list view from a FavoritesActivity, reading the activity's favorites list, editMode flag
 * and selectedNews collection directly on each call, so changes there show once the list redraws.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.data.News;
import io.topstory.news.view.FavoriteItemView;

class FavoritesAdapter extends BaseAdapter {
    final FavoritesActivity activity;
    private Context context;

    public FavoritesAdapter(FavoritesActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    public News getNews(int position) {
        return activity.favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast back, relying on this adapter creating only FavoriteItemView
        // rows.
        FavoriteItemView itemView = convertView == null ? new FavoriteItemView(context) :
                (FavoriteItemView) convertView;

        News news = getNews(position);
        itemView.setData(activity.editMode, news);
        // Selection is tested by membership in selectedNews, using that collection's notion of
        // equality.
        itemView.setSelectedState(activity.selectedNews.contains(news));
        return itemView;
    }
}
