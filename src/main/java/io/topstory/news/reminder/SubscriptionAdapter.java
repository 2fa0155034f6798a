/*
 * Feeds the subscription reminder list from a list of items given at construction and shared by
 * reference with the dialog. Each row is a SubscriptionItemView bound to its position and to one
 * listener whose subscribe callback subscribes that row's source and records tracking events.
 * openSource opens a source's article list with the new-feature-dialog origin.
 */
package io.topstory.news.reminder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {
    private Activity activity;
    private List<SubscriptionItem> items;

    public SubscriptionAdapter(Activity activity, List<SubscriptionItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns the same list object, so the dialog's changes to checked flags show up here.
     */
    public List<SubscriptionItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscriptionItem(position);
    }

    public SubscriptionItem getSubscriptionItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; any convertView passed in is taken to be a
        // SubscriptionItemView.
        if (convertView == null) {
            convertView = new SubscriptionItemView(activity);
        }
        ((SubscriptionItemView) convertView).bind(position, getSubscriptionItem(position), listener);
        return convertView;
    }

    /**
     * One listener is shared by every row; the row reports its own position back.
     */
    private ItemActionListener listener = new ItemActionListener() {
        @Override
        public void onSubscribe(int position) {
            subscribe(position);
        }
    };

    public void openSource(int position) {
        BaseSource source = items.get(position).getSource();
        NewsUtil.startSubscribedListWithFeature(activity, source, NewsOrigin.NEW_FEATURE_DIALOG.getValue());
    }

    /**
     * The item's checked flag is not changed here; SubscriptionReminderDialog.refresh sets it from
     * the database.
     */
    final void subscribe(int position) {
        BaseSource source = items.get(position).getSource();
        TrackUtil.trackSubscription("add", "in_reminding");
        EventTracker2.trackSourceChange(source.getName(), "add_in_source", true);
        SubscriptionHelper.setSubscribed(activity, source, true);
    }
}
