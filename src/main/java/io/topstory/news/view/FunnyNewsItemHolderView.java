/*
 * Renders a news list item in one of two modes, chosen on each bind. If NewsDiskCache holds JSON
 * for the news id, the embedded FunnyNewsItemView (footer hidden) binds the news, and the summary
 * and thumbnail are hidden. Otherwise the funny view is hidden, either the summary or a single
 * thumbnail is shown, and the parent class binds the rest. bindNews and setThumbVisibility rely on
 * the view fields that initLayout looks up.
 */
package io.topstory.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.f.a_2;

import io.topstory.news.FunnyNewsItemView;
import io.topstory.news.NewsDiskCache;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * news item that shows a FunnyNewsItemView when the news is cached locally, otherwise a summary
 * or a thumbnail.
 */
public class FunnyNewsItemHolderView extends NewsItemView2 {
    private FunnyNewsItemView funnyView;

    public FunnyNewsItemHolderView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.simple_news_item_view, this);
        contentView = findViewById(R.id.item_content);
        summaryView = (TextView) findViewById(R.id.summary2);
        // Only one thumbnail slot exists, so every image access in this class uses index 0.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(R.id.thumb_single);
        funnyView = (FunnyNewsItemView) contentView.findViewById(R.id.funny_item);
        funnyView.setFooterVisibility(View.GONE);
    }

    @Override
    public void bindNews(BaseNews news, a_2 imageListener) {
        // The disk-cache lookup runs on every bind, so a news item cached after an earlier bind
        // switches to the funny view on the next bind.
        if (NewsDiskCache.loadJson(news.getNewsId()) != null) {
            setThumbVisibility(View.GONE);
            funnyView.bindNews(news, imageListener);
        } else {
            // Both summary and thumbnail are made visible first, and the branch below then hides
            // one of them.
            setThumbVisibility(View.VISIBLE);
            String[] imageUrls = news.getImages();
            if (imageUrls != null && imageUrls.length > 0 && !TextUtils.isEmpty(imageUrls[0])) {
                // has an image, show the thumbnail instead of the summary
                summaryView.setVisibility(GONE);
                imageViews[0].setVisibility(VISIBLE);
            } else {
                summaryView.setVisibility(VISIBLE);
                imageViews[0].setVisibility(GONE);
            }
            NewsUtil.sizeViewToScreen(getContext(), imageViews[0], 0.5625F);
            super.bindNews(news, imageListener);
        }
    }

    /**
     * The funny view always takes the opposite state: GONE here makes it VISIBLE, while VISIBLE or
     * INVISIBLE makes it GONE.
     */
    private void setThumbVisibility(int visibility) {
        summaryView.setVisibility(visibility);
        imageViews[0].setVisibility(visibility);
        funnyView.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }
}
