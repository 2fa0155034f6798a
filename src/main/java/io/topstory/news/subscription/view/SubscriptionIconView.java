package io.topstory.news.subscription.view;

import android.content.Context;

import io.topstory.news.view.TextNewsView;

public class SubscriptionIconView extends TextNewsView {

    public SubscriptionIconView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The image references are cleared after the base layout, so later code sees no
        // thumbnail.
        imageViews = null;
    }
}
