/*
 * Shows one news article in a detail screen. onCreate finishes at once when the intent has no data
 * URI; otherwise initViews wires the bars and buttons, binds the parcelled News to the content
 * view and loads the URL. Which buttons appear depends on whether the URL's host is trusted, the
 * news type, resource flags and the detail style, and updateActionButtons recomputes this each
 * time the content view reports a URL. The shared flags animating and barsVisible coordinate
 * hiding and showing the top and bottom bars during slides in fullscreen read mode. The thread
 * field carries the comment thread between the count views, the comment dialog and the comment
 * activity.
 */
package io.topstory.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.EditorCommitter;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.topstory.news.account.AccountManager2;
import io.topstory.news.analytics.PageReadTracker;
import io.topstory.news.analytics.ReadListener;
import io.topstory.news.comment.CommentActivity;
import io.topstory.news.comment.CommentApi;
import io.topstory.news.comment.CommentCountView;
import io.topstory.news.comment.CommentEditDialog;
import io.topstory.news.comment.CommentEditView;
import io.topstory.news.comment.CommentListener;
import io.topstory.news.comment.ThreadDetailCallback;
import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.ThreadDetail;
import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.TabKind;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.detail.DetailMenuDialog;
import io.topstory.news.detail.NewsTranslator;
import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.FavoriteGuideDialog;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.settings.NewsSettingsActivity;
import io.topstory.news.share.QuickShare;
import io.topstory.news.share.ShareContent;
import io.topstory.news.share.SharePlatform;
import io.topstory.news.share.SharePlatformFactory;
import io.topstory.news.share.ShareUtil;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.theme.EventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.theme.ThemeObservable;
import io.topstory.news.track.Tracker2;
import io.topstory.news.ui.NewsEventCenter;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.GuideHelper;
import io.topstory.news.util.NewsDetailHtml;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.NewsDetailPageContentView;
import io.topstory.news.view.Resettable;
import io.topstory.news.view.Selectable;
import io.topstory.news.view.SlidingFinishLayout;
import io.topstory.news.view.SlidingListener;
import io.topstory.news.view.StringListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Every button click goes through onClick, which dispatches on the view id. The activity registers
 * itself three times with the sliding layout, and once with EventCenter in initViews, which
 * onDestroy undoes.
 */
