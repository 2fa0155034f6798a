/*
 * Builds a feed card for a video news item. initLayout inflates the layout and wires its child
 * views. bindNews fills them from a BaseNews and its video details, which fall back to the disk
 * cache, and onClick routes taps on share, like, favorite and the video. Like status is read per
 * account from NewsDbManager, and favorite state is both read from and written to that database.
 * The fullscreen flag, set through setFullscreen, picks the player margins in the three-argument
 * bindNews and the container that initTags shows, so it should be set before binding. Each bind
 * registers the view with NewsEventCenter, whose update calls recheck the favorite state for a
 * matching news id.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;
import com.c.a.b.f.a_2;

import io.topstory.news.NewsDiskCache;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.ui.NewsEventCenter;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.VideoPlayerManager;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feed card that plays a video preview and offers share, like and favorite buttons. It observes
 * NewsEventCenter to keep the favorite state in sync.
 */
public class BigVideoNewsItemView extends NewsItemView2 implements View.OnClickListener, Observer {
    /**
     * Computed once at class load and used as square bounds for every compound icon, e.g. 18 dip
     * becomes 36 px at a display density of 2.
     */
    private static final int iconSize = DisplayManager.dipToPixel(18);
    private LinearLayout normalContainer;

    private LinearLayout expandedContainer;

    private LinearLayout videoContainer;

    private VideoPlayerView videoPlayer;

    private TextView shareButton;

    private TextView likeButton;

    private ImageView favoriteButton;

    /**
     * The item bound last. The click, theme and like handlers all read it, so they depend on
     * bindNews having run first.
     */
    private BaseNews news;

    /**
     * Video details taken from the news or parsed from the disk cache. When neither source yields
     * them this stays null, and the share count, player and like/favorite states are then left as
     * they were.
     */
    private NewsItem detailData;

    /**
     * When true, bindNews adds landscape margins to the player and initTags shows the expanded
     * container instead of the normal one.
     */
    private boolean fullscreen = false;

    private View touchArea;

    private ImageView thumbView;

    private TextView sourceView;

    private TextView commentView;

    private View divider;

    public BigVideoNewsItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        // The layout is attached to this view, so the lookups below find its children. Each cast
        // assumes the view type used in that layout.
        inflate(getContext(), AppResources.layout.view_news_recommendation_video, this);
        touchArea = findViewById(AppResources.id.bigVideoNewsTouchArea);
        videoContainer = (LinearLayout) findViewById(AppResources.id.llVideoContainer);
        normalContainer = (LinearLayout) findViewById(AppResources.id.llNormalContainer);
        expandedContainer = (LinearLayout) findViewById(AppResources.id.llExpandedContainer);
        videoPlayer = (VideoPlayerView) findViewById(AppResources.id.bigVideoNewsVideoPlayer);
        titleView = (TextView) findViewById(AppResources.id.bigVideoNewsTitle);
        thumbView = (ImageView) findViewById(AppResources.id.bigVideoNewsPreview);
        shareButton = (TextView) findViewById(AppResources.id.bigVideoNewsVideoShare);
        likeButton = (TextView) findViewById(AppResources.id.bigVideoNewsVideoLike);
        favoriteButton = (ImageView) findViewById(AppResources.id.bigVideoNewsVideoFavorite);
        tagView = (NewsTagView) findViewById(AppResources.id.bigVideoNewsTagView);
        sourceView = (TextView) findViewById(AppResources.id.bigVideoNewsSource);
        commentView = (TextView) findViewById(AppResources.id.bigVideoNewsCommentCount);
        divider = findViewById(AppResources.id.divide_view);
        videoContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // Touches on this area are never consumed here
        touchArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void bindNews(BaseNews news, a_2 listener, boolean hasVerticalMargin) {
        // Landscape margins are applied only in fullscreen mode, and before the player's layout is
        // margin-adjusted on the next line.
        if (fullscreen) {
            int margin = getResources().getDimensionPixelSize(AppResources.dimen.big_news_landscape_margin);
            int topMargin = getResources().getDimensionPixelOffset(AppResources.dimen.base_news_item_image_offset);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            lp.topMargin = topMargin;
            videoPlayer.setLayoutParams(lp);
        }
        VideoPlayerView.setMarginAdjustedLayout(getContext(), videoPlayer);
        bindNews(news, listener);
        // The title is read back after the base binding has set it. With a vertical margin two
        // newlines are appended, so " Title " becomes "Title\n\n".
        String title = String.valueOf(titleView.getText()).trim();
        titleView.setText(hasVerticalMargin ? title + "\n\n" : title);
        setSideMargins(hasVerticalMargin);
    }

