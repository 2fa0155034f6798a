/*
 * Inflates the single-image news item layout, puts its views into the inherited fields and caps
 * the title's line count by screen orientation. On each bind it first recomputes the summary and
 * passes the returned line increase, together with bottomBar, to NewsUtil.setLandscapeHeight. Only
 * then does it hand the actual binding to the superclass.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.f.a_2;
import com.lorsania.util.DisplayManager;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class ImageNewsView extends NewsItemView3 {

    public ImageNewsView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.news_item_image, this);

        contentView = findViewById(R.id.content);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        // This layout has exactly one image slot, so image binding loads at most one image.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(R.id.image_one);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        badgeView = (ImageView) findViewById(R.id.tag);
        imageContainer = (ViewGroup) findViewById(R.id.image_container);
        timeView = (TextView) findViewById(R.id.time);
        sizeView = findViewById(R.id.width_size);
        tagView = (NewsTagView) findViewById(R.id.indicator);
        footerView = findViewById(R.id.divider);
        initSummary();
        
        // The title line cap comes from a landscape or a portrait integer resource. The
        // orientation is checked only when the layout is inflated.
        if (DisplayManager.isLandscape(getContext())) {
            int landscapeTitleCount = getResources().getInteger(R.integer.text_landscape_title_count);
            titleView.setMaxLines(landscapeTitleCount);
        } else {
            int titleCount = getResources().getInteger(R.integer.text_title_count);
            titleView.setMaxLines(titleCount);
        }
    }

    @Override
    protected boolean isTimeShown() {
        return imageContainer.getVisibility() == GONE ? super.isTimeShown() : super.isTimeShown();
    }

    @Override
    public void bindNews(BaseNews news, a_2 listener) {
        // The summary is recomputed before the superclass binds, so the bottom bar is already
        // adjusted when the new content is set.
        int linesIncrease = initSummary();
        NewsUtil.setLandscapeHeight(getContext(), linesIncrease, bottomBar);
        super.bindNews(news, listener);
    }
}
