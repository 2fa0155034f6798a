/*
 * Subclass of ImageNewsView whose initLayout override only calls the parent, so it lays out
 * exactly like ImageNewsView.
 */
package io.topstory.news.subscription.view;

import android.content.Context;

import io.topstory.news.view.ImageNewsView;

public class SubscriptionBadgeView extends ImageNewsView {
    public SubscriptionBadgeView(Context context) {
        super(context);
    }

	@Override
    protected void initLayout() {
        super.initLayout();
    }
}