    @Override
    public void bindNews(BaseNews news, a_2 listener) {
        this.news = news;
        // The field is assigned before the base binding, so every later step here and
        // onThemeChanged read the new item.
        super.bindNews(news, listener);
        detailData = this.news.getVideo();
        if (detailData == null) {
            // Fallback used when the news carries no video details: a cached JSON object keyed by
            // news id.
            JSONObject newsObject = NewsDiskCache.loadJson(this.news.getNewsId());
            if (newsObject != null) {
                try {
                    detailData = NewsItem.parse(newsObject);
                } catch (JSONException e) {
                    // A parse failure is only logged. detailData stays null and the
                    // detail-dependent steps below are skipped.
                    Log.w("BigVideoNewsItemView", "parse detailData exception.", e);
                }
            }
        }
        if (detailData != null) {
            shareButton.setText(String.valueOf(detailData.getSharedCount()));
            // The player is bound only when the details list at least one video.
            if (detailData.getVideos() != null && detailData.getVideos().size() > 0) {
                videoPlayer.bindNews(this.news, true);
            }
            // Passing false only syncs the buttons with stored state. No like is counted and
            // nothing is written to the favorites.
            toggleLike(false);
            toggleFavorite(false);
        }
        initTags();
        // Re-themes the icons and colors and rereads the like status for the current account.
        onThemeChanged();
        NewsEventCenter.getInstance().register(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // A status of 1 is treated as liked, the same test toggleLike uses.
        int likeStatus = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), news.getNewsId(), NewsUtil.getAccountId());
        Drawable likeDrawable = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_zan);
        likeDrawable.setBounds(0, 0, iconSize, iconSize);
        // Only the selected state is refreshed here. The enabled state and the count shown are
        // left to toggleLike.
        likeButton.setSelected(likeStatus == 1 ? true : false);
        likeButton.setCompoundDrawables(likeDrawable, null, null, null);
        int color = NightModeUtils.getThemeColor(getContext(), AppResources.color.gray_a2a2a2);
        likeButton.setTextColor(color);

        Drawable shareDrawable = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_shared);
        shareDrawable.setBounds(0, 0, iconSize, iconSize);
        shareButton.setCompoundDrawables(shareDrawable, null, null, null);
        shareButton.setTextColor(color);

        Drawable favoriteDrawable = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_mark);
        favoriteButton.setImageDrawable(favoriteDrawable);

        int lineColor = NightModeUtils.getThemeColor(getContext(), AppResources.color.news_line_bg);
        findViewById(AppResources.id.video_t1_line).setBackgroundColor(lineColor);
        findViewById(AppResources.id.video_t2_line).setBackgroundColor(lineColor);
        initTags();
    }

    public void initSummary() {
        // Passes 9f / 16f, which is 0.5625, as the ratio for sizing the media container to the
        // screen.
        NewsUtil.sizeViewToScreen(getContext(), findViewById(AppResources.id.bigVideoNewsMediaContainer), 9f / 16f);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity, so a view not listed here does nothing.
        if (shareButton == v) {
            // The cast to News assumes the bound item is a News.
            ShareHelper.shareContent(getContext(),
                    NewsUtil.htmlToText(news.getTitle()),
                    NewsUtil.buildShareUrl((News) news),
                    news.getFirstImage(),
                    news.getSummary());
            io.topstory.news.util.EventTracker.reportVideo("share", "");
        } else if (likeButton == v) {
            toggleLike(true);
        } else if (v == favoriteButton) {
            toggleFavorite(true);
        } else if (videoContainer == v) {
            // Posted before the tablet check, so other players are asked to stop even when no
            // further action follows.
            EventBus.getDefault().post(new StopRequest(StopReason.STOP_OTHERS, news.getNewsId()));
            if (NewsUtil.isTablet(getContext())) {
                // Do nothing
            } else {
                // Items that are not a News get no navigation.
                if (news instanceof News) {
                    if (DisplayManager.isLandscape(getContext())) {
                        // In landscape the current playback state is captured before the player is
                        // detached, then handed to fullscreen playback.
                        PlayerState state = videoPlayer.getState();
                        videoPlayer.detachPlayer();
                        VideoPlayerManager.startFullscreenVideo(getContext(), news.getTitle(), news.getNewsId(), state);
                    } else {
                        // In portrait any existing player is destroyed before the detail screen
                        // opens.
                        if (videoPlayer.hasPlayer()) {
                            videoPlayer.destroyPlayer();
                        }
                        NewsUtil.startNewsDetail(getContext(), (News) news, NewsOrigin.INVALID.getValue());
                    }
                    io.topstory.news.util.EventTracker.reportVideo("enter", "detail");
                }
            }
        }
    }

    public void setSideMargins(boolean hasMargin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) touchArea.getLayoutParams();
        // Both sides get the same value: the side_margin dimension, or 0 when no margin is wanted.
        int margin = hasMargin ? getResources().getDimensionPixelSize(AppResources.dimen.side_margin) : 0;
        lp.rightMargin = lp.leftMargin = margin;
    }

    private void toggleLike(boolean updateThumbCount) {
        // There are three cases. Already liked: the button is disabled and shows the count plus
        // one. Not liked and tapped: it is shown as liked, disabled, shows the count plus one, and
        // gives feedback and a report. Otherwise it is enabled and shows the plain count. For
        // example, a count of 41 shows 42 after a tap. A disabled button cannot be tapped again to
        // undo.
        boolean isLiked = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), getNewsId(), NewsUtil.getAccountId()) == 1;
        boolean enabled;
        int count;
        if (isLiked) {
            enabled = false;
            count = news.getVideoCount() + 1;
        } else if (updateThumbCount) {
            enabled = false;
            isLiked = true;
            count = news.getVideoCount() + 1;
            NewsUtil.showFavoriteFeedback(getContext(), true, getNewsId(), likeButton, likeButton);
            io.topstory.news.util.EventTracker.reportVideo("like", "");
        } else {
            enabled = true;
            count = news.getVideoCount();
        }
        Drawable likeDrawable = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_zan);
        likeDrawable.setBounds(0, 0, iconSize, iconSize);
        likeButton.setSelected(isLiked);
        likeButton.setCompoundDrawables(likeDrawable, null, null, null);
        likeButton.setEnabled(enabled);
        likeButton.setText(String.valueOf(count));
    }

    private void toggleFavorite(boolean updateDatabase) {
        NewsDbManager dbManager = NewsDbManager.getInstance();
        if (news instanceof News) {
            final News news = (News) this.news;
            if (updateDatabase) {
                // The button's selected state serves as the current favorite flag. Tapping a
                // selected button removes the favorite right away on this thread.
                if (favoriteButton.isSelected()) {
                    dbManager.removeFavorite(getContext(), news);
                    favoriteButton.setSelected(false);
                    TaskRunner.showToast(getContext(), AppResources.string.cancelled_mark_hint);
                } else {
                    addFavorite(news);
                    io.topstory.news.util.EventTracker.reportVideo("favorite", "");
                }
            } else {
                // Without a user action the button only mirrors what the database says.
                if (dbManager.isFavorite(getContext(), news)) {
                    favoriteButton.setSelected(true);
                } else {
                    favoriteButton.setSelected(false);
                }
            }
        }
    }

    private void addFavorite(final News news) {
        // The button and toast update immediately. The favorite upload, detail caching and
        // re-registration then run in the background at HIGH priority.
        favoriteButton.setSelected(true);
        TaskRunner.showToast(getContext(), AppResources.string.marked_hint);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NewsUtil.addFavoriteAndUpload(getContext(), news);
                NewsDiskCache.saveJson(news.getCachedDetail(), news.getNewsId());
                NewsEventCenter.getInstance().register(BigVideoNewsItemView.this);
            }
        }, TaskPriority.HIGH);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects data to be a News. Only notifications for this card's news id trigger a database
        // recheck.
        if (((News) data).getNewsId() == news.getNewsId()) {
            toggleFavorite(false);
        }
    }

    @Override
    public void refresh() {
        // Recycling starts from the touch area via NewsUtil.
        NewsUtil.recycleView(touchArea);
    }

    private void initTags() {
        // Exactly one of the two containers is visible, chosen by the fullscreen flag.
        normalContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        expandedContainer.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Guarded for when the player has not been looked up yet. The flag itself is stored either
        // way.
        if (videoPlayer != null) videoPlayer.setInRecommendation(this.fullscreen);
    }

    /**
     * Returns the player view itself; nothing is initialized here.
     */
    public VideoPlayerView initTime() {
        return videoPlayer;
    }
}
