/*
 * Group header for the news list: one title in Roboto Regular with the theme's important-text
 * colour.
 */
package io.topstory.news;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

class SectionHeaderView extends FrameLayout {

	private TextView titleView;

	public SectionHeaderView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.section_header, this);
		titleView = (TextView) findViewById(R.id.section_header_title_view);
		NewsUtil.applyFont(context, titleView, FontStyle.ROBOTO_REGULAR);
		titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.text_important));
	}

	public void setTitle(String title) {
		// A null or empty title sets the text view to GONE so it takes no space. setText still
		// runs, which clears old text from a recycled header.
		titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
		titleView.setText(title);
	}

}
