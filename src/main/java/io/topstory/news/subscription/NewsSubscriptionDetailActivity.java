/*
 * Detail page for one subscription source: it lists the source's news in a pull-to-refresh list
 * under a tall header, and lets the user subscribe, share the source or add it to the home screen.
 * onCreate needs a source extra, then builds the views and starts requests for news, the
 * subscriber count and, in some cases, full source info. Adapter and network callbacks hand their
 * results to handler as what codes 1 (refresh), 3 (load more) and 4 (source info), which
 * handleMessage applies on the UI thread while the page is not finishing. newsList keeps the last
 * non-null result so refresh toasts can report how many items are new.
 */
package io.topstory.news.subscription;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.VisibilityListener;
import io.topstory.news.WeakActivityHandler;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.PairKey;
import io.topstory.news.subscription.view.SubscriptionNewsListHeader;
import io.topstory.news.subscription.view.SubscriptionScrollController;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.Dismissable;
import io.topstory.news.view.NewsFooterView;
import io.topstory.news.view.NewsHintView;
import io.topstory.news.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

public class NewsSubscriptionDetailActivity extends BaseSubscriptionDetailActivity implements VisibilityListener {

	private NewsHintView hintView;
	private View placeholderView;
	private PullToRefreshListView listView;
	private TextView titleText;
	private CommonEmptyView emptyView;
	private LinearLayout contentLayout;
	private NewsFooterView footerView;
	SubscriptionNewsListHeader headerView;
	SubscriptionNewsAdapter adapter;
	private List<News> newsList;
	/**
	 * Read from the intent in onCreate and left at INVALID when the extra is missing, unlike the
	 * adapter, which is given SUBSCRIPTION in that case.
	 */
	private int feature = NewsOrigin.INVALID.getValue();
	/**
	 * Counts load-more results, failed ones included; it is reported when the page finishes and on
	 * the first news click.
	 */
	private int loadCount;
	private boolean isFirstClick = true;
	Bitmap headerBitmap;
	/**
	 * Time of the last accepted share, used to throttle repeated share taps.
	 */
	long lastClickTime;
	/**
	 * Pull-to-refresh asks the adapter with a first argument of 1, while loadMoreListener below
	 * passes 0. Both mark the request as manual, so a result toast is shown.
	 */
	private Dismissable refreshListener = new Dismissable() {
		@Override
		public void dismiss() {
			if (adapter != null) {
				Tracker2.startSubNewsList("start trigger subscription news list request");
				adapter.requestNews(1, RefreshMode.MANUAL.ordinal());
			}
		}
	};
	private Dismissable loadMoreListener = new Dismissable() {
		@Override
		public void dismiss() {
			if (adapter != null) {
				Tracker2.startSubNewsList("start trigger subscription news list request");
				adapter.requestNews(0, RefreshMode.MANUAL.ordinal());
			}
		}
	};
	/**
	 * Pending messages are cleared in onDestroy so none is applied to a destroyed page.
	 */
	final Handler handler = new WeakActivityHandler<>(this);

