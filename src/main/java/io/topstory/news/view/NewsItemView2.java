/*
 * Base list item view for a news entry. The constructor calls the subclass's initLayout to fill
 * the protected view fields, then applies fonts to those that are present. Each bind fills the
 * title, summary, images and badge. It then always calls onThemeChanged and refresh, so a recycled
 * view picks up the current colors and text size. The views are optional: null fields (for example
 * imageViews in text-only items) are skipped by the BaseNews binding and by theming.
 */
package io.topstory.news.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.f.a_2;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.TextZoomSettings;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * ListView中的News Item
 */
public abstract class NewsItemView2 extends FrameLayout implements NewsItemDisplay, ThemeListener {

    protected ViewGroup imageContainer;

    protected ImageView[] imageViews;

    protected TextView titleView;

    protected TextView summaryView;

    protected TextView timeView;

    protected NewsTagView tagView;

    protected ImageView closeButton;

    /**
     * 用于测量宽度，决定时间文本是否显示
     */
    protected View sizeView;

    protected View footerView;

    protected LinearLayout bottomBar;

    /**
     * Id of the last BaseNews bound here. bindNews compares against it to skip a full rebind of
     * the same story.
     */
    private long newsId;
    /**
     * Last read state applied to the title. onThemeChanged reuses it to recolor the title.
     */
    private boolean highlighted;

    protected View contentView;

    protected ImageView badgeView;

    /**
     * Set by release. Once true, onThemeChanged stops setting this view's background.
     */
    boolean released = false;

    private int placeholderRes = R.drawable.blackplace_holder_small;

    protected abstract void initLayout();

