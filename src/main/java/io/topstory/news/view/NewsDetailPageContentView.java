/*
 * Hosts a news detail page: two stacked web views inside a header view, an optional related-news
 * list, a video player, a banner and a loading/retry overlay. Callers bind a news item with
 * bindNews, choose the layout with setListMode, then call loadDetail. loadPage either renders
 * article HTML built for the item (fetching and caching the detail JSON when needed) or loads the
 * raw URL. The main web view's callbacks drive the progress bar, the failure view and onDataReady,
 * which hides loading once and fills the list with related and more news. Flags such as destroyed,
 * loading, needLoadMore, reported, reloaded and clickPending are shared between these paths and
 * the posted runnables.
 */
package io.topstory.news.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.TaskRunner;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

import io.topstory.news.AppContext;
import io.topstory.news.ConfigProxy;
import io.topstory.news.NewsDiskCache;
import io.topstory.news.NewsListAdapter;
import io.topstory.news.NewsTopicActivity;
import io.topstory.news.Refreshable;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.view.BannerView;
import io.topstory.news.analytics.ReadListener;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.TabKind;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.ranking.NewsListRankingHelper;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.subscription.guide.SubscriptionGuideView;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.FeatureFlags;
import io.topstory.news.util.NewsDetailHtml;
import io.topstory.news.util.NewsUrlHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as click target for the retry view and list rows, theme and text-zoom observer, and a
 * Refreshable that forwards refresh to the header view.
 */
public class NewsDetailPageContentView extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, Refreshable, ThemeListener, Observer {

	private VideoPlayerView videoPlayer;
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView failedText;
	/**
	 * Top web view of the header; made visible only when the built HTML has two parts, and hidden
	 * again by loadUrlDirect.
	 */
	NewsWebView sideWebView;
	/**
	 * Bottom web view; receives single-part HTML, the second of two parts, and every direct URL
	 * load, and its callbacks drive the loading state.
	 */
	NewsWebView mainWebView;
	SubscriptionGuideView subscriptionGuide;
	/**
	 * In list mode it carries webContainer as its header; otherwise it is hidden and the header
	 * sits directly in this frame.
	 */
	NewsDetailListView listView;
    NewsDetailHeaderView webContainer;

	private BannerView bannerView;
	private View loadingView;
	View retryView;
	private View progressMask;
	/**
	 * Set by setListMode; decides whether loadWithOptions shows the loading overlay and whether
	 * related and more news load.
	 */
	private boolean listMode;
	/**
	 * Set by a text-zoom change when the loading view was not showing, so the reload that follows
	 * does not bring the overlay back.
	 */
	private boolean hidden;

	private GestureDetector gestureDetector;
	/**
	 * Lets the constructor's call to onThemeChanged skip the two-second loading flash that later
	 * theme switches show.
	 */
	private boolean firstTheme = true;

	/**
	 * Filled by buildDetailHtml inside loadNewsContent; null until the first article render.
	 */
	private ArrayList<String> imageUrls;
    StringListener pageListener;
    ReadListener analyticsListener;
	private GoogleApiClient apiClient;
	private Action appIndexAction;
	/**
	 * Makes onDataReady do its work at most once for this view; nothing here resets it.
	 */
	private boolean reloaded;
	String url;

	/**
	 * True while the list is not idle; the gesture listener reports direction only while this
	 * holds.
	 */
	boolean scrolling;
    IndexListener swipeListener;
    /**
     * -1 until the first direction is seen, then 0 for downward finger motion and 1 for upward, as
     * set in updateScrollDirection.
     */
    int lastScrollDirection = -1;

    private int newsType;
    private NewsTab newsExtra;
    News news;
	long newsId = -1L;
    long categoryId = -1L;
    /**
     * Falls back to newsId in bindNews when the caller passes -1; used as the header's channel id
     * and as the anchor for paged more-news requests.
     */
    private long startId = -1L;
    boolean fromSubscribe;
    /**
     * Origin passed to loadDetail; a positive value overrides the tab-derived origin in
     * getDataType.
     */
    private int dataType;
	int channelType;
    BaseSource source;
	private long loadStartTime;
	/**
	 * Blocks double navigation from list taps and intercepted links; set when a new screen is
	 * started and cleared when this window regains focus.
	 */
	boolean clickPending;
	private NewsItem newsContent;
	private NewHomeJsApiHandler jsApiHandler;
	/**
	 * Set first thing in destroy; posted runnables and request callbacks check it before touching
	 * the web views.
	 */
	boolean destroyed;
	/**
	 * Set once any content load starts; onDataReady ignores calls that come before that.
	 */
	private boolean loading;

	public NewsDetailPageContentView(Context context) {
		this(context, null);
	}

