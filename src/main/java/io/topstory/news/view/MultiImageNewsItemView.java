/*
 * Builds a news list item with three image views by filling every layout field the parent expects
 * from one inflated layout. It then sets the image row height from the cached column width.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class MultiImageNewsItemView extends NewsItemView2 {

	public MultiImageNewsItemView(Context context) {
		super(context);
	}

	@Override
	protected void initLayout() {
		inflate(getContext(), R.layout.snippet_multi_image_news_view2, this);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		imageContainer = (ViewGroup) findViewById(R.id.imageContainer);
		contentView = findViewById(R.id.contentContainer);
		titleView = (TextView) findViewById(R.id.snippet_title);
		summaryView = (TextView) findViewById(R.id.summary);
		imageViews = new ImageView[3];
		imageViews[0] = (ImageView) findViewById(R.id.image_left);
		imageViews[1] = (ImageView) findViewById(R.id.image_1);
		imageViews[2] = (ImageView) findViewById(R.id.image_big);
		closeButton = (ImageView) findViewById(R.id.close);
		timeView = (TextView) findViewById(R.id.time);
		sizeView = findViewById(R.id.size);
		tagView = (NewsTagView) findViewById(R.id.tag);
		footerView = findViewById(R.id.footer);

		// Must run after the lookups above, because it reads bottomBar's margin and writes
		// imageContainer's height.
		initSummary();
	}

	public void initSummary() {
		int width = NewsUtil.getCachedColumnWidth(getContext());
		int padding = ((LinearLayout.LayoutParams) bottomBar.getLayoutParams()).leftMargin;
		width = width - padding * 2 - 2
				* getResources().getDimensionPixelSize(R.dimen.middle_image_margin);
		// One image's width is a third of the remaining width, and its height is two thirds of
		// that, rounded. For example, a column of 1080 with a margin of 30 and an image margin of
		// 6 gives 1008, then 336, then 224.
		width = (int) (width * 1.0f / 3 * 0.6666667f + 0.5f);
		imageContainer.getLayoutParams().height = width;
	}

}
