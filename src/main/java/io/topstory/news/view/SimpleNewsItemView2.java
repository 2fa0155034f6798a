/*
 * Single-image list item: initLayout inflates its layout, binds the inherited view fields, then
 * sizes the image container from the cached column width. The margins must be set before the
 * height, because the height is computed from the width left after those margins. thumbnailView is
 * an extra image view bound only here.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;

/**
 * 大图样式的新闻条目，图片区域宽高比为 16:9
 */
public class SimpleNewsItemView2 extends NewsItemView2 {
    protected ImageView thumbnailView;

    public SimpleNewsItemView2(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), AppResources.layout.newslistitem_simple_2, this);
        contentView = findViewById(AppResources.id.r_newsitem);
        bottomBar = (LinearLayout) findViewById(AppResources.id.bottomline);
        imageContainer = (ViewGroup) findViewById(AppResources.id.image_container);
        titleView = (TextView) findViewById(AppResources.id.first_text);
        summaryView = (TextView) findViewById(AppResources.id.detail_text);
        // The array holds exactly one image view, the main item image.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(AppResources.id.itemImage);
        thumbnailView = (ImageView) findViewById(AppResources.id.image_round);
        closeButton = (ImageView) findViewById(AppResources.id.close_button);
        timeView = (TextView) findViewById(AppResources.id.time_text);
        sizeView = findViewById(AppResources.id.third_text);
        tagView = (NewsTagView) findViewById(AppResources.id.tagview);
        footerView = findViewById(AppResources.id.footer);
        // The order matters: initImageHeight subtracts the left and right margins that
        // initImageMargins has just written.
        initImageMargins();
        initImageHeight();
    }

    /**
     * The side margins and the top margin are written in place on the container's LinearLayout
     * params.
     */
    public void initImageMargins() {
        int margin = getResources().getDimensionPixelSize(AppResources.dimen.multi_img_leftmargin);
        int summaryTopMargin = getResources().getDimensionPixelSize(AppResources.dimen.moretext_top_margin);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        imageLayoutParams.leftMargin = margin;
        imageLayoutParams.rightMargin = margin;
        imageLayoutParams.topMargin = summaryTopMargin;
    }

    public void initImageHeight() {
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        int columnWidth = NewsUtil.getCachedColumnWidth(getContext());
        int width = columnWidth - imageLayoutParams.leftMargin - imageLayoutParams.rightMargin;
        // Example: a column of 1080 with margins of 24 leaves 1032, and 1032 × 0.5625 + 0.5 = 581
        // px high. Only the height changes; the width is left to the layout.
        int height = (int) (width * 0.5625f + 0.5f);
        imageContainer.getLayoutParams().height = height;
    }
}
