/*
 * Renders one news item in a ranking list: a rank badge, an optional group header with an icon,
 * title, summary and a single thumbnail. initLayout binds the views and sizes the image container
 * from the cached column width. bindNews stores the News before delegating to the base class, and
 * onThemeChanged reads its rank id and names to choose the header, divider and badge styling.
 * applyLayoutFlags toggles side margins and the image, and isTimeShown checks whether the time
 * fits beside the image.
 */
package io.topstory.news.ranking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.NewsItemView2;
import io.topstory.news.view.NewsTagView;

public class RankingNewsItemView extends NewsItemView2 {

    /**
     * Index 0 is the badge for the top three ranks (rank ids 0–2) and index 1 is used for every
     * later rank.
     */
    private final int[] rankIconIds = new int[]{
            AppResources.drawable.news_list_ranking_first_index,
            AppResources.drawable.news_list_ranking_index
    };

    private Context context;
    private News news;

    private TextView infoView;
    private TextView rankView;
    private View divider;
    private LinearLayout rankLayout;

    public RankingNewsItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        // Kept in a field for the landscape check in onThemeChanged.
        context = getContext();
        inflate(context, AppResources.layout.topline_feeds_news_ranking_item, this);

        contentView = findViewById(AppResources.id.topline_feeds_item_content);

        bottomBar = (LinearLayout) findViewById(AppResources.id.news_item_bottom_layout);

        divider = findViewById(AppResources.id.news_ranking_item_line);
        titleView = (TextView) findViewById(AppResources.id.topline_feeds_news_title);
        infoView = (TextView) findViewById(AppResources.id.topline_feeds_ranking_title);
        summaryView = (TextView) findViewById(AppResources.id.news_item_summary);
        // This layout has only one thumbnail slot, so the base class sees a one-element image
        // array.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(AppResources.id.topline_item_image_1);
        closeButton = (ImageView) findViewById(AppResources.id.newslist_close_button);
        badgeView = (ImageView) findViewById(AppResources.id.breaking_news_item_badges);
        imageContainer = (ViewGroup) findViewById(AppResources.id.breaking_news_item_image_container);
        timeView = (TextView) findViewById(AppResources.id.news_item_time);
        sizeView = findViewById(AppResources.id.news_item_size);
        rankView = (TextView) findViewById(AppResources.id.ranking_index);
        rankLayout = (LinearLayout) findViewById(AppResources.id.news_ranking_layout);
        tagView = (NewsTagView) findViewById(AppResources.id.news_tag);
        footerView = findViewById(AppResources.id.news_item_footer);

        initSummary();
    }

    @Override
    public void bindNews(BaseNews news, com.c.a.b.f.a_2 imageListener) {
        this.news = (News)news;
        // The image container's height comes from initSummary, so in landscape the bottom bar is
        // sized to match the thumbnail before the base class binds the content.
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        int height = layoutParams.height;
        NewsUtil.setLandscapeHeight(getContext(), height, bottomBar);
        super.bindNews(news, imageListener);
    }

    public void applyLayoutFlags(boolean marginEnabled, boolean imageHidden) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        int rightLeftMargin = 0;
        if (marginEnabled) {
            rightLeftMargin = getResources().getDimensionPixelSize(AppResources.dimen.ranking_news_item_rightleft_margin);
        }

        layoutParams.rightMargin = rightLeftMargin;
        layoutParams.leftMargin = rightLeftMargin;

        // Setting imageViews to null hides the thumbnail from the base binding. When the image is
        // shown again the array is rebuilt and the container made visible, but only if it was
        // null.
        if (imageHidden) {
            imageContainer.setVisibility(View.GONE);
            imageViews = null;
        } else {
            if (imageViews == null) {
                imageViews = new ImageView[1];
                imageViews[0] = (ImageView) findViewById(AppResources.id.topline_item_image_1);
                imageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.news_item_divider));
        infoView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.news_item_ranking_sub_title));

        boolean isLandscape = DisplayManager.isLandscape(context);

        int rankType = news.getRankId();

        // The first item of a group shows the group's name and icon. In right-to-left layouts the
        // icon goes on the end side so it stays before the text in reading order.
        if (rankType == 0) {
            int lookup =  NewsListRankingHelper.iconResId(news.getNameEn());
            lookup = NightModeUtils.mapResourceId(lookup);
            if (DeviceUtils.isRtl(getContext())) {
                infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, lookup, 0);
            } else {
                infoView.setCompoundDrawablesWithIntrinsicBounds(lookup, 0, 0, 0);
            }
            infoView.setText(news.getName());
            infoView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (isLandscape && rankType == 1) {
            infoView.setVisibility(View.GONE);
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            divider.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // For example, rank ids 0, 1 and 2 get rankIconIds[0], rank id 3 gets rankIconIds[1], and
        // the shown text is the one-based rank, such as "4".
        TaskRunner.setBackground(rankView, NightModeUtils.getThemeDrawable(getContext(), rankIconIds[rankType > 2 ? 1 : 0]));
        rankView.setText("" + (news.getRankId() + 1));
        rankView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.news_item_ranking_index));



        initTime();
    }

    /**
     * Styles the summary only when its tag is an Integer. Tag 0 takes the platform background and
     * any other value takes the meta background; without an Integer tag the background is cleared.
     */
    private void initTime() {
        if (summaryView != null) {
            Object tag = summaryView.getTag();
            if (tag instanceof Integer) {
                int index = (int)tag;
                summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.news_item_meta));
                summaryView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), index == 0 ? AppResources.color.platform_bg : AppResources.color.news_item_meta_bg));
                int paddingLeftRight = getResources().getDimensionPixelOffset(AppResources.dimen.news_item_meta_padding_left_right);
                summaryView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
            } else {
                summaryView.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }


    @Override
    protected boolean isTimeShown() {
        // With the image shown, the time fits only if the justify width plus twice the end
        // padding, the measured size view and both content margins stay within the column width.
        if (imageContainer.getVisibility() == View.GONE) {
            return super.isTimeShown();
        } else {
            int justifyWidth = getResources().getDimensionPixelSize(AppResources.dimen.topline_justify_layout_width);
            int endPadding = getResources().getDimensionPixelSize(AppResources.dimen.ranking_new_item_end_padding);
            int paddingWidth = justifyWidth + endPadding*2;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int[] size = NewsUtil.measureView(sizeView);
            int contentWidth = paddingWidth + size[0] + params.leftMargin;
            contentWidth += params.rightMargin;
            int maxContentWidth = NewsUtil.getCachedColumnWidth(getContext());
            return contentWidth <= maxContentWidth;
        }

    }

    public int initSummary() {
        int columnWidth = NewsUtil.getCachedColumnWidth(getContext());
        int rightLeftMargin = ((LinearLayout.LayoutParams)bottomBar.getLayoutParams()).leftMargin;
        int padding = getResources().getDimensionPixelSize(AppResources.dimen.news_item_padding_left);
        // Splits the usable width into thirds and uses a 3:2 aspect ratio. For example, column
        // 1000 px, margin 20 and padding 30 give (1000 − 40 − 60) / 3 = 300, so w = 300 and h =
        // 200, both rounded by +0.5.
        int w = (int)((columnWidth - rightLeftMargin*2 - padding*2)/3f + 0.5f);
        int h = (int)((columnWidth - rightLeftMargin*2 - padding*2)/3f*0.6666667f + 0.5f);
        imageContainer.getLayoutParams().height = h;
        imageContainer.getLayoutParams().width = w;
        return h;
    }
}