	public NewsDetailPageContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsDetailPageContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Order matters: the layout is inflated before any findViewById, and the header view must
	 * exist before its web views get listeners and before onThemeChanged runs at the end.
	 */
	private void initViews() {
		// Start point for the load time that onDataReady reports, so it counts from construction.
		loadStartTime = System.currentTimeMillis();
		lastScrollDirection = -1;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		inflate(getContext(), AppResources.layout.activity_detail_contents_view, this);
		initVideo();
		progressBar = (ProgressBar) findViewById(AppResources.id.progressBar_view);
		progressBar.setMax(100);
		progressMask = findViewById(AppResources.id.progress_view);
        retryView = findViewById(AppResources.id.detail_retry_view);
        loadingView = retryView.findViewById(AppResources.id.loading_view);
        loadingText = (TextView) retryView.findViewById(AppResources.id.loading_text);
        failedText = (TextView) retryView.findViewById(AppResources.id.retry_text);
        retryView.setOnClickListener(this);

		webContainer = new NewsDetailHeaderView(getContext(), headerListener);

		sideWebView = webContainer.getTopWebView();
		sideWebView.setPageListener(sideWebViewListener);

		mainWebView = webContainer.getBottomWebView();
		mainWebView.setUrlInterceptor(urlOverrideListener);
		mainWebView.setPageListener(webViewListener);

		listView = (NewsDetailListView) findViewById(AppResources.id.news_detail_list_view);
        // Read once here and captured by the scroll listener below.
        final boolean openInApp = getResources().getBoolean(AppResources.bool.open_in_app);
        // Keeps row children from taking focus, so taps reach onItemClick.
        listView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each time scrolling settles, reading analytics are told to stop and the header
				// may schedule its ads.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						analyticsListener != null) {
					analyticsListener.onStop();
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolling = false;
					loadMoreIfVisible(openInApp);
				} else {
					scrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

        // The header's detail view is used as the subscription guide.
        subscriptionGuide = (SubscriptionGuideView) webContainer.getDetailView();
		// First call; firstTheme makes it skip the loading flash.
		onThemeChanged();
	}

	/**
	 * Asks the header to show ads after a delay only when in-app opening is on, ads are not ready
	 * yet and the post is on screen.
	 */
	private void loadMoreIfVisible(boolean openInApp) {
		if (openInApp && !webContainer.isAdsReady() && webContainer.isPostVisible()) {
			webContainer.showAdsDelayed();
		}
	}

	private void initVideo() {
		videoPlayer = (VideoPlayerView) findViewById(AppResources.id.news_video);
		VideoPlayerView.setFullWidthLayout(getContext(), videoPlayer);
	}

    /**
     * Only for news in category two or three; binds the rendered item to the player and, when
     * VideoPlayerManager already holds a shared player, attaches it and starts playback. Needs
     * newsContent, which loadNewsContent sets before calling this.
     */
    private void showVideo() {
        if (news.isCategoryTwo() || news.isCategoryThree()) {
			webContainer.hideAdPlaceholder();
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.bindVideo(newsContent, news.getTitle(), false);
            if (VideoPlayerManager.getPlayer() != null) {
                videoPlayer.setMediaPlayer(VideoPlayerManager.getPlayer());
                videoPlayer.play();
            }
        }
    }

    public void pauseAll() {
		webContainer.hideAdPlaceholder();
    }

    /**
     * Pauses whenever the caller reports no Wi-Fi and resumes once it is back.
     */
    public void toggleVideo(boolean isWifiConnected) {
        if (!isWifiConnected) {
            videoPlayer.pause();
        } else {
            videoPlayer.resume();
        }
    }

