/*
 * Subclass of MultiImageNewsItemView whose initLayout override only calls the parent, so its
 * layout is unchanged.
 */
package io.topstory.news.subscription.view;

import android.content.Context;

import io.topstory.news.view.MultiImageNewsItemView;

public class SubscriptionRowView extends MultiImageNewsItemView {

    public SubscriptionRowView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }
}
