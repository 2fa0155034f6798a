/*
 * Text-only news list item that inflates the simple layout and assigns the title, summary, tag,
 * size and footer fields the parent class uses. It hides the close button and time label.
 */
package io.topstory.news.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.now.R;

public class SimpleNewsItemView extends NewsItemView2 {
    public SimpleNewsItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.snippet_simple_news_view2, this);
        contentView = findViewById(R.id.contentContainer);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        titleView = (TextView) findViewById(R.id.snippet_title);
        summaryView = (TextView) findViewById(R.id.summary);
        // This layout has no images, so the image array is explicitly null rather than empty.
        imageViews = null;

        closeButton = (ImageView) findViewById(R.id.close);
        timeView = (TextView) findViewById(R.id.time);
        sizeView = findViewById(R.id.size);
        tagView = (NewsTagView) findViewById(R.id.tag);
        footerView = findViewById(R.id.footer);

        // Both views must exist in the inflated layout, or these calls throw a
        // NullPointerException.
        closeButton.setVisibility(GONE);
        timeView.setVisibility(GONE);
    }
}
