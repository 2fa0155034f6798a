/*
 * Shows a video news item with a duration label, comment and like counts, a favorite toggle and a
 * share button that a boolean resource can hide. bindNews stores the news and fills the base
 * fields. It takes video detail from the news, or else parses it from the disk cache, then sets
 * counts, duration and the like and favorite state from NewsDbManager. Clicks on the like,
 * favorite and share layouts go through onClick to the same update methods with needModify true.
 * Adding a favorite registers the view with NewsEventCenter on a background task, and update then
 * rereads the favorite state.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.f.a_2;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsDiskCache;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsContentVideo;
import io.topstory.news.data.NewsItem;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.ui.NewsEventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsItemView extends NewsItemView2 implements View.OnClickListener,Observer {

    /**
     * Converted from 18 dp once per class; compound drawables need explicit bounds, so every icon
     * set here uses this size.
     */
    private static final int iconSize = DisplayManager.dipToPixel(18);

    protected ImageView thumbnailView;
    private TextView contentView2;
    private FrameLayout shareLayout;
    private FrameLayout likeLayout;
    private FrameLayout favoriteLayout;
    private TextView commentCountView;
    private TextView likeCountView;
    private NewsItem detailData;
    private ImageView favoriteIcon;
    private BaseNews news;

    /**
     * Read from a resource in initLayout. It decides share visibility, whether the comment count
     * is filled in and whether the comment icon and top split line are themed.
     */
    private boolean showExtraActions = false;

    public VideoNewsItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        showExtraActions = getResources().getBoolean(R.bool.show_like_and_reply);
        inflate(getContext(), R.layout.snippet_video_news_view2, this);
        contentView = findViewById(R.id.contentContainer);
        titleView = (TextView) findViewById(R.id.snippet_title);

        // Single image slot, filled by the parent's binding code.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(R.id.image);

        thumbnailView = (ImageView) findViewById(R.id.video_thumbnail);
        contentView2 = (TextView) findViewById(R.id.video_content2);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        likeCountView = (TextView) findViewById(R.id.like_count);
        favoriteIcon = (ImageView) findViewById(R.id.icon_favorite);
        likeLayout = (FrameLayout) findViewById(R.id.like_layout);
        favoriteLayout = (FrameLayout) findViewById(R.id.favorite_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        footerView = findViewById(R.id.footer);

		// All three layouts share one listener; onClick tells them apart by identity.
		likeLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
        shareLayout.setVisibility(showExtraActions ? VISIBLE : GONE);
    }

    /**
     * Reads titleView after bindNews and rewrites whatever text it holds. With spacing, the
     * trimmed title gets a trailing newline and content_padding margins. Without it, trailing
     * whitespace goes and the margins are zero.
     */
    public void bindNewsWithSpacing(BaseNews news, a_2 listener, boolean showSpacing) {
        bindNews(news, listener);
        String title = String.valueOf(titleView.getText()).trim();
        titleView.setText(showSpacing ? title + "\n" : title);
        setHorizontalMargin(showSpacing);
    }

    @Override
    public void bindNews(BaseNews news, a_2 listener) {
        // Kept in a field because the like, favorite, click, theme and observer code all read it
        // later.
        this.news = news;
        super.bindNews(news, listener);

        detailData = this.news.getVideo();
        // If the news has no video detail, the disk cache is tried by news id. A missing entry or
        // a parse failure leaves detailData null, so counts, duration, like and favorite views
        // keep their previous state.
        if (null == detailData) {
            JSONObject json = NewsDiskCache.loadJson(this.news.getNewsId());
            if (null != json) {
                try {
                    detailData = NewsItem.parse(json);
                } catch (JSONException e) {
                    Log.w("NewVideoNewsItemView", "parse detailData exception.", e);
                }
            }
        }

        if (null != detailData) {
            if (showExtraActions)
                commentCountView.setText(String.valueOf(detailData.getSharedCount()));
            // Duration comes only from the first video; an empty time string leaves the label's
            // text and visibility untouched.
            if (detailData.getVideos() != null && detailData.getVideos().size() > 0) {
                String durationString = ((NewsContentVideo) detailData.getVideos().get(0)).getTimeLength();
                if (!TextUtils.isEmpty(durationString)) {
                    contentView2.setText(NewsUtil.formatDuration(NewsUtil.toLong(durationString)));
                    contentView2.setVisibility(VISIBLE);
                }
            }

            // False means only read the stored state and show it, without toggling anything.
            updateLikeState(false);
            updateFavoriteState(false);
        }
    }

    public void setHorizontalMargin(boolean margin) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        int padding = margin ? getResources().getDimensionPixelSize(R.dimen.content_padding) : 0;
        // Only the layout params object changes; nothing here requests a new layout pass.
        params.rightMargin = params.leftMargin = padding;
    }

    /**
     * Status 1 from the database means liked. The shown count is the news' getVideoCount plus one
     * when liked. For example, 10 becomes 11 either when already liked or on a like click, and the
     * button is disabled so it cannot be pressed again. A click on an unliked item also shows
     * feedback and tracks the event; otherwise the plain count is shown.
     */
    private void updateLikeState(boolean needModify) {
        boolean selected = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), getNewsId(), NewsUtil.getAccountId()) == 1;
        boolean enabled = true;
        int likeNumber = 0;

        if (selected) {
            enabled = false;
            likeNumber = news.getVideoCount() + 1;
        } else if (needModify) {
            selected = true;
            likeNumber = news.getVideoCount() + 1;
            enabled = false;
            NewsUtil.showFavoriteFeedback(getContext(), true, getNewsId(), likeCountView, likeLayout);

            TrackHelper.trackVideo("like", "click");
        } else {
            likeNumber = news.getVideoCount();
        }

        // Fetched again on every call so the icon follows the current theme; its bounds must be
        // set before setCompoundDrawables.
        Drawable likeIcon = NightModeUtils.getThemeDrawable(getContext(), R.drawable.icon_likeleft_newsdetail_npv);
        likeIcon.setBounds(0, 0, iconSize, iconSize);

        likeCountView.setSelected(selected);
        likeCountView.setCompoundDrawables(likeIcon, null, null, null);
        likeLayout.setEnabled(enabled);
        likeCountView.setText(String.valueOf(likeNumber));
    }

    /**
     * Does nothing unless the news is a News. With needModify, the icon's selected state decides
     * the toggle: selected removes the favorite, deselects, shows a message and notifies
     * NewsEventCenter, while unselected calls addFavorite. Without needModify, the icon simply
     * mirrors dbManager.isFavorite.
     */
    private void updateFavoriteState(boolean needModify) {
        NewsDbManager dbManager = NewsDbManager.getInstance();
        if (!(news instanceof News))
            return;
        News model = (News) news;

        if (needModify) {
            if (favoriteIcon.isSelected()) {
                dbManager.removeFavorite(getContext(), model);
                favoriteIcon.setSelected(false);
                TaskRunner.showMessage(getContext(), R.string.remove_favorite_complete);

                NewsEventCenter.getInstance().notifyChanged(news);
            } else {
                addFavorite(model);
                TrackHelper.trackVideo("favorites", "click");
            }
        } else {
            if (dbManager.isFavorite(getContext(), model))
                favoriteIcon.setSelected(true);
            else
                favoriteIcon.setSelected(false);
        }
    }

    /**
     * Updates the icon and message immediately on the calling thread. The database write, upload,
     * detail cache save and observer registration run later as a HIGH priority task.
     */
    private void addFavorite(final News news) {
        favoriteIcon.setSelected(true);
        TaskRunner.showMessage(getContext(), R.string.add_favourite_done);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NewsUtil.addFavoriteAndUpload(getContext(), news);
                NewsDiskCache.saveJson(news.getCachedDetail(), news.getNewsId());
                NewsEventCenter.getInstance().register(VideoNewsItemView.this);
            }
        }, TaskPriority.HIGH);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        contentView2.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.comment_statistics_text_color));

        // The play icon is only re-themed while the thumbnail is showing.
        if (null != thumbnailView && thumbnailView.getVisibility() == VISIBLE)
            thumbnailView.setImageResource(NightModeUtils.mapResourceId(R.drawable.btn_play_video));

        //自己处理点赞状态
        int likeStatus = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), news.getNewsId(), NewsUtil.getAccountId());
        Drawable likeIcon = NightModeUtils.getThemeDrawable(getContext(), R.drawable.icon_likeleft_newsdetail_npv);
        likeIcon.setBounds(0, 0, iconSize, iconSize);
        likeCountView.setSelected(likeStatus == 1);
        likeCountView.setCompoundDrawables(likeIcon, null, null, null);
        int themeColor = NightModeUtils.getThemeColor(getContext(), R.color.news_like_text_color);
        likeCountView.setTextColor(themeColor);
        likeLayout.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.bg_bottom_button_npv));

        Drawable favoriteIcon = NightModeUtils.getThemeDrawable(getContext(), R.drawable.icon_like_newsdetail_npv);
        this.favoriteIcon.setImageDrawable(favoriteIcon);
        favoriteLayout.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.bg_bottom_button_npv));

        int fouColor = NightModeUtils.getThemeColor(getContext(), R.color.recommend_footer_split_line_color);

        // The comment icon, share background and top split line are themed only when the extra
        // actions are enabled; the bottom split line is always themed.
        if (showExtraActions) {
            Drawable commentsIcon = NightModeUtils.getThemeDrawable(getContext(), R.drawable.icon_speak_newsdetail_npv);
            commentsIcon.setBounds(0, 0, iconSize, iconSize);
            commentCountView.setCompoundDrawables(commentsIcon, null, null, null);
            commentCountView.setTextColor(themeColor);
            shareLayout.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.bg_bottom_button_npv));

            findViewById(R.id.footer_split_line_top).setBackgroundColor(fouColor);
        }

        findViewById(R.id.footer_split_line_bottom).setBackgroundColor(fouColor);
    }

    @Override
    public void refresh() {
        NewsUtil.recycleView(contentView);
    }

    @Override
    public void onClick(View view) {
        if (shareLayout == view) {
            ShareHelper.shareContent(getContext(),
                    NewsUtil.htmlToText(news.getTitle()),
                    NewsUtil.buildShareUrl((News) news),
                    news.getFirstImage(), news.getSummary());
        } else if (likeLayout == view) {
            updateLikeState(true);
        } else if (favoriteLayout == view) {
            updateFavoriteState(true);
        }
    }

    /**
     * Passes the ratio 0.5625, which equals 9/16, to NewsUtil.sizeViewToScreen for the imageLayout
     * view.
     */
    public void initSummary() {
        NewsUtil.sizeViewToScreen(getContext(), findViewById(R.id.imageLayout), 0.5625f);
    }

    @Override
    public void update(Observable observable, Object o) {
        News news = (News)o;
        if (news.getNewsId() == this.news.getNewsId())
            updateFavoriteState(false);
    }
}