    public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	@Override
	public void onThemeChanged() {
		progressBar.setProgressDrawable(
                NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.progress_dotted_horizontal));
		loadingText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.skin_color_summary));
		failedText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                AppResources.drawable.network_disconnected), null, null);
		failedText.setTextColor(
                NightModeUtils.getThemeColor(getContext(), AppResources.color.skin_color_summary));
		// The mask colour is changed only in night mode.
		if (NightModeUtils.isNightMode()) {
			progressMask.setBackgroundColor(getResources().getColor(AppResources.color.background_dark));
		}
        webContainer.onThemeChanged();
		NightModeUtils.applyNightModeToView(webContainer);
		if (!firstTheme) {
			// if user is at details page and turn on/off night theme, 'loading...' interface show.
			showLoading();
			retryView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.tab_background));
			// After two seconds the overlay is hidden and the retry view background is set to the
			// white colour resource.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					retryView.setBackgroundColor(getContext().getResources().getColor(AppResources.color.white));
				}
			}, 2000);
		}
		firstTheme = false;
	}

    /**
     * Shared by both web views; destroy passes null to clear it.
     */
    public void setHandler(Handler handler) {
        mainWebView.setJsCallbackHandler(handler);
        sideWebView.setJsCallbackHandler(handler);
    }

    public void setJsApiHandler(NewHomeJsApiHandler jsApiHandler) {
        this.jsApiHandler = jsApiHandler;
    }

    /**
     * The value goes straight to setBackgroundColor on this view and both web views, so it must be
     * a colour value.
     */
    public void setBackground(int resId) {
		setBackgroundColor(resId);
		mainWebView.setBackgroundColor(resId);
		sideWebView.setBackgroundColor(resId);
	}

	public void loadDetail(String url, int type) {
		loadWithOptions(url, false, type);
	}

    /**
     * The JS bridge is added to both web views only when the URL's host passes
     * NewsUtil.isTrustedHost and is removed otherwise, so a view reused for another page does not
     * keep it. The overlay is shown for an explicit reload or in list mode while not hidden;
     * otherwise the overlay and failure text are hidden.
     */
    public void loadWithOptions(String url, boolean reload, int type) {
        Tracker2.endDetail("finish trigger load page");
        Tracker2.startDetail("start load page");
		// Must be set before isNewsUrl and loadPage, which both read this field.
		this.url = url;
		if (jsApiHandler != null) {
			if (isNewsUrl()) {
				mainWebView.addJavascriptInterface(jsApiHandler, jsApiHandler.getInterfaceName());
				sideWebView.addJavascriptInterface(jsApiHandler, jsApiHandler.getInterfaceName());
			} else {
				mainWebView.removeJavascriptInterface(jsApiHandler.getInterfaceName());
				sideWebView.removeJavascriptInterface(jsApiHandler.getInterfaceName());
			}
		}
		this.dataType = type;
		loadPage(url);
		if (reload || isLoadingState()) {
			showLoading();
		} else {
			hideLoading();
			failedText.setVisibility(GONE);
		}
	}

	/**
	 * loadNewsContent later rebinds the guide and header to the item's first link source,
	 * replacing this one.
	 */
	public void setSource(BaseSource source) {
		this.source = source;
		subscriptionGuide.bindSource(source);
		webContainer.setSource(source);
	}

    public BaseSource getSource() {
        return subscriptionGuide.getSource();
    }

    public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

    /**
     * fromSubscribe also stops loadMoreList and is forwarded when an intercepted link opens a new
     * detail.
     */
    public void setSubscribed(boolean fromSubscribe) {
		this.fromSubscribe = fromSubscribe;
        webContainer.setInFeed(fromSubscribe);
	}

	public void like(String label) {
		newsContent.setTitle(label);
		refreshList();
	}

	public void dislike(String label) {
		newsContent.setContent(label);
		refreshList();
	}

	/**
	 * Rebuilds HTML from newsContent without collecting image URLs and reloads the web views the
	 * same way loadNewsContent does, so it needs a prior successful render.
	 */
	private void refreshList() {
		final List<String> htmlList = NewsDetailHtml.buildDetailHtml(getContext(), newsContent, null);
		if (htmlList != null && !htmlList.isEmpty()) {
			TaskRunner.post(new Runnable() {
				@Override
				public void run() {
					if (!destroyed &&  htmlList != null) {
						// Two parts: the first goes to the side view and the second, 200 ms later,
						// to the main view; any other count loads only the first part into the
						// main view.
						if (htmlList.size() == 2) {
							sideWebView.setVisibility(VISIBLE);
							sideWebView.loadDataWithBaseURL(null, htmlList.get(0), "text/html",
									Xml.Encoding.UTF_8.toString(), null);
							TaskRunner.postDelayed(new Runnable() {
								@Override
								public void run() {
									mainWebView.loadDataWithBaseURL(null, htmlList.get(1), "text/html",
											Xml.Encoding.UTF_8.toString(), null);
								}
							}, 200);
						} else {
							mainWebView.loadDataWithBaseURL(null, htmlList.get(0), "text/html",
									Xml.Encoding.UTF_8.toString(), null);
						}
					}
				}
			});
		}
	}

	/**
	 * Three outcomes: an item that fails isValidNewsType loads its URL directly (with a detail
	 * request whose result is ignored when FeatureFlags is on); a valid item whose HTML can be
	 * built is rendered; otherwise the detail is requested, its JSON saved under newsId in
	 * NewsDiskCache, rendering retried, and the URL loaded if that still fails or the request
	 * errors.
	 */
	private void loadPage(final String url) {
		if (!isValidNewsType()) {
			loadUrlDirect(url);
			if (FeatureFlags.isEnabled()) {
				requestDetail(new SimpleJsonCallback() {
					@Override
					public void onJsonSuccess(int requestId, JSONObject json) {
					}

					@Override
					public void onRequestError(int requestId, String msg) {
					}
				});
			}
		} else if (!loadNewsContent(news) && !destroyed) {
			// Marks the read as reported, so onPageEnd does not send its own detail request for
			// this load.
			reported = true;
			Tracker2.startRequestDetail();
			requestDetail(new SimpleJsonCallback() {
				@Override
				public void onJsonSuccess(int requestId, JSONObject json) {
					Tracker2.endRequestDetail();
					// destroyed is checked before the cache write, after it and after rendering,
					// since the callback can arrive after destroy.
					if (destroyed) {
						return;
					}
					NewsDiskCache.saveJson(json, newsId);
					if (destroyed) {
						return;
					}
					boolean result = loadNewsContent(news);
					if (destroyed || result) {
						return;
					}
					loadUrlDirect(url);
				}

				@Override
				public void onRequestError(int requestId, String msg) {
					Tracker2.endRequestDetail();
					if (destroyed) {
						return;
					}
					loadUrlDirect(url);
				}
			});
		}
	}

	private void requestDetail(SimpleJsonCallback callback) {
		NewsRequestWrapper.getInstance().requestNewsDetail(newsId, categoryId, getDataType(), source,
				false, channelType, callback);
	}

	/**
	 * Priority: a positive explicit dataType, then the news tab's feature, then NewsOrigin.INVALID
	 * when there is no news or no tab. E.g. dataType 0 with a tab whose feature is 3 yields 3.
	 */
	public int getDataType() {
		int origin;
		if (dataType > 0) {
			origin = dataType;
		} else if (news == null) {
			origin = NewsOrigin.INVALID.getValue();
		} else {
			NewsTab tab = news.getTabType();
			origin = tab == null ? NewsOrigin.INVALID.getValue() : tab.feature;
		}
		return origin;
	}

	/**
	 * Needs bound news, one of the tab kinds NORMAL, BIG, FUNNY or VIDEO, and an article host per
	 * isNewsUrl; anything else is loaded as a plain web page.
	 */
	private boolean isValidNewsType() {
		return news != null &&
				(newsType == TabKind.NORMAL.getValue() || newsType == TabKind.BIG.getValue()
						|| newsType == TabKind.FUNNY.getValue() || newsType == TabKind.VIDEO.getValue())
				&& isNewsUrl();
	}

	/**
	 * When no HTML can be built it returns false, having only replaced imageUrls. On success it
	 * stores the item, sets loading and needLoadMore at once, and posts the UI work: bind the
	 * item's first link source (or null), load the HTML and report the item's link to
	 * pageListener. showVideo runs right away, before the posted render.
	 */
	private boolean loadNewsContent(final News news) {
		final NewsItem item = NewsDetailHtml.fillNewsDetail(news);
		imageUrls = new ArrayList<>();
		final List<String> htmlList = NewsDetailHtml.buildDetailHtml(getContext(), item, imageUrls);
		if (htmlList == null || htmlList.isEmpty()) {
			return false;
		}
		newsContent = item;
		loading = true;
        // Tells the main web view's onPageEnd that this is an article render, so it runs
        // onDataReady and the read report.
        needLoadMore = true;
		TaskRunner.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && htmlList != null) {
					List<Source> linkSources = item == null ? null : item.getLinkSources();
					Source source = linkSources == null || linkSources.size() <= 0 ?
							null : linkSources.get(0);
                    EventTracker2.trackContentView(NewsDetailPageContentView.this.news.getNewsId(),
                            getDataType(), NewsDetailPageContentView.this.news.getAuthorName());
					subscriptionGuide.bindSource(source);
					webContainer.setSource(source);
					webContainer.setNewsItem(item);

					if (htmlList.size() == 2) {
						sideWebView.setVisibility(VISIBLE);
						sideWebView.loadDataWithBaseURL(null, htmlList.get(0), "text/html",
								Xml.Encoding.UTF_8.toString(), null);
						TaskRunner.postDelayed(new Runnable() {
							@Override
							public void run() {
								mainWebView.loadDataWithBaseURL(null, htmlList.get(1), "text/html",
										Xml.Encoding.UTF_8.toString(), null);
							}
						}, 200);
					} else {
						mainWebView.loadDataWithBaseURL(null, htmlList.get(0), "text/html",
								Xml.Encoding.UTF_8.toString(), null);
					}

					if (item != null && pageListener != null) {
						pageListener.onStringSelected(item.getLink());
					}
				}
			}
		});

        showVideo();
		return true;
	}

	/**
	 * Clears needLoadMore so onPageBegin, not onPageEnd, triggers onDataReady; hides the side view
	 * and loads the target into the main view, leaving it unchanged when the target is empty.
	 */
	private void loadUrlDirect(final String target) {
		loading = true;
		needLoadMore = false;
		TaskRunner.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					sideWebView.setVisibility(GONE);
					if (!TextUtils.isEmpty(target)) {
						mainWebView.loadUrl(target);
					}
				}
			}
		});
	}

	/**
	 * True on an article page when either web view's URL contains m=viewImg, or whenever the video
	 * controller is visible.
	 */
	public boolean isShowingImage() {
		return (isNewsUrl() && (isImageViewUrl(mainWebView) || isImageViewUrl(sideWebView))) ||
				isVideoPlaying();
	}

	private boolean isVideoPlaying() {
		return videoPlayer != null && videoPlayer.isControllerVisible();
	}

	public void setAnalyticsListener(ReadListener analyticsListener) {
		this.analyticsListener = analyticsListener;
	}

	/**
	 * Must run before loadDetail with non-null news, since it sets the type and ids that
	 * isValidNewsType, requestDetail and paging read. E.g. news 42 with startId -1 uses 42 as the
	 * channel id.
	 */
	public void bindNews(News news, long startId, long categoryId) {
        this.news = news;
        newsType = news.getType();
        newsExtra = news.getTabType();
        webContainer.setExtra(newsExtra);
        webContainer.bindNews(this.news);
        newsId = news.getNewsId();
		this.startId = startId == -1 ? newsId : startId;
		webContainer.setChannelId(this.startId);
        this.categoryId = categoryId;
	}

	/**
	 * In list mode (atlas and beauty types excepted) the header becomes the list's header;
	 * otherwise it is added to this frame over a hidden list, and for atlas or beauty a
	 * translucent mask and the progress bar are brought in front. Either way the list gets a new
	 * adapter and columns for the current orientation. The non-list branch adds webContainer as a
	 * child, so it runs once per view.
	 */
	public void setListMode(boolean enable) {
		listMode = enable;
		if (listMode && !NewsUtil.isAtlasOrBeauty(newsType)) {
			listView.setHeaderView(webContainer);
			if (NightModeUtils.isNightMode()) {
				progressMask.setVisibility(VISIBLE);
			}
		} else {
			addView(webContainer);
			webContainer.fixWebViewHeight();
			if (NewsUtil.isAtlasOrBeauty(newsType)) {
				webContainer.disableFading();
				progressMask.setBackgroundColor(getResources().getColor(AppResources.color.white_transparent_big));
				progressMask.setVisibility(VISIBLE);
				progressMask.bringToFront();
			}
			progressBar.bringToFront();
			listView.setVisibility(GONE);
		}
		listView.setDataAdapter(new NewsListAdapter(getContext()));
		NewsUtil.setGridColumnsAndSelect(listView, 0, DisplayManager.isLandscape(getContext()));
	}

	/**
	 * The banner loads an ad only when FeatureFlags is disabled; otherwise it is only looked up.
	 */
	public void initBanner() {
		bannerView = (BannerView) findViewById(AppResources.id.news_detail_banner);
		if (!FeatureFlags.isEnabled()) {
			bannerView.setPosition(getDataType());
			bannerView.loadAd();
			bannerView.showContent();
		}
	}

	/**
	 * No effect before initBanner; expects the banner's layout params to be margin params.
	 */
	public void setBannerMargin(int bottomMargin) {
		if (bannerView != null) {
			((MarginLayoutParams) bannerView.getLayoutParams()).bottomMargin = bottomMargin;
		}
	}

	public BannerView getBanner() {
		return bannerView;
	}

	/**
	 * Every article-versus-web branch in this class depends on this check of the current url
	 * field.
	 */
	public boolean isNewsUrl() {
		return NewsUtil.isTrustedHost(url);
	}

	/**
	 * destroyed is set first so pending runnables and callbacks stop, then the shared and local
	 * players are released, the JS handler cleared and both web views torn down.
	 */
	public void destroy() {
        destroyed = true;
        VideoPlayerManager.releasePlayer();
        videoPlayer.release();
        setHandler(null);
		destroyWebView(mainWebView);
		destroyWebView(sideWebView);
		webContainer.removeAllViews();
	}

	/**
	 * Blank page first, then detach, clear children and destroy; destroy comes last because the
	 * view cannot be used afterwards.
	 */
	private void destroyWebView(WebView webView) {
		if (webView != null) {
			webView.loadUrl("about:blank");
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				Log.d("NewsDetailPageContentView", "remove webview from parent");
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private boolean isImageViewUrl(NewsWebView webView) {
		if (webView == null) {
			return false;
		}
		String url = webView.getUrl();
		return !TextUtils.isEmpty(url) && url.contains("m=viewImg");
	}

	/**
	 * Only for non-article pages: shows the progress bar and reports the new URL to pageListener;
	 * article pages use the loading overlay instead.
	 */
	private void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (!isNewsUrl()) {
			progressBar.setVisibility(VISIBLE);
			if (pageListener != null) {
				pageListener.onStringSelected(url);
			}
		}
	}

	/**
	 * Progress runs 0 to 100 against the max set in initViews; at 100 the bar hides.
	 */
	private void onProgressChanged(WebView view, int progress) {
		if (!isNewsUrl()) {
			progressBar.setProgress(progress);
			if (progress == 100) {
				progressBar.setVisibility(GONE);
			}
		}
	}

	// resultCode: -1 load failed, 1 load finished
	private void onLoadResult(int resultCode) {
		if (!isNewsUrl()) {
			progressBar.setVisibility(GONE);
		}
		// Any other code only hides the progress bar.
		if (resultCode == -1) {
			showLoadFailed();
		} else if (resultCode == 1) {
			showList();
		}
	}

	private void showList() {
		// Keeps the list hidden while the failure text is up.
		if (failedText.getVisibility() != VISIBLE) {
			listView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Returns unless a load has started, the URL is an article host and this has not yet run. Then
	 * it hides loading, reports load time since construction, refreshes the header, binds related
	 * and hot news when allowed, records the read for the subscription guide and attaches the size
	 * listener.
	 */
	public void onDataReady() {
		if (!loading || !isNewsUrl() || reloaded) {
			return;
		}
        hideLoading();
        reloaded = true;
		TrackHelper.trackLoadTime("detail", System.currentTimeMillis() - loadStartTime);
		webContainer.refreshDelayed();
		loadRelatedNews();
		SubscriptionGuideHelper.onNewsRead(getContext(), getSource(), news);
		mainWebView.setSizeListener(actionListener);
	}

	final void hideLoading() {
		progressMask.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}

	/**
	 * The retry view stops taking clicks while loading is shown.
	 */
	private void showLoading() {
		Log.d("NewsDetailPageContentView", "showLoadingView");
		loadingView.setVisibility(VISIBLE);
		failedText.setVisibility(GONE);
		retryView.setClickable(false);
	}

	/**
	 * Only acts while the retry view is visible; hides the list and spinner and makes the retry
	 * view clickable, so onClick can reload.
	 */
	private void showLoadFailed() {
		if (retryView.getVisibility() == VISIBLE) {
			Log.d("NewsDetailPageContentView", "showLoadFailedView");
			listView.setVisibility(GONE);
			loadingView.setVisibility(GONE);
			failedText.setVisibility(VISIBLE);
			retryView.setClickable(true);
		}
	}

	private void loadRelatedNews() {
		if (!shouldLoadMore()) {
			return;
		}
		webContainer.bindRelatedNews(newsId);
		webContainer.bindHotNews();
	}

	private boolean isLoadingState() {
		return listMode && !hidden;
	}

	/**
	 * Needs list mode, a type that is neither atlas, beauty nor FUNNY, and a network connection at
	 * call time.
	 */
	private boolean shouldLoadMore() {
		return listMode && !NewsUtil.isAtlasOrBeauty(newsType) && newsType != TabKind.FUNNY.getValue()
                && NetworkUtils.isNetworkAvailable(getContext());
	}

    boolean needLoadMore;

	/**
	 * Skipped for ranking tabs, for pages opened from the subscription feed and when
	 * shouldLoadMore fails. A missing tab, or one with id Integer.MIN_VALUE, requests channel 0;
	 * the list view is passed to ContentManager with startId.
	 */
	public void loadMoreList() {
		if (!shouldLoadMore() || !hasMoreData()) {
			return;
		}
		if (fromSubscribe) {
			Log.d("NewsDetailPageContentView", "from subscribe, no need to load more");
			return;
		}
		ContentManager.getInstance().requestPageData(newsExtra == null || newsExtra.id == Integer.MIN_VALUE ?
				0 : newsExtra.id, startId, listView);
		listView.getDataAdapter().setChannel(newsExtra);
	}

	private boolean hasMoreData() {
		return !NewsListRankingHelper.isRankingNews(newsExtra);
	}

	/**
	 * Redraws the list only if a click was pending, then clears clickPending on any focus gain so
	 * taps work again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		NewsListAdapter adapter = listView.getDataAdapter();
		if (hasWindowFocus && adapter != null && clickPending) {
			adapter.notifyDataSetChanged();
		}
		if (hasWindowFocus) {
			clickPending = false;
		}
	}

	/**
	 * Ignores taps while a click is pending or outside the adapter's range. Ads go to AdvertViews
	 * without setting clickPending; news rows are marked read and open NewsTopicActivity or a new
	 * detail with LOAD_MORE origin, and video-category pages also log a video click.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickPending) {
			return;
		}
		NewsListAdapter adapter = listView.getDataAdapter();
		if (adapter == null || position >= adapter.getCount() || position < 0) {
			return;
		}
		News item = adapter.getNews(position);
		if (item == null) {
			return;
		}
		if (BaseAdvertNews.isAdvert(item)) {
			AdvertViews.handleAdClick(getDataType(), (BaseAdvertNews) item, view);
		} else {
			clickPending = true;
			item.setRead(true);
			if (item.isTopic()) {
				Intent intent = new Intent(getContext(), NewsTopicActivity.class);
				intent.putExtra("news", item);
				getContext().startActivity(intent);
				TrackHelper.trackTopicClick();
				TrackUtil.trackTopic("enter");
			} else {
				NewsUtil.startNewsDetail(getContext(), item, NewsOrigin.LOAD_MORE.getValue());
				TrackHelper.trackClickMoreNews();
				if (news.isCategoryTwo() || news.isCategoryThree()) {
					EventTracker.reportVideo("more", "click");
				}
			}
			TrackUtil.trackClick("morenews");
		}
	}

	public void setPageListener(StringListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void refresh() {
		webContainer.refresh();
	}

	/**
	 * Link handling for the main web view; a null url or view is blocked. On an article page any
	 * URL other than the page's own leaves the view: to an external viewer when open_in_app is
	 * set, else to a new detail screen guarded by clickPending. Elsewhere http and https load in
	 * place, market and mailto go to intents, and other schemes return false so the web view
	 * handles them.
	 */
	private UrlOverrideListener urlOverrideListener = new UrlOverrideListener() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("NewsDetailPageContentView", "onInterceptUrl url=%s", url);
			if (url == null || view == null) {
				return true;
			}
			Context context = view.getContext();
			String pageUrl = NewsDetailPageContentView.this.url;
			if (isNewsUrl() && (pageUrl == null || !pageUrl.equals(url))) {
				boolean openInApp = AppContext.getInstance().getResources().getBoolean(AppResources.bool.open_in_app);
				if (openInApp) {
					openExternalUrl(context, url);
				} else if (clickPending){
					return true;
				} else {
					clickPending = true;
					NewsUtil.startNewsDetailByUrlFlags(getContext(), news, url, false, fromSubscribe,
							NewsOrigin.INVALID.getValue());
				}
				return true;
			} else if ("http".equals(Uri.parse(url).getScheme()) ||
					"https".equals(Uri.parse(url).getScheme())) {
				view.loadUrl(url);
				return true;
			} else if ("market".equals(Uri.parse(url).getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// If no app takes the market intent, the store's web page built from the URI host
				// and query is loaded; the finally block returns true either way.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					final Uri uri = Uri.parse(url);
					view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?"
							+ uri.getQuery());
				} finally {
					return true;
				}
			} else if ("mailto".equals(Uri.parse(url).getScheme())) {
				// A mailto that MailTo cannot parse (NullPointerException) loads in the web view;
				// with no mail app a toast is shown.
				try {
					MailTo mailTo = MailTo.parse(url);
					context.startActivity(
							buildMailIntent(context, mailTo.getTo(), mailTo.getSubject(),
									mailTo.getBody(), mailTo.getCc()));
				} catch (NullPointerException ex) {
					view.loadUrl(url);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context, context.getString(AppResources.string.error_mail),
							Toast.LENGTH_SHORT).show();
				} finally {
					return true;
				}
			}
			return false;
		}
	};

    /**
     * When the header is ready the next page of more news is requested and the list redrawn; later
     * header refreshes only redraw.
     */
    private DetailHeaderListener headerListener = new DetailHeaderListener() {
        @Override
        public void onReady() {
            loadMoreList();
            listView.getDataAdapter().notifyDataSetChanged();
        }

        @Override
        public void onRefresh() {
            listView.getDataAdapter().notifyDataSetChanged();
        }
    };

	/**
	 * nightModeApplied stages night styling: onPageStart applies it and then re-arms the flag, so
	 * the first of onPageReceived, progress 100 or onPageEnd applies it once more to the loaded
	 * content.
	 */
	private WebViewCallback webViewListener = new WebViewCallback() {
        private boolean nightModeApplied = false;

        private void applyNightMode(WebView webView) {
            if (!nightModeApplied) {
                nightModeApplied = true;
                NightModeUtils.enableWebNightMode(webView);
            }
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            onPageStarted(view, url, favicon);
            applyNightMode(view);
            nightModeApplied = false;
        }

        @Override
        public void onProgress(WebView view, int newProgress) {
            onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                applyNightMode(view);
            }
        }

        @Override
        public void onError(WebView webView, int errorCode, String description, String failingUrl) {
            onLoadResult(-1);
        }

        // For article renders needLoadMore is cleared first so only the first finished load
        // counts; onDataReady then runs and, if loadPage did not fetch the detail itself, a detail
        // request with the flag true is sent once. Reading analytics start on every finished load.
        @Override
        public void onPageEnd(WebView view, String url) {
            Tracker2.endDetail("finish load page");
            onLoadResult(1);
            applyNightMode(view);
            if (needLoadMore) {
                needLoadMore = false;
                onDataReady();
                if (!reported) {
                    reported = true;
                    NewsRequestWrapper.getInstance().requestNewsDetail(newsId, categoryId,
                            getDataType(), source, true, channelType, new SimpleJsonCallback() {
                                @Override
                                public void onJsonSuccess(int reqId, JSONObject json) {

                                }

                                @Override
                                public void onRequestError(int reqId, String msg) {
                                    Log.e("NewsDetailPageContentView", msg);
                                }
                            });
                }
            }
            if (analyticsListener != null) {
                analyticsListener.onStart();
            }
        }

        // For article renders the overlay hides as soon as content arrives.
        @Override
        public void onPageReceived(WebView view, String url) {
            applyNightMode(view);
            if (needLoadMore) {
                hideLoading();
            }
        }

        // Direct URL loads reach onDataReady here, though it still returns unless the URL is an
        // article host.
        @Override
        public void onPageBegin(WebView view) {
            if (!needLoadMore) {
                onDataReady();
            }
        }
    };

    /**
     * Attached in onDataReady; when not in portrait and the adapter has no news list yet, it
     * redraws the list.
     */
    private ViewActionListener actionListener = new ViewActionListener() {
        @Override
        public void onAction() {
            if (!DisplayManager.isPortrait(getContext())) {
                NewsListAdapter listAdapter = listView.getDataAdapter();
                if (listAdapter.getNewsList() == null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Same night-mode staging as the main listener but no progress or load state; when its page
     * begins it asks the header to schedule the body ad.
     */
    private WebViewCallback sideWebViewListener = new WebViewCallback() {
        private boolean nightModeApplied = false;

        private void applyNightMode(WebView webView) {
            if (!nightModeApplied) {
                nightModeApplied = true;
                NightModeUtils.enableWebNightMode(webView);
            }
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            applyNightMode(view);
            nightModeApplied = false;
        }

        @Override
        public void onProgress(WebView view, int newProgress) {
            if (newProgress == 100) {
                applyNightMode(view);
            }
        }

        @Override
        public void onError(WebView webView, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageEnd(WebView view, String url) {
            applyNightMode(view);
        }

        @Override
        public void onPageReceived(WebView view, String url) {
            applyNightMode(view);
        }

        @Override
        public void onPageBegin(WebView view) {
			webContainer.scheduleBodyAd();
        }
    };

    /**
     * Set by loadPage when it fetches the detail and by onPageEnd after sending its request;
     * nothing here resets it, so that request goes out at most once per view.
     */
    boolean reported;

    /**
     * Only the retry view reacts, reloading the current url with the stored data type.
     */
    @Override
	public void onClick(View view) {
		int id = view.getId();
		if (view == retryView) {
			loadDetail(url, dataType);
		}
	}

    public NewsItem getNews() {
        return newsContent;
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Observer registration follows window attachment, so only attached views react to text
		// zoom changes.
		TextZoomSettings.getInstance().addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		TextZoomSettings.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// A text-zoom change reloads the page with the ad request flag reset. On versions below
		// KitKat the web views are pulled out before the reload and put back 100 ms later, side
		// view at index 0 and main at 1.
		if (observable instanceof TextZoomSettings) {
			if (loadingView.getVisibility() != VISIBLE) {
				hidden = true;
			}
			// before KitKat the web views are detached and re-added after reloading
			boolean reattach = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
			if (reattach) {
				detachWebView(mainWebView);
				detachWebView(sideWebView);
			}
            webContainer.setAdRequested(false);
			loadDetail(url, dataType);
			if (reattach) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						detachWebView(mainWebView);
						detachWebView(sideWebView);
						webContainer.addView(sideWebView, 0);
						webContainer.addView(mainWebView, 1);
					}
				}, 100);
			}
		}
	}

	private void detachWebView(WebView webView) {
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
	}

	/**
	 * ACTION_SEND with message/rfc822; to is wrapped in a one-element array while cc is passed as
	 * a single string extra.
	 */
	final Intent buildMailIntent(Context context, String to, String subj,
								 String body, String cc) {
		final Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
		mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
		mIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		mIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
		mIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
		mIntent.setType("message/rfc822");
		return mIntent;
	}

	public void setApiClient(GoogleApiClient apiClient) {
		this.apiClient = apiClient;
	}

	/**
	 * Cached after the first success. The title falls back from the news to the rendered item; no
	 * title gives null and nothing is cached. The action is built only when url contains the
	 * configured host; the web URL is assembled from string resources plus news type and id, e.g.
	 * type 1 and id 42 end in /1/42, then mapped to an app link. Otherwise every call returns
	 * null.
	 */
	public Action buildAppIndexAction() {
		if (appIndexAction == null) {
			String title = news == null ? null : news.getTitle();
			if (TextUtils.isEmpty(title) && newsContent != null) {
				title = newsContent.getTitle();
			}
			if (TextUtils.isEmpty(title)) {
				return null;
			}
			if (url.contains(ConfigProxy.getInstance().getHost())) {
				String webUrl = (getContext().getString(AppResources.string.url_start) +
						"://" + getContext().getString(AppResources.string.url_host) + "/" +
						news.getType() + "/" + news.getNewsId());
				String appUrl = NewsUrlHelper.buildAppLink(getContext(), webUrl);

				Thing.Builder builder = new Thing.Builder()
						.setName(title)
						.setId(webUrl)
						.setUrl(Uri.parse(appUrl));
				String description = news == null ? null : news.getSummary();
				if (!TextUtils.isEmpty(description)) {
					builder.setDescription(description);
				}
				Log.d("NewsDetailPageContentView", "create new GoogleApiAction, web-url : %s", webUrl);
				Log.d("NewsDetailPageContentView", "create new GoogleApiAction, app-url : %s", appUrl);
				appIndexAction = new Action.Builder(Action.TYPE_VIEW)
						.setObject(builder.build())
						.build();
			}else {
				Log.w("NewsDetailPageContentView", "The new detail url not contains host!");
			}
		}
		return appIndexAction;
	}

	/**
	 * apiClient must have been set through setApiClient; it is connected before indexing starts.
	 */
	public void startAppIndex() {
		Action action = buildAppIndexAction();
		if (action != null) {
			apiClient.connect();
			Log.d("NewsDetailPageContentView", "start App Index");
			AppIndex.AppIndexApi.start(apiClient, action);
		}
	}

	/**
	 * Ends indexing only when an action was built, reusing the cached one, then disconnects.
	 */
	public void stopAppIndex() {
		if (appIndexAction != null) {
			Log.d("NewsDetailPageContentView", "stop App Index");
			AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
			apiClient.disconnect();
		}
	}

	/**
	 * Recomputes grid columns for the new orientation while keeping the first visible row, then
	 * asks the header's parent to lay out again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NewsUtil.setGridColumnsAndSelect(listView, listView.getFirstVisiblePosition(),
				newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		webContainer.getParent().requestLayout();
	}

	public BaseSource getCurrentSource() {
		return source;
	}

	public int getChannelType() {
		return channelType;
	}

	/**
	 * Every touch goes to the gesture detector before normal dispatch; the listener always returns
	 * false, so it only observes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

    /**
     * Tracks vertical scroll direction for swipeListener. lastDown holds a copy of the down event,
     * or of the event where direction last flipped, so distances are measured from that anchor;
     * replaced copies are recycled.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		private MotionEvent lastDown;

		@Override
		public boolean onDown(MotionEvent e) {
			if (lastDown != null) {
				lastDown.recycle();
			}
			lastDown = MotionEvent.obtainNoHistory(e);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Counts only while the list is scrolling and the move from the anchor is vertical.
			if (scrolling && isVerticalMove(lastDown, e2)) {
				updateScrollDirection(lastDown, e2);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (scrolling) {
			    updateScrollDirection(e1, e2);
			}
			return false;
		}

		// direction: 0 when moving down, 1 when moving up
		private void updateScrollDirection(MotionEvent e1, MotionEvent e2) {
			// Equal Y values count as 1.
			int direction = e2.getRawY() > e1.getRawY() ? 0 : 1;
			// Fires only on a change, e.g. down, down, up gives two callbacks: 0 then 1; the
			// initial -1 makes the first direction always fire.
			if (direction != lastScrollDirection) {
				lastScrollDirection = direction;
				if (lastDown != null) {
					lastDown.recycle();
				}
				lastDown = MotionEvent.obtainNoHistory(e2);
				if (swipeListener != null) {
					swipeListener.onIndexSelected(direction);
				}
			}
		}

		// Vertical means under 50 px sideways and over 20 px up or down from the anchor: dx 30, dy
		// 40 passes; dx 60, dy 200 fails.
		private boolean isVerticalMove(MotionEvent e1, MotionEvent e2) {
			float xDis = Math.abs(e2.getRawX() - e1.getRawX());
			float yDis = Math.abs(e2.getRawY() - e1.getRawY());
			return xDis < 50 && yDis > 20;
		}
	};

	/**
	 * Hands the URL to any ACTION_VIEW handler; when none exists it only logs.
	 */
	private void openExternalUrl(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("NewsDetailPageContentView", "no activity to open url");
		}
	}
}
