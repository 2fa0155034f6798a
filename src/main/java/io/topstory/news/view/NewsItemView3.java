/*
 * Abstract list-item view that adjusts inherited layout fields of NewsItemView2 and sizes its
 * image area from the cached column width. applyCompactLayout sets the content side margins and
 * switches the single image on or off. isTimeShown reads those same margins to decide whether the
 * time fits. initSummary sizes the image container. A theme change re-styles the summary text from
 * the Integer kept in its tag.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;

public abstract class NewsItemView3 extends NewsItemView2 {

    public NewsItemView3(Context context) {
        super(context);
    }

    /**
     * 设置内容区的左右边距，并切换图片区域的显示。
     *
     * @param compact true 时使用左右边距，false 时边距为 0
     * @param isImageHidden true 代表无图模式
     */
    public void applyCompactLayout(boolean compact, boolean isImageHidden) {
        // The margins are changed on the existing LayoutParams object, and compact selects a
        // dimension resource given by numeric id.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        int sideMargin = 0;
        if (compact) {
            sideMargin = getResources().getDimensionPixelSize(2131427992);
        }
        contentLayoutParams.rightMargin = sideMargin;
        contentLayoutParams.leftMargin = sideMargin;

        // Hiding drops imageViews to null, so a later non-hidden call finds the image view again
        // and shows the container. If imageViews is already set, the container's visibility is
        // left as it is.
        if (isImageHidden) {
            imageContainer.setVisibility(View.GONE);
            imageViews = null;
        } else if (imageViews == null) {
            imageViews = new ImageView[1];
            imageViews[0] = (ImageView) findViewById(AppResources.id.itemImage);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {
        // Styling is re-applied after the base theme change, so the theme colours of the summary
        // text win.
        super.onThemeChanged();
        initTime();
    }

    private void initTime() {
        // A tag of 0 picks the red background and any other Integer picks green. A non-Integer tag
        // clears the background. A null summaryView is skipped.
        if (summaryView != null) {
            Object tag = summaryView.getTag();
            if (tag instanceof Integer) {
                int icon = (Integer) tag;
                summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.newslistitem_timetext));
                summaryView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), icon == 0 ? AppResources.color.newslistitem_moretext_red : AppResources.color.newslistitem_moretext_green));
                int padding = getResources().getDimensionPixelOffset(AppResources.dimen.classic_moretext_paddingleft);
                summaryView.setPadding(padding, 0, padding, 0);
            } else {
                summaryView.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    protected boolean isTimeShown() {
        // The sum is the text size, plus twice the edit-info margin, plus the measured width of
        // sizeView, plus both content margins. The time is shown only when this sum is at most the
        // column width.
        int widthSum = getResources().getDimensionPixelSize(AppResources.dimen.first_text_size);
        widthSum = widthSum + getResources().getDimensionPixelSize(AppResources.dimen.first_text_editinfo_leftmargin) * 2;
        widthSum = widthSum + NewsUtil.measureView(sizeView)[0] + ((FrameLayout.LayoutParams) (contentView.getLayoutParams())).leftMargin;
        widthSum = widthSum + ((FrameLayout.LayoutParams) (contentView.getLayoutParams())).rightMargin;
        return widthSum <= NewsUtil.getCachedColumnWidth(getContext());
    }

    /**
     * 根据列宽设置图片区域的尺寸;
     *
     * @return 图片区域的高度
     */
    public int initSummary() {
        int columnWidth = NewsUtil.getCachedColumnWidth(getContext());
        int leftMargin = ((LinearLayout.LayoutParams) (bottomBar.getLayoutParams())).leftMargin;
        int padding = getResources().getDimensionPixelSize(AppResources.dimen.second_text_normal_leftmargin);
        // Usable width is the column minus the bottom bar's left margin and the padding, each
        // taken twice. Example: 1080 − 60 − 30 = 990; 990/3 = 330 gives the width, and 330·2/3 +
        // 0.5 truncates to a height of 220.
        int height = (int) (((columnWidth - 2 * leftMargin - 2 * padding) / 3f) * (2f / 3f) + 0.5f);
        imageContainer.getLayoutParams().height = height;
        imageContainer.getLayoutParams().width = (int) (((columnWidth - 2 * leftMargin - 2 * padding) / 3f) + 0.5f);
        return height;
    }
}
