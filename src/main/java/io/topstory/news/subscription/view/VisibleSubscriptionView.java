/*
 * NewsItemView whose content view is made visible as soon as the parent constructor has run.
 */
package io.topstory.news.subscription.view;

import android.content.Context;

import io.topstory.news.view.NewsItemView;

public class VisibleSubscriptionView extends NewsItemView {
	public VisibleSubscriptionView(Context context) {
		super(context);
		contentView.setVisibility(VISIBLE);
	}
}
