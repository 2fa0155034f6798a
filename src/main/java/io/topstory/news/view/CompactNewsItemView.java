/*
 * Reuses the image news item layout but hides its close button and time label after the parent
 * builds the views.
 */
package io.topstory.news.view;

import android.content.Context;

public class CompactNewsItemView extends ImageNewsView {

	public CompactNewsItemView(Context context) {
		super(context);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
        closeButton.setVisibility(GONE);
        timeView.setVisibility(GONE);
	}

}
