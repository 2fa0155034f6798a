/*
 * Text-only news item. It inflates the text layout and fills the inherited view fields but leaves
 * out images. The image container and badge are never assigned and imageViews is set to null, so
 * the base class skips image binding, the badge and image theming for this item.
 */
package io.topstory.news.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.now.R;

public class TextNewsView extends NewsItemView2 {

    public TextNewsView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.news_item_text, this);

        contentView = findViewById(R.id.content);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        // A null array, as opposed to an empty one, is what makes the base class skip every image
        // step.
        imageViews = null;
        closeButton = (ImageView) findViewById(R.id.close_btn);
        timeView = (TextView) findViewById(R.id.time);
        sizeView = findViewById(R.id.width_size);
        tagView = (NewsTagView) findViewById(R.id.indicator);
        footerView = findViewById(R.id.divider);
    }
}