public class NewsDetailPageActivity extends BaseActionBarActivity implements View.OnClickListener, Resettable,
        Selectable, SlidingListener, ThemeListener, Observer {
    private SlidingFinishLayout slidingLayout;

    private View topBar;
    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView moreButton;

    NewsDetailPageContentView contentView;
    Handler uiHandler;

    View bottomBar;
    private ImageView fontButton;

    View commentBar;
    private CommentEditView commentEditView;
    CommentCountView commentCountView;
    private View titleBar;
    private View bottomBarContainer;

    private String url;

    /**
     * Set true when the top-bar AnimatorSet starts and false when it ends or is cancelled; the
     * bottom bars run at the same 500 ms, so this flag stands for both.
     */
    boolean animating = false;
    /**
     * Starts true because the bars are laid out visible; only onAnimationEnd in animateTopBars
     * changes it, so it flips after an animation finishes, not when one starts.
     */
    boolean barsVisible = true;
    /**
     * Stays null until updateActionButtons picks a quick-share target; a subscribe-icon click does
     * nothing while it is null.
     */
    private SharePlatform shareHandler;

    private ImageView subscribeButton;
    /**
     * Zero means no quick-share icon has been chosen; onThemeChanged reapplies this id only when
     * it is above zero and the subscribe button is visible.
     */
    private int subscribeIconId;
    private ImageView whatsappButton;

    News news;
    private int newsType;

    private DetailMenuDialog moreDialog;

    PageReadTracker pageTracker;
    /**
     * onStart delays the start of tracking by 2000 ms through uiHandler. The null checks make it a
     * no-op after onDestroy has cleared uiHandler, and onDestroy also removes a start that is
     * still pending.
     */
    private ReadListener pageListener = new ReadListener() {
        @Override
        public void onStart() {
            if (uiHandler == null || pageTracker == null || contentView == null) {
                return;
            }

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageTracker.startTracking(news, bottomBar, commentBar, contentView);
                }
            }, 2000);

        }

        @Override
        public void onStop() {
            // Records how far the reader got in the content view at the moment the content view
            // reports a stop.
            pageTracker.updateProgress(contentView);
        }
    };

    /**
     * Turns events from the page's JavaScript into gallery launches and tracking; each override
     * calls the base handler first, except playVideo.
     */
    private NewHomeJsApiHandler jsApiHandler = new NewHomeJsApiHandler(this) {
        @Override
        public void openGallery(String url) {
            super.openGallery(url);

            // Finds where the tapped image sits in the content view's list so the gallery opens on
            // it; for example, a URL equal to the third entry, ignoring case, gives position 2.
            int position = indexOfUrl(url, contentView.getImageUrls());

            NewsUtil.startGallery(getContext(), news, position, contentView.getImageUrls());
        }

        // Linear search that returns the first case-insensitive match. An empty or null URL, or no
        // match, returns 0, so the gallery opens on the first image instead of failing.
        private int indexOfUrl(String url, List<String> imageUrls) {
            if (!TextUtils.isEmpty(url)) {
                int size = imageUrls.size();
                for (int i = 0; i < size; i++) {
                    if (url.equalsIgnoreCase(imageUrls.get(i))) {
                        return i;
                    }
                }
            }
            return 0;
        }

        @Override
        public void playVideo(String object) {
        }

        @Override
        public void recordFoldClick() {
            super.recordFoldClick();
            TrackHelper.trackDetailFold("click");
            // Once set, the flag stays true for the life of the activity, so every later
            // readUnFoldStatus call answers true.
            jsShareClicked = true;
        }

        @Override
        public void recordFolderShowTime() {
            super.recordFolderShowTime();
            TrackHelper.trackDetailFold("show");
        }

        @Override
        public boolean readUnFoldStatus() {
            return jsShareClicked;
        }

        @Override
        public void recordViewAllImageClick() {
            super.recordViewAllImageClick();
            TrackHelper.trackNoPictureClick("button_click");
        }
    };

    /**
     * False until recordFoldClick runs; read back through readUnFoldStatus.
     */
    boolean jsShareClicked;

    /**
     * Each non-empty URL the content view reports reruns updateActionButtons, so buttons that
     * depend on loaded content are shown after the first pass in initViews.
     */
    private StringListener contentLoadListener = new StringListener() {
        @Override
        public void onStringSelected(String url) {
            if (!TextUtils.isEmpty(url)) {
                updateActionButtons();
            }
        }
    };
    /**
     * Null until loadThreadDetail succeeds, a new thread is posted from the comment dialog, or
     * CommentActivity returns one; openCommentDialog and startCommentActivity pass whatever value
     * it holds at that moment.
     */
    ThreadDetail thread;

    CommentCountView commentCountButton;

    /**
     * Time of the last counted share click in milliseconds; 0 until the first share.
     */
    private long lastShareTime;

    private ImageView quickShareButton;

    /**
     * Created only when ParsePushUtil.isTestPushGroupEnabled() is true. The top-bar click listener
     * is set only in the same case, so translateNext is never reached without an instance.
     */
    private NewsTranslator commentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a data URI the activity cannot load anything. super.onCreate still runs before
        // finish, because Android throws if an Activity's onCreate skips the super call.
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // The title records whether the page was opened from a push notification.
            if (intent.getBooleanExtra("from_push", false)) {
                setTitle("PushDetailPage");
            } else {
                setTitle("DetailPage");
            }

            // Closes the open-page timing and starts the load timing; they must run in this order
            // so the two phases do not overlap.
            Tracker2.endDetail("finish open detail page");
            Tracker2.startDetail("start trigger load page");

            super.onCreate(savedInstanceState);
            initViews();
        }
    }

    /**
     * Order matters here: views and listeners are looked up before onThemeChanged and
     * updateActionButtons touch them, and pageTracker is created before the analytics listener
     * that uses it is attached.
     */
    private void initViews() {
        setContentView(AppResources.layout.activity_news_detail_page);

        slidingLayout = (SlidingFinishLayout) findViewById(AppResources.id.sliding_layout);
        bottomBar = findViewById(AppResources.id.news_detail_bottom_bar);
        slidingLayout.setSlidingFinishListener(this);
        slidingLayout.setSlideGuard(this);
        slidingLayout.setSlidingStateListener(this);

        topBar = findViewById(AppResources.id.news_detail_top_bar);
        backButton = (ImageView) findViewById(AppResources.id.news_detail_back_button);
        backButton.setOnClickListener(this);
        favoriteButton = (ImageView) findViewById(AppResources.id.news_detail_favorite_button);
        favoriteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(AppResources.id.news_detail_share_button);
        shareButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(AppResources.id.news_detail_action_button);
        moreButton.setOnClickListener(this);

        // When the flag is off, the more button keeps the visibility set in the layout.
        if (BooleanResources.isMoreButtonEnabled()) {
            moreButton.setVisibility(View.VISIBLE);
        }

        contentView = (NewsDetailPageContentView) findViewById(AppResources.id.news_detail_page_content);

        fontButton = (ImageView) findViewById(AppResources.id.news_detail_font_setting_button);
        fontButton.setOnClickListener(this);

        commentBar = findViewById(AppResources.id.news_detail_comment_bar);

        commentEditView = (CommentEditView) findViewById(AppResources.id.news_detail_comment_edit_container);
        commentEditView.setOnClickListener(this);

        commentCountView = (CommentCountView) findViewById(AppResources.id.news_detail_comment_count_view);
        commentCountView.setOnClickListener(this);
        commentCountView.setVisibility(View.VISIBLE);

        commentCountButton = (CommentCountView) findViewById(AppResources.id.news_detail_comment_reply);
        commentCountButton.setOnClickListener(this);

        subscribeButton = (ImageView) findViewById(AppResources.id.news_detail_subscribe_icon);
        subscribeButton.setOnClickListener(this);

        whatsappButton = (ImageView) findViewById(AppResources.id.news_detail_whatsapp);
        whatsappButton.setOnClickListener(this);

        quickShareButton = (ImageView) findViewById(AppResources.id.news_detail_quick_share_button);
        quickShareButton.setOnClickListener(this);

        titleBar = findViewById(AppResources.id.news_detail_title_bar);
        bottomBarContainer = findViewById(AppResources.id.news_detail_bottom_bar_container);

        // The same handler goes to the content view and to the delayed tracking start; onDestroy
        // clears its queue and sets the field to null.
        uiHandler = new WeakActivityHandler<NewsDetailPageActivity>(this);
        contentView.setHandler(uiHandler);
        contentView.setJsApiHandler(jsApiHandler);

        Intent intent = getIntent();
        // getData() is non-null here because onCreate only calls initViews after checking it.
        url = intent.getData().toString();
        // news may be absent; then newsType stays 0, the sliding setting is left as is, and
        // bindNews is skipped.
        news = intent.getParcelableExtra("news");
        contentView.setSource((BaseSource) intent.getParcelableExtra("source"));
        if (news != null) {
            newsType = news.getType();
            // Both ids default to -1 when the extras are missing.
            long newsIdForMoreNewsStart = intent.getLongExtra("news_id_for_morenews_start", -1);
            long fid = intent.getLongExtra("fid", -1);
            // Swipe-to-finish requires the resource flag, a type that is neither atlas nor beauty,
            // and a type other than INDEX. For example, with the flag true and an INDEX item,
            // sliding is off.
            slidingLayout.setSlidingEnabled(
                    getResources().getBoolean(AppResources.bool.sliding_enabled) && !NewsUtil.isAtlasOrBeauty(
                            newsType) && TabKind.INDEX.getValue() != newsType);
            contentView.bindNews(news, newsIdForMoreNewsStart, fid);
        }
        // Trusted hosts are shown in list mode; the same check in updateActionButtons decides
        // whether share and comment buttons appear.
        contentView.setListMode(NewsUtil.isTrustedHost(url));
        contentView.setPageListener(contentLoadListener);
        // The entry channel defaults to DiscoveryType.UNKNOW when the caller did not set one.
        contentView.setChannelType(intent.getIntExtra("news_detail_entry", DiscoveryType.UNKNOW.getValue()));
        contentView.setSubscribed(intent.getBooleanExtra("from_subscribe", false));
        if (BooleanResources.isAdvertEnabled()) {
            contentView.initBanner();
        }
        // This first pass runs before any content has loaded; contentLoadListener triggers later
        // passes.
        updateActionButtons();

        // Applies theme colours and icons, replacing the button drawables and reapplying a chosen
        // quick-share icon at the end.
        onThemeChanged();
        // The "feature" extra is passed as the title mask and defaults to NewsOrigin.INVALID.
        loadContent(url, intent.getIntExtra("feature", NewsOrigin.INVALID.getValue()));

        GuideHelper.showDetailGuide(this, slidingLayout);

        pageTracker = new PageReadTracker();
        contentView.setAnalyticsListener(pageListener);

        setupCommentHelper();

        // Builds an App Indexing client; the content view's startAppIndex and stopAppIndex are
        // called from onStart and onStop.
        contentView.setApiClient(new GoogleApiClient.Builder(this).addApi(AppIndex.API).build());
        EventCenter.getInstance().register(this);

        NewsUtil.applyGrayscaleIfNeeded(slidingLayout);
    }

    /**
     * Tracks "DetailPage" for trusted hosts and "H5" for untrusted pages of non-detail news; an
     * untrusted page with null news or detail news tracks no screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NewsUtil.isTrustedHost(url)) {
            TrackUtil.trackScreen("DetailPage");
        } else if (news != null && !news.isDetail()) {
            TrackUtil.trackScreen("H5");
        }
        // Video playback is toggled with false on resume and with true in onPause.
        contentView.toggleVideo(false);
        // resume a stopped tracking
        pageTracker.restartRead(news, bottomBar, commentBar);

        // Bars hidden earlier come back on return when fullscreen read mode is now off, for
        // example after the settings screen opened from the fullscreen tip.
        if (shouldAnimateBars() && !AppSettings.getInstance().isDetailFullscreenReadMode()) {
            animateBottomBars(true);
            animateTopBars(true);
        }
    }

    /**
     * On an untrusted host, the only change is hiding the share button. On a trusted host, the
     * integer resource detail_news_style selects the layout: style 0 shows the comment bar and
     * quick-share icons, and style 1 shows only the comment count button.
     */
    final void updateActionButtons() {
        if (!NewsUtil.isTrustedHost(url)) {
            // hide share button for untrusted source
            shareButton.setVisibility(View.GONE);
        } else {
            boolean moreCommentEnabled = BooleanResources.isCommentEnabled();
            int style = getResources().getInteger(AppResources.integer.detail_news_style);
            // Requiring news to be non-null protects loadThreadDetail, which reads the news id.
            // With style 0 the comment bar becomes visible, so later passes skip this block. With
            // any other style it stays hidden, so each pass fetches the thread again.
            if (news != null && moreCommentEnabled && commentBar.getVisibility() != View.VISIBLE) {
                if (style == 0) {
                    commentBar.setVisibility(View.VISIBLE);
                    bottomBarContainer.setVisibility(View.VISIBLE);
                    // Pushes the banner up by a fixed padding so it does not sit under the
                    // now-visible comment bar.
                    int margin = getResources().getDimensionPixelSize(AppResources.dimen.banner_bottom_padding_news_detail_page);
                    contentView.setBannerMargin(margin);
                }

                loadThreadDetail();
            }

            // Favorite, font and quick-share controls need content that can be shared.
            if (isFunnyOrShareable()) {
                if (moreCommentEnabled) {
                    if (TabKind.INDEX.getValue() != newsType && style == 0) {
                        // A package the user is logged into is preferred, and the default package
                        // is used otherwise.
                        String shareTarget = QuickShare.getLoggedInPackage(this);
                        if (TextUtils.isEmpty(shareTarget)) {
                            shareTarget = QuickShare.getDefaultPackage();
                        }

                        // The id is kept in a field so onThemeChanged can reload the same icon
                        // after a theme switch.
                        subscribeIconId = QuickShare.getIconResId(shareTarget, 2);
                        shareHandler = QuickShare.createTarget(this, shareTarget, subscribeIconId);
                        subscribeButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, subscribeIconId));

                        quickShareButton.setVisibility(View.VISIBLE);
                        whatsappButton.setVisibility(View.VISIBLE);
                        subscribeButton.setVisibility(View.VISIBLE);
                    } else if (style == 1) {
                        commentCountButton.setVisibility(View.VISIBLE);
                    }
                }

                // The font button also needs the INDEX check and the sliding_enabled resource, the
                // same pair used when enabling sliding.
                if (TabKind.INDEX.getValue() != newsType && getResources().getBoolean(AppResources.bool.sliding_enabled)) {
                    fontButton.setVisibility(View.VISIBLE);
                }

                favoriteButton.setVisibility(View.VISIBLE);
                // The selected state mirrors the database, so the icon is correct before any
                // click.
                favoriteButton.setSelected(NewsDbManager.getInstance().isFavorite(this, news));
            }
        }
    }

    /**
     * Fetches comment counts for the current news. The result is applied through TaskRunner.post
     * rather than inside the callback. On failure nothing changes: thread and the displayed counts
     * keep their previous values.
     */
    private void loadThreadDetail() {
        ThreadDetailCallback threadDetailCallback = new ThreadDetailCallback() {
            @Override
            public void onSuccess(final ThreadDetail threadDetail) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        thread = threadDetail;
                        commentCountView.setCount(thread.getCommentCount());
                        commentCountButton.setCount(thread.getCommentCount());
                    }
                });
            }

            @Override
            public void onFailure(String msg) {

            }
        };

        CommentApi.loadComments(String.valueOf(news.getNewsId()), threadDetailCallback);
    }

    /**
     * True for the FUNNY type, or for any news with a non-empty title. For example, a regular item
     * with an empty title gives false, so updateActionButtons leaves favorite, font and
     * quick-share hidden.
     */
    private boolean isFunnyOrShareable() {
        return newsType == TabKind.FUNNY.getValue() || (news != null && !StringUtils.isEmptyOrNull(news.getTitle()));
    }

    /**
     * Resets colours and icons from NightModeUtils. It runs once at start-up and again from update
     * on each theme change.
     */
    @Override
    public void onThemeChanged() {
        slidingLayout.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.primary_background));
        topBar.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.primary_background));
        contentView.setBackground(NightModeUtils.getThemeColor(this, AppResources.color.primary_background));
        titleBar.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_detail_title_bar_bg));
        bottomBarContainer.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_detail_title_bar_bg));

        Drawable backDrawable = NightModeUtils.getThemeDrawable(this, AppResources.drawable.ic_news_detail_back_button);
        // The themed back icon is tinted through DeviceUtils before it is set.
        backDrawable = DeviceUtils.tintDrawable(backDrawable, true);
        backButton.setImageDrawable(backDrawable);
        favoriteButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                AppResources.drawable.ic_news_detail_favorite));
        shareButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                AppResources.drawable.ic_news_detail_share_button));
        moreButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                AppResources.drawable.ic_news_detail_more_button));
        fontButton.setBackgroundColor(Color.TRANSPARENT);
        fontButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                AppResources.drawable.ic_news_detail_font_setting_button));
        updateBackButtonMargin();

        commentBar.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_card_bg));
        // The subscribe button first gets the template icon, which the quick-share icon replaces
        // below when one is chosen and visible.
        subscribeButton.setImageDrawable(
                NightModeUtils.getThemeDrawable(this, AppResources.drawable.ic_news_detail_subscribe_template));
        whatsappButton.setImageDrawable(
                NightModeUtils.getThemeDrawable(this, AppResources.drawable.ic_whatsapp));
        quickShareButton.setImageDrawable(
                NightModeUtils.getThemeDrawable(this, AppResources.drawable.ic_news_detail_quick_share));

        // Without this step a theme switch would leave the subscribe button showing the template
        // icon instead of the chosen share target.
        if (subscribeButton.getVisibility() == View.VISIBLE && subscribeIconId > 0) {
            subscribeButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, subscribeIconId));
        }
    }

    /**
     * Only ThemeObservable notifications are handled; any other observable is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ThemeObservable) {
            onThemeChanged();

            // After the views named above are recoloured, night mode is applied to the whole
            // window's view tree.
            NightModeUtils.applyNightModeToView(this.getWindow().getDecorView());
        }
    }

    private void loadContent(String url, int titleMask) {
        contentView.loadDetail(url, titleMask);
    }

    /**
     * Tracked as a "click" back, while reset tracks a "swipe" back. The exit transition is
     * overridden right after finish so the custom animation is used.
     */
    private void goBack() {
        TrackHelper.trackDetailBack("click");
        finish();
        overridePendingTransition(AppResources.anim.news_detail_page_enter_anim, AppResources.anim.news_detail_page_exit_anim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.news_detail_back_button) {
            goBack();
        } else if (id == AppResources.id.news_detail_share_button || id == AppResources.id.news_detail_quick_share_button) {
            // The share and quick share buttons both open the share sheet; a click counts only when
            // NewsUtil.isTimeElapsedSecond(lastShareTime) returns true, and each counted click
            // resets the time.
            if (news != null && NewsUtil.isTimeElapsedSecond(lastShareTime)) {
                TrackUtil.trackScreen("ShareDetail");
                lastShareTime = System.currentTimeMillis();

                TrackHelper.trackShareClick("in_detail");
                TrackUtil.trackShare("click", "in_detail");

                // This local url shadows the page-URL field and holds the share link built from
                // the news.
                String url = NewsUtil.buildShareUrl(news);
                // Runs before news.getTitle() so that a funny item without title or image is
                // shared with text taken from its content.
                ensureSourceTitle();

                ShareHelper.shareContent(this, news.getTitle(), url, news.getFirstImage(), news.getSummary())
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TrackUtil.trackScreen("DetailPage");
                    }
                });

                SubscriptionGuideHelper.onNewsShared(this, contentView.getSource(), news);
            }
        } else if (id == AppResources.id.news_detail_font_setting_button) {
            // The font button opens a menu dialog that is created once, with the news and content
            // view of the first click, and reused after that.
            if (moreDialog == null) {
                moreDialog = new DetailMenuDialog(this, news, contentView);
            }
            moreDialog.show();
        } else if (id == AppResources.id.news_detail_favorite_button) {
            TrackHelper.trackDetailFavorites();
            TrackUtil.trackClick("favorites");

            NewsDbManager dbManager = NewsDbManager.getInstance();
            // Toggles the favorite state. Adding also shows the subscription guide, fixes up the
            // title and starts an animation on the font button when it is visible.
            if (dbManager.isFavorite(this, news)) {
                dbManager.removeFavorite(this, news);
                favoriteButton.setSelected(false);
            } else {
                SubscriptionGuideHelper.onNewsSaved(this, contentView.getSource(), news);
                ensureSourceTitle();
                NewsUtil.addFavoriteAndUpload(this, news);

                favoriteButton.setSelected(true);
                NewsUtil.startAnimationIfVisible(this, fontButton);
            }

            // Only category two or three items are announced to NewsEventCenter after a favorite
            // change.
            if (news.isCategoryThree() || news.isCategoryTwo()) {
                NewsEventCenter.getInstance().notifyNewsChanged(news);
            }

            // The guide dialog appears only while the preference flag is unset and no account is
            // signed in.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_has_user_click_favorite",
                    false) && AccountManager2.getInstance().getAccount() == null) {
                new FavoriteGuideDialog(this).show();
            }
        } else if (id == AppResources.id.news_detail_action_button) {

            NewsUtil.startReport(this, news, contentView.getCurrentSource(), contentView.getDataType(), contentView.getChannelType());

        } else if (id == AppResources.id.news_detail_top_bar) {
            // This branch is reached only when setupCommentHelper has registered the top-bar
            // listener, and it also needs the content view to have loaded its news.
            if (contentView.getNews() != null) {
                commentHelper.translateNext();
            }
        } else if (id == AppResources.id.news_detail_comment_edit_container) {
            TrackHelper.trackEnterComment("from_detail");
            openCommentDialog();
        } else if (id == AppResources.id.news_detail_comment_count_view || id == AppResources.id.news_detail_comment_reply) {
            TrackHelper.trackEnterCommentList("from_icon");
            startCommentActivity(null);
        } else if (id == AppResources.id.news_detail_subscribe_icon) {
            if (shareHandler != null) {
                ShareContent shareContent = ShareHelper.buildShareDetail(this, news.getTitle(),
                        NewsUtil.buildShareUrl(news), news.getFirstImage(), news.getSummary());
                SharePlatformFactory.appendShareNote(this, shareHandler, shareContent);
                // A share through a linked account only shows a toast; otherwise the platform's
                // own share flow runs.
                if (QuickShare
                        .shareViaAccount(this, shareHandler, shareContent)) {
                    TaskRunner.showToast(this, AppResources.string.quick_share_note_toast);
                } else {
                    shareHandler.shareTo(this, shareContent);
                }
            }
        } else if (id == AppResources.id.news_detail_whatsapp) {
            // The share is tracked only when shareDirect reports success.
            if (QuickShare.shareDirect(this, "com.whatsapp", ShareHelper.buildShareDetail(this, news.getTitle(),
                    NewsUtil.buildShareUrl(news), news.getFirstImage(), news.getSummary()))) {
                TrackUtil.trackShare("quick_share_whatsapp", "com.whatsapp");
            }
        }
    }

    /**
     * Opens the comment editor for the current thread, which may still be null. A newly created
     * thread replaces the field. A posted reply increases the local count by one and then opens
     * the comment list with that reply.
     */
    private void openCommentDialog() {
        CommentEditDialog dialog = new CommentEditDialog(this, news, thread, null, false,
                new CommentListener() {
                    @Override
                    public void onThreadPosted(ThreadDetail newThread) {
                        thread = newThread;
                    }

                    @Override
                    public void onPostPosted(Post reply) {
                        thread.setCommentCount(thread.getCommentCount() + 1);
                        TrackHelper.trackEnterCommentList("from_post");
                        startCommentActivity(reply);
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TrackUtil.trackScreen("DetailPage");
            }
        });
        dialog.show();
    }

    /**
     * Fills in a title only for FUNNY items whose title is empty and whose first image is missing
     * or empty. For example, a funny post with no title and images == null gets its content
     * converted from HTML to text as the title. A funny post with an image keeps its empty title.
     */
    private void ensureSourceTitle() {
        String title = news.getTitle();
        if (news.getType() == TabKind.FUNNY.getValue() && TextUtils.isEmpty(title)) {
            String[] images = news.getImages();
            if (images == null || images.length == 0 || TextUtils.isEmpty(images[0])) {
                NewsItem item = contentView.getNews();
                if (item != null) {
                    news.setTitle(NewsUtil.htmlToText(item.getContent()));
                }
            }
        }
    }

    /**
     * The isFinishing check prevents a second swipe-back track and finish once the activity is
     * already closing.
     */
    @Override
    public void reset() {
        if (!isFinishing()) {
            TrackHelper.trackDetailBack("swipe");
            finish();
        }
    }

    /**
     * Returns false for atlas or beauty news, or while the content view is showing an image.
     */
    @Override
    public boolean isSelected() {
        return !NewsUtil.isAtlasOrBeauty(newsType) && !contentView.isShowingImage();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The null check covers an activity that finished in onCreate without running initViews.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (contentView != null) {
            contentView.startAppIndex();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (contentView != null) {
            contentView.stopAppIndex();
        }
    }

    /**
     * Pausing toggles the video and stops read tracking; onResume restarts both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.toggleVideo(true);
        }
        pageTracker.stopRead(contentView.getDataType(), news);
    }

    /**
     * Removing pending messages cancels a delayed tracking start that has not run yet. Setting
     * uiHandler to null makes later pageListener.onStart calls return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contentView != null) {
            contentView.destroy();
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        EventCenter.getInstance().unregister(this);
    }

    /**
     * Request code 0 is what onActivityResult checks to read back the updated thread; reply is
     * null when the list is opened from the count icons.
     */
    private void startCommentActivity(Post reply) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("news", news);
        intent.putExtra("thread_detail", thread);
        intent.putExtra("post", reply);
        startActivityForResult(intent, 0);
        overridePendingTransition(AppResources.anim.pull_up_in, AppResources.anim.pull_up_out);
    }

    /**
     * Moves the comment bar by its own height and moves the bottom container and banner by that
     * height plus the container's height. For example, a 48 px comment bar and a 56 px container
     * give offsets of 48 px and 104 px. It runs linearly over 500 ms and leaves the animating and
     * barsVisible flags to animateTopBars.
     */
    private void animateBottomBars(boolean in) {
        Animator commentBarAnimator;
        Animator bottomBarAnimator;
        Animator bannerAnimator = null;
        int translateY = commentBar.getHeight();
        if (in) {
            commentBarAnimator = ObjectAnimator.ofFloat(commentBar, "translationY", translateY, 0F);
            bottomBarAnimator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY", translateY + bottomBarContainer.getHeight(), 0F);
            if (contentView.getBanner() != null) {
                bannerAnimator = ObjectAnimator.ofFloat(contentView.getBanner(), "translationY", translateY + bottomBarContainer.getHeight(), 0F);
            }
        } else {
            commentBarAnimator = ObjectAnimator.ofFloat(commentBar, "translationY", 0F, translateY);
            bottomBarAnimator = ObjectAnimator.ofFloat(bottomBarContainer, "translationY", 0f, translateY + bottomBarContainer.getHeight());
            if (contentView.getBanner() != null) {
                bannerAnimator = ObjectAnimator.ofFloat(contentView.getBanner(), "translationY", 0f, translateY + bottomBarContainer.getHeight());
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new LinearInterpolator());

        if (bannerAnimator == null) {
            animatorSet.playTogether(commentBarAnimator, bottomBarAnimator);
        } else {
            animatorSet.playTogether(commentBarAnimator, bottomBarAnimator, bannerAnimator);
        }
        animatorSet.start();
    }

    /**
     * Under the test group, top-bar clicks feed translateNext. Index 0 reads the title and passes
     * the result to like, and index 1 reads the content and passes it to dislike. Any other index
     * yields null and no result is applied.
     */
    private void setupCommentHelper() {
        if (ParsePushUtil.isTestPushGroupEnabled()) {
            topBar.setOnClickListener(this);
            commentHelper = new NewsTranslator(this) {
                @Override
                protected String getSourceText(int index) {
                    String item = null;
                    // The news detail is rebuilt from news on every call, not cached.
                    NewsItem newsItem = NewsDetailHtml.fillNewsDetail(news);
                    if (newsItem != null) {
                        if (index == 0) {
                            item = newsItem.getTitle();
                        } else if (index == 1) {
                            item = newsItem.getContent();
                        }
                    }

                    return item;
                }

                @Override
                protected void setResultText(int index, String text) {
                    if (index == 0) {
                        contentView.like(text);
                    } else if (index == 1) {
                        contentView.dislike(text);
                    }
                }
            };
        }

    }

    /**
     * ShareUtil sees every result first. Only request 0 with RESULT_OK and a returned thread
     * updates the field and both count views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ShareUtil.handleActivityResult(this, requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            ThreadDetail threadDetail = data.getParcelableExtra("thread_detail");
            if (threadDetail != null) {
                thread = threadDetail;
                commentCountView.setCount(thread.getCommentCount());
                commentCountButton.setCount(thread.getCommentCount());
            }
        }
    }

    /**
     * True only when the bars are hidden and no animation is running, which is the case onResume
     * uses to bring them back.
     */
    private boolean shouldAnimateBars() {
        return !animating && !barsVisible;
    }

    /**
     * Acts only in fullscreen read mode, with news present and not in category two or three. A
     * slide start hides visible bars and a slide end shows hidden ones. The animating check drops
     * events that arrive mid-animation, for example a slide end that arrives while the hide is
     * still running.
     */
    @Override
    public void onSlide(boolean started) {
        if (!AppSettings.getInstance().isDetailFullscreenReadMode() || news == null) {
            return;
        }

        if (news.isCategoryThree() || news.isCategoryTwo()) {
            return;
        }

        if (started) {
            if (!animating && barsVisible) {
                animateBottomBars(false);
                animateTopBars(false);
            }
        } else {
            if (!animating && !barsVisible) {
                animateBottomBars(true);
                animateTopBars(true);
            }
        }
    }

    /**
     * Sets the font button's bottom margin to margin_50 on tablets and to ad_margin_bottom
     * otherwise; it runs on every theme change.
     */
    private void updateBackButtonMargin () {
        RelativeLayout.LayoutParams fontButtonParams = (RelativeLayout.LayoutParams) fontButton.getLayoutParams();
        if(NewsUtil.isTablet(getApplicationContext())){
            fontButtonParams.bottomMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_50);
        }else{
            fontButtonParams.bottomMargin = getResources().getDimensionPixelSize(AppResources.dimen.ad_margin_bottom);
        }
    }

    /**
     * The title bar moves by its own height plus the top bar's height, so it clears the screen
     * together with the top bar. The listener keeps animating and barsVisible in step, and the
     * first completed animation shows the fullscreen tip if it has not been shown yet.
     */
    private void animateTopBars(final boolean in) {
        Animator topBarAnimator;
        Animator titleBarAnimator;
        Animator topBarSecondAnimator;
        int translateY = topBar.getHeight();
        if (in) {
            topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -translateY, 0);
            titleBarAnimator = ObjectAnimator.ofFloat(titleBar, "translationY", -(titleBar.getHeight() + translateY), 0);
            topBarSecondAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -translateY, 0);
        } else {
            topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -translateY);
            titleBarAnimator = ObjectAnimator.ofFloat(titleBar, "translationY", 0, -(titleBar.getHeight() + translateY));
            topBarSecondAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -translateY);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (in) {
                    barsVisible = true;
                } else {
                    barsVisible = false;
                }
                // The tip is shown at most once across launches, because showFullscreenReadTip
                // stores the shown flag in default preferences.
                if (!isFullscreenReadShown()) {
                    showFullscreenReadTip();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(topBarAnimator, titleBarAnimator, topBarSecondAnimator);
        animatorSet.start();
    }

    /**
     * Reads the flag that markFullscreenReadShown writes; it defaults to false.
     */
    final boolean isFullscreenReadShown() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_is_fullscreen_read_showed", false);
    }

    private void markFullscreenReadShown() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        EditorCommitter.getInstance().commitEditor(sp.edit().putBoolean("prefs_is_fullscreen_read_showed", true));
    }

    /**
     * Builds a text-only popup explaining fullscreen reading. The positive button opens
     * NewsSettingsActivity and the negative button only dismisses the popup.
     */
    final void showFullscreenReadTip() {
        TextView textView = new TextView(this);
        textView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.primary_text));
        // The dimension is passed in pixels, which matches getDimensionPixelSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResources.dimen.font_import));
        textView.setGravity(Gravity.LEFT);
        textView.setMaxLines(3);
        textView.setText(getString(AppResources.string.detail_fullscreen_tip));

        int horizontalPadding = getResources().getDimensionPixelSize(AppResources.dimen.alert_dialog_horizontal_padding);
        int verticalPadding = getResources().getDimensionPixelSize(AppResources.dimen.alert_dialog_vertical_padding);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        final PopupDialog popup = new PopupDialog(this);
        popup.setBodyVisibility(View.GONE);
        popup.setContentView(textView);
        popup.setNegativeText(this.getString(AppResources.string.no));
        popup.setPositiveText(this.getString(AppResources.string.umeng_update_id_ok));
        popup.setBottomDividerVisibility(View.VISIBLE);
        popup.setButtonListener(new ButtonClickListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(NewsDetailPageActivity.this, NewsSettingsActivity.class));
                overridePendingTransition(AppResources.anim.pull_up_in, AppResources.anim.pull_up_out);
                popup.dismiss();
            }

            @Override
            public void onNegativeClick() {
                popup.dismiss();
            }
        });

        // When the activity is already finishing, nothing is shown and the flag stays unset, so
        // the tip can appear on a later animation.
        if (!isFinishing()) {
            popup.show();
            markFullscreenReadShown();
        }
    }

}
