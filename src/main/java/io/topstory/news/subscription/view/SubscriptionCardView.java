/*
 * Subclass of SimpleNewsItemView2 whose initLayout override only calls the parent, so its layout
 * matches SimpleNewsItemView2.
 */
package io.topstory.news.subscription.view;

import android.content.Context;

import io.topstory.news.view.SimpleNewsItemView2;

public class SubscriptionCardView extends SimpleNewsItemView2 {

    public SubscriptionCardView(Context context) {
        super(context);
    }

	@Override
    protected void initLayout() {
        super.initLayout();
    }
}