	@Override
	protected void createMenuListener() {
		menuListener = new SubscriptionCallback() {
			@Override
			public void onEditModeChanged(boolean showGuide) {
				if (source != null) {
					if (NewsDbManager.getInstance().isSubscribed(NewsSubscriptionDetailActivity.this, source)) {
						TrackHelper.trackSubscription("delete_in_source", source.getName());
						TrackUtil.trackSubscription("delete", "in_source");
						EventTracker2.trackSourceChange(source.getName(), "delete_in_source", false);
						SubscriptionHelper.setSubscribed(NewsSubscriptionDetailActivity.this, source, false);
						updateSubscribeState(true, showGuide);
					} else {
						// When the subscription limit is hit, nothing changes and the header
						// button is left as it is.
						if (SubscriptionLimit.enforceLimit(NewsSubscriptionDetailActivity.this)) {
							return;
						}
						TrackHelper.trackSubscription("add_in_source", source.getName());
						TrackUtil.trackSubscription("add", "in_source");
						EventTracker2.trackSourceChange(source.getName(),"add_in_source", true);
						SubscriptionHelper.setSubscribed(NewsSubscriptionDetailActivity.this, source, true);
						updateSubscribeState(false, showGuide);
					}
					headerView.updateSubscribeButton();
				}
			}

			@Override
			public void onRefresh() {
				// Share action; taps that come within the throttle window after lastClickTime are
				// ignored.
				if (NewsUtil.isTimeElapsedSecond(lastClickTime)) {
					lastClickTime = System.currentTimeMillis();
					TrackHelper.trackShareInSubscription();
					TrackUtil.trackShare("click", "in_subscripiton");
					String shareUrl = NewsUtil.buildSourceShareUrl(source);
					ShareHelper.shareContent(NewsSubscriptionDetailActivity.this,
							ShareHelper.joinText(source.getName(), adapter.getSourceName()), shareUrl, adapter.getFirstNonEmptyTitle(), "");
				}
			}

			@Override
			public void onCancel() {
				if(source != null){
					// Keyword sources use the generated avatar stored by bindHeaderSource; other
					// sources use the header's blurred bitmap.
					Bitmap iconBitmap = NewsUtil.isKeywordSource(source)? headerBitmap : headerView.getBlurredBitmap();
					NewsUtil.createHomeShortcut(NewsSubscriptionDetailActivity.this, source, iconBitmap);
					TrackHelper.trackAddToHomescreen();
					TrackUtil.trackSubscription("click_add_to_homescreen", null);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		source = intent.getParcelableExtra("io.topstory.news.extra.SOURCEDATA");
		feature = intent.getIntExtra("feature", NewsOrigin.INVALID.getValue());
		// Without a source there is nothing to show, so the page closes right after the base
		// setup.
		if (source == null) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			setTitle(NewsUtil.isKeywordSource(source) ? "SubSearch" : "SubNewsListPage");
			super.onCreate(savedInstanceState);
			setContentView(AppResources.layout.activity_subscription_news_list);
			initViews();
			loadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		headerView.updateSubscribeButton();
		TrackUtil.trackScreen(NewsUtil.isKeywordSource(source) ? "SubNewslist_keywords" : "SubNewslist_source");
	}

	@Override
	public void finish() {
		super.finish();
		// Reports loadCount as the session ends; this runs on every finish, including the early
		// one when no source was passed.
		TrackHelper.trackSourceDetail("refresh_endsession", TrackHelper.formatCountLabel(loadCount));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initViews() {
		super.initViews();
		int headerBgColor = NightModeUtils.getThemeColor(NewsSubscriptionDetailActivity.this, AppResources.color.subscription_list_background);
		contentView.setBackgroundColor(headerBgColor);

		emptyView = (CommonEmptyView)findViewById(AppResources.id.orientation_view_empty);
		emptyView.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(AppResources.id.empty_content);
		titleText = (TextView) findViewById(AppResources.id.textview_title);
		titleText.setCompoundDrawablesWithIntrinsicBounds(null, NightModeUtils.getThemeDrawable(this, AppResources.drawable.detail_error_icon), null, null);
		hintView = (NewsHintView) findViewById(AppResources.id.news_top_hint);
		hintView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hintView.getLayoutParams();
		// The hint, the list header height and the placeholder all use the same offset: the header
		// height minus the title bar height.
		params.topMargin = calcHeaderOffset();
		hintView.setLayoutParams(params);
		footerView = new NewsFooterView(this);
		headerView = (SubscriptionNewsListHeader) findViewById(AppResources.id.local_header_view);
		resizeHeader();
		headerView.setVisibility(View.INVISIBLE);
		headerView.setListener(menuListener);
		listView = (PullToRefreshListView) findViewById(AppResources.id.news_list_view);
		listView.setHeaderHeight(calcHeaderOffset());
		placeholderView = createPlaceholderView();
		listView.setHeaderView(placeholderView);
		listView.setPullController(hintView);
		listView.setFooterView(footerView);
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnItemClickListener(this);
		// The controller receives the list, header and title bar; no reference to it is kept here.
		new SubscriptionScrollController(listView, headerView, titleBar);
	}

	private void loadData() {
		newsList = new LinkedList<>();
		// Reads the feature extra again, this time with SUBSCRIPTION as the fallback instead of
		// INVALID.
		adapter = new SubscriptionNewsAdapter(NewsSubscriptionDetailActivity.this, source, getIntent().getIntExtra("feature",
				NewsOrigin.SUBSCRIPTION.getValue()));
		adapter.setListener(this);
		adapter.setRefreshListener(this);
		listView.setAdapter(adapter);
		NewsUtil.setGridColumns(listView, DisplayManager.isLandscape(this));
		loadSubscribeCount();
		// The first load uses AUTO mode, so showRefreshToast stays silent for it. showLoading then
		// puts the empty view in place until message 1 arrives.
		adapter.requestNews(1, RefreshMode.AUTO.ordinal());
		adapter.loadRelatedSubscription();
		showLoading();
		loadSourceInfo();
	}

	private View createPlaceholderView() {
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calcHeaderOffset()));
		return view;
	}

	private int calcHeaderOffset() {
		// Example: a 200 px header plus a 40 px summary extra gives 240; minus a 56 px title bar
		// this leaves 184 px.
		return calcHeaderHeight() - getResources().getDimensionPixelSize(AppResources.dimen.title_bar_height);
	}

	@Override
	public void onBackPressed() {
		exitWithAnimation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the empty view repeats the steps of the first load: news request, loading state
		// and source info.
		if (v.equals(emptyView)) {
			adapter.requestNews(1, RefreshMode.MANUAL.ordinal());
			showLoading();
			loadSourceInfo();
		}
	}

	private void loadSourceInfo() {
		// Full source info is fetched only when the page was opened with the DESKTOP feature or
		// the source has no name; otherwise the passed source is used as it is.
		if (source != null && (feature == NewsOrigin.DESKTOP.getValue() || TextUtils.isEmpty(source.getName()))) {
			SubscriptionRequestWrapper.getInstance().requestSourceInfo(new PairKey(source.getSrcId(), source.getSrcType()), new JsonArrayCallback() {
				@Override
				public void onRequestError(int statusCode, String errorMessage) {
					Log.w("NewsSubscriptionDetailActivity", "request source info fail");
				}

				@Override
				public void onJsonArraySuccess(int statusCode, JSONArray response) {
					try {
						// Only the first array element is read. Parse failures are logged and the
						// page keeps its current source.
						BaseSource info = BaseSource.fromJson(response.optJSONObject(0));
						Message message = handler.obtainMessage(4, info);
						message.sendToTarget();
					} catch (Exception e) {
						Log.w("NewsSubscriptionDetailActivity", "parse source info fail");
					}
				}
			});
		}
	}

	private void exitWithAnimation() {
		finish();
		overridePendingTransition(AppResources.anim.slide_in_left,
				AppResources.anim.slide_out_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the adapter's range are ignored.
		if (position >= 0 && position < adapter.getCount()) {
			News news = adapter.getNews(position);
			if(BaseAdvertNews.isAdvert(news)){
				AdvertViews.handleAdClick(feature, (BaseAdvertNews)news, view);
			} else {
				// Marked read before the adapter is notified, so the row is redrawn as read.
				news.setRead(true);
				adapter.notifyDataSetChanged();
				Tracker2.trackOpenNews(news);
				NewsUtil.startSubscribedNewsDetail(this, news, source, feature);
				reportFirstClick();
			}
		}
	}

	private void reportFirstClick() {
		// Reported once per page, with the load-more count at that moment.
		if (isFirstClick) {
			isFirstClick = false;
			TrackHelper.trackSourceDetail("refresh_startclick", TrackHelper.formatCountLabel(loadCount));
		}
	}

	@Override
	public void onCountChanged(int position) {

	}

	@Override
	public void onNewsInserted(List<News> list, int refreshMode) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = refreshMode;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	@Override
	public void onDataRefreshed() {

	}

	@Override
	public void onNewsLoaded(List<News> list) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	private void showRefreshToast(List<News> list, int flag) {
		// Auto refreshes show no toast. Otherwise the count is the new list size minus the
		// previous one: 25 items after 20 gives 5, and zero or less shows the no-news text. This
		// needs newsList not yet replaced, which handleMessage ensures by calling this first.
		if (RefreshMode.AUTO.ordinal() != flag) {
			String text;
			if (list == null) {
				text = getString(AppResources.string.refresh_failure);
			} else {
				final int diff = list.size() - newsList.size();
				if (diff > 0) {
					text = getString(AppResources.string.refresh_success, String.valueOf(diff));
				} else {
					text = getString(AppResources.string.refresh_none);
				}
			}
			TaskRunner.showToast(NewsSubscriptionDetailActivity.this, text);
		}
	}

	private void showLoading() {
		emptyView.showEmpty();
	}

	private void hideLoading() {
		emptyView.refresh();
	}

	private void showEmptyList() {
		emptyView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void hideEmptyList() {
		emptyView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	private void updateNewsList(List<News> list) {
		// Null means a failed request, so the previous list is kept for the next diff.
		if (list != null) {
			newsList = list;
		}
	}

	private void resizeHeader() {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		params.height = calcHeaderHeight();
		headerView.setLayoutParams(params);
	}

	private int calcHeaderHeight() {
		int height = getResources().getDimensionPixelSize(AppResources.dimen.subscription_detail_header_height);
		// A non-empty summary adds extra height, which also grows calcHeaderOffset and so the
		// placeholder.
		if (source != null && !TextUtils.isEmpty(source.getSummary())) {
			height += getResources().getDimensionPixelSize(AppResources.dimen.subscription_card_summary_extra_height);
		}
		return height;
	}

	private void bindHeaderSource() {
		if (source != null) {
			headerView.updateSourceInfo(source);
			int colorId = SubscriptionHelper.colorForKey(source.getName());
			headerView.setBackgroundColor(NightModeUtils.getThemeColor(NewsSubscriptionDetailActivity.this, colorId));
			// Stored so onCancel can reuse it as the shortcut icon.
			headerBitmap = NewsUtil.createAvatarBitmap(NewsSubscriptionDetailActivity.this, source.getName(), colorId);
			headerView.setIconBitmap(headerBitmap);
		}
	}

	@Override
	protected void handleMessage(Message message) {
		// Results that arrive after finish has been called are dropped.
		if (!isFinishing()) {
			switch (message.what) {
				case 1: // refresh result
					int flag = message.arg1;
					List<News> list = (List<News>) message.obj;
					showRefreshToast(list, flag);
					listView.onRefreshComplete();
					listView.resetHeader();
					// A failed refresh only updates the empty view and leaves the title bar and
					// header as they were. Both become visible only after a successful response,
					// even an empty one.
					if (list == null) {
						hideLoading();
					} else {
						// An empty result shows the empty content and leaves newsList unchanged. A
						// non-empty one scrolls to the top and replaces newsList.
						if (list.size() == 0) {
							showEmptyList();
						} else {
							hideEmptyList();
							listView.postDelayedSelectTop(0);
							adapter.notifyDataSetChanged();
							updateNewsList(list);
						}
						titleBar.setVisibility(View.VISIBLE);
						headerView.setVisibility(View.VISIBLE);
						updateSourceView(source);
					}
					Tracker2.endSubNewsList("finish display subscription news list");
					break;
				case 3: // load more result
					list = (List<News>) message.obj;
					// A failed load passes -1 to the footer.
					int count = list != null ? list.size() : -1;
					listView.showFooterMessage(count);
					adapter.notifyDataSetChanged();
					updateNewsList(list);
					loadCount ++;
					Tracker2.endSubNewsList("finish display subscription news list");
					break;
				case 2: // refresh animation finished
					listView.onRefreshAnimationEnd();
					break;
				case 4: // source info loaded
					// The fetched source replaces the one from the intent, so later toggles,
					// shares and shortcuts use it. The header is resized because the new summary
					// may change its height.
					source = (BaseSource) message.obj;
					updateSourceView(source);
					titleBar.bindSource(source);
					resizeHeader();
					if (NewsUtil.isKeywordSource(source)) {
						bindHeaderSource();
					} else {
						headerView.bindSource(source);
					}
					refreshPlaceholder();
					break;
				default:
					break;
			}
		}
	}

	private void refreshPlaceholder() {
		// The placeholder's height is fixed when it is created, so a new one is built to pick up a
		// changed header offset.
		if (placeholderView != null && listView != null && listView.getCount() > 0) { //we need to refresh only when the list contains at least one item
			listView.removeHeaderView(placeholderView);
			placeholderView = createPlaceholderView();
			listView.setHeaderView(placeholderView);
		}
	}

	@Override
	public void onVisibilityChanged(boolean checked) {
		listView.setLoadMoreEnabled(checked);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the first visible row while switching the column count for the new orientation.
		NewsUtil.setGridColumnsAndSelect(listView, listView.getFirstVisiblePosition(), newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (adapter != null) {
			adapter.toggleCachedNews(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	private void loadSubscribeCount() {
		// The header is refreshed on the UI thread whether the count request succeeds or fails, so
		// it is drawn even without a like count.
		SubscriptionRequestWrapper.getInstance().requestSubscribeCount(source.getSrcId(), source.getSrcType(), new SimpleJsonCallback() {
			@Override
			public void onJsonSuccess(int statusCode, JSONObject response) {
				// Likes are updated only on status 200; a JSON error is logged and the old value
				// is kept.
				if(statusCode == 200){
					try {
						String likes = response.getString("likes");
						source.setLikes(Integer.parseInt(likes));
					} catch (JSONException e) {
						Log.d("NewsSubscriptionDetailActivity", "request source subscribe count fail" + e.getMessage());
					}
				}
				TaskRunner.runOnUiThread(new Runnable() {
					@Override public void run() { refreshHeader(); } });
			}

			@Override
			public void onRequestError(int statusCode, String errorMessage) {
				TaskRunner.runOnUiThread(new Runnable() {
					@Override public void run() { refreshHeader(); } });
			}
		});
	}

	final void refreshHeader() {
		// Keyword sources get a generated colored avatar; other sources are bound by the header
		// itself.
		if (NewsUtil.isKeywordSource(source)) {
			bindHeaderSource();
		} else {
			headerView.bindSource(source);
		}
	}
}