    public NewsItemView2(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * initLayout must run first: the font setup that follows null-checks the fields the subclass
     * assigns there.
     */
    private void initViews(Context context) {
        initLayout();
        initTitle(context);
        initSummary();
        initTime();
        initTags();
    }

    private void initTitle(Context context) {
        if (titleView != null) {
            float lineSpacingExtra = context.getResources().getDimensionPixelSize(R.dimen.title_line_spacing_extra);
            NewsUtil.applyFont(context, titleView, FontStyle.ROBOTO_MEDIUM);
            titleView.setLineSpacing(lineSpacingExtra, 1.0f);
        }
    }

    private void initSummary() {
        if (summaryView != null) {
            NewsUtil.applyRobotoFont(getContext(), summaryView);
        }
        
    }

    private void initTime() {
        if (timeView != null) {
            NewsUtil.applyRobotoFont(getContext(), timeView);
        }
        
    }

    private void initTags() {
        if (tagView != null) {
            NewsUtil.applyRobotoFont(getContext(), tagView);
        }
    }

    public long getNewsId() {
        return newsId;
    }

    /**
     * Unlike the BaseNews overload, this path null-checks no views and leaves newsId unchanged.
     * The layout must therefore provide a title, a summary and, whenever the news has a first
     * image, at least one image slot.
     */
    public void bindNews(News news, a_2 listener) {
        titleView.setText(news.getTitle());
        summaryView.setText(news.getAuthorName());
        String image = news.getFirstImage();
        if (!TextUtils.isEmpty(image)) {
            imageViews[0].setScaleType(ImageView.ScaleType.CENTER);
            NewsUtil.loadImage(imageViews[0], image, listener);
        }
        onThemeChanged();
        refresh();
    }

    /**
     * {@inheritDoc}
     *
     * @see NewsItemDisplay#bindNews(BaseNews, a_2)
     */
    @Override
    public void bindNews(BaseNews news, a_2 listener) {
        long newsId = news.getNewsId();
        // A new story gets a full rebind. For the same story only the title is redone, and only
        // when the read flag differs from the stored highlight. Example: highlighted false and
        // isRead true gives true, so the title is recolored as read.
        if (newsId != this.newsId) {
            this.newsId = newsId;
            bindTitle(news);
            bindSummary(news);
            bindImages(news, listener);
        } else if (highlighted ^ news.isRead()) {
            bindTitle(news);
        }
        // Always reapplied, because a recycled view may still carry colors or text size from an
        // earlier theme or zoom.
        onThemeChanged();
        refresh();
    }

    private void bindImages(BaseNews news, a_2 listener) {
        if (badgeView != null) {
            // The badge shows when the news is in any of the three highlighted categories and is
            // hidden otherwise.
            boolean hasHighLightImage = news.isCategoryOne() || news.isCategoryTwo() ||
                    news.isCategoryThree();
            badgeView.setVisibility(hasHighLightImage ? View.VISIBLE : View.GONE);
        }
        if (imageViews != null) {
            String[] images = news.getImages();
            // A null image array leaves the current images and the container visibility as they
            // were.
            if (images != null) {
                // Loads min(images, slots) images. For example, 3 slots and 1 image load only slot
                // 0, and the other slots are cleared.
                int imageLength = imageViews.length;
                if (images.length < imageViews.length) {
                    imageLength = images.length;
                }
                for (int i=0; i < imageLength; i++) {
                    imageViews[i].setScaleType(ImageView.ScaleType.CENTER);
                    NewsUtil.loadImage(imageViews[i], images[i], listener);
                }
                for (int i = imageLength; i < imageViews.length; i++) {
                    imageViews[i].setImageDrawable(null);
                }
                // The container is made visible whenever an image array is present, even an empty
                // one.
                if (imageContainer != null) {
                    imageContainer.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void bindTitle(BaseNews news) {
        if (titleView != null) {
            // The read color is set before the empty-title check, so an empty title still updates
            // the highlight state.
            setHighlighted(news.isRead());
            String title = news.getTitle();
            if (TextUtils.isEmpty(title)) {
                titleView.setText("");
                return;
            }
            // <HL>...</HL> markers in the title become font color spans rendered by Html.fromHtml.
            // Night mode uses a different highlight color than day mode.
            if (NightModeUtils.isNightMode()) {
                title = title.replaceAll("<HL>", "<font color='#853733'>")
                .replaceAll("</HL>", "</font>");
                titleView.setText(Html.fromHtml(title));
            } else {
                title = title.replaceAll("<HL>", "<font color='#FC443A'>")
                .replaceAll("</HL>", "</font>");
                titleView.setText(Html.fromHtml(title));
            }
        }
    }

    /**
     * Stores the read flag and colors the title through NewsUtil.getPlusOneColor. titleView must
     * not be null.
     */
    public void setHighlighted(boolean readed) {
        highlighted = readed;
        titleView.setTextColor(NewsUtil.getPlusOneColor(getContext(), readed));
    }

    private void bindSummary(BaseNews news) {
        if (summaryView != null) {
            String summary = getSummary(news);
            if (tagView != null) {
                tagView.setNewsTag(news.getTag());
            }
            summaryView.setText(StringUtils.trimWithNoChars(summary));
            // For topic news the numeric type is kept as the summary view's tag, so click handling
            // can read it back.
            if (news.isTopic()) {
                summaryView.setTag(Integer.valueOf(news.getType()));
            }
        }
        
    }

    /**
     * Topic news shows the array entry for its type, and other news shows the author name.
     */
    private String getSummary(BaseNews news) {
        if (news.isTopic()) {
            return NewsUtil.getArrayItem(this.getContext(), news.getType());
        } else {
            return news.getAuthorName();
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @see NewsItemDisplay#setDuration(long)
     */
    @Override
    public void setDuration(long duration) {
        if (timeView != null) {
            String time = NewsUtil.formatTimeAgo(getContext(), duration);
            // An empty formatted time hides the time view. Otherwise the time is shown, then
            // hidden again when isTimeShown reports that the width doesn't fit.
            if (TextUtils.isEmpty(time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
                if (!isTimeShown()) {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @return 时间文本是否显示
     */
    protected boolean isTimeShown() {
        // Measures the width of sizeView and compares it with the cached column width. For
        // example, 300 px against a 320 px column shows the time. Without a sizeView the method
        // returns false, so the time stays hidden.
        if (sizeView != null) {
            int textLen = NewsUtil.measureView(sizeView)[0];
            return textLen <= NewsUtil.getCachedColumnWidth(getContext());
        }
        return false;
    }

    /**
     * Drops contentView and marks the view released. After this, onThemeChanged skips both
     * backgrounds, and setBottomMargin can no longer be called because it uses contentView.
     */
    public void release() {
        contentView = null;
        released = true;
    }

    /**
     * {@inheritDoc}
     *
     * @see ThemeListener#onThemeChanged()
     */
    @Override
    public void onThemeChanged() {
        if (!released) {
            TaskRunner.applyBackground(this, NightModeUtils.getThemeDrawable(getContext(),
                    R.drawable.selectable_background_shared));
        }
        if (titleView != null)
            setHighlighted(highlighted);
        if (summaryView != null)
            summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_list_item_summary_color));
        if (timeView != null)
            timeView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_list_item_summary_color));
        // Each image slot gets the placeholder background color, and the night alpha is applied to
        // whatever drawable it currently holds.
        if (imageViews != null && imageViews.length > 0) {
            for (ImageView imageView : imageViews) {
                imageView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.black_place_holder));
                NightModeUtils.applyNightAlpha(imageView.getDrawable());
            }
        }

        if (contentView != null) {
            TaskRunner.applyBackground(contentView, NightModeUtils.getThemeDrawable(getContext(),
                    R.drawable.news_card_bg));
        }

        // The badge icon is only remapped while the badge is visible. A hidden badge keeps its old
        // icon until it is shown and the theme is applied again.
        if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
            badgeView.setImageResource(NightModeUtils.mapResourceId(R.drawable.tui_icon));
        }

        if (closeButton != null) {
            closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.notice_card_close));
        }

        if (footerView != null) {
            footerView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.news_card_separate_color));
        }
    }

    /**
     * @param show 是否显示
     * @param delta 设置到关闭按钮上的tag
     * @param listener 事件监听
     */
    @Override
    public void setActionButton(boolean show, int delta, OnClickListener listener) {
        // The delta is stored as an Integer tag on the close button so the shared listener can
        // tell which item was clicked.
        if (closeButton != null) {
            closeButton.setVisibility(show ? VISIBLE : GONE);
            closeButton.setTag(Integer.valueOf(delta));
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Assumes contentView is still set and has FrameLayout.LayoutParams. The new margin takes
     * effect on the next layout pass.
     */
    public void setBottomMargin(int margin, int placeholderRes) {
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).bottomMargin = margin;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void refresh() {
        if (titleView != null) {
            // The title size is taken in pixels from the global zoom setting, so refresh reflects
            // any zoom change since the last call.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
        }
    }
}
