/*
 * Shows the news list of one subscribed source, passed in as a parcelable extra, in a
 * pull-to-refresh list with load-more paging. A SubscriptionNewsAdapter fetches the news, and its
 * listener callbacks post numbered messages to the handler; handleMessage then updates hints,
 * footer, empty view and the held list. A separate request fills in the source's name when it
 * arrives without one. The refresh counter feeds tracking events on the first news click and on
 * finish.
 */
package io.topstory.news.subscription;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.ToastUtils;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.NewsListListener;
import io.topstory.news.VisibilityListener;
import io.topstory.news.WeakActivityHandler;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.PairKey;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.Dismissable;
import io.topstory.news.view.Dismissible;
import io.topstory.news.view.NewsFooterView;
import io.topstory.news.view.NewsHintView;
import io.topstory.news.view.PullToRefreshListView;
import io.topstory.news.view.ScrollController;
import io.topstory.now.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedList;
import java.util.List;

public class SubscribedTabNewsListActivity extends BaseActionBarActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, NewsListListener, VisibilityListener {

  private static final String TAG = "SubscribedTabNewsListActivity";

  // Only the first news click of the session is reported
  private boolean isFirstRefresh = true;

  private BaseSource source;
  /**
   * Defaults to the subscription origin and is overwritten in onCreate from the "feature" extra,
   * falling back to the same default.
   */
  private int feature = NewsOrigin.SUBSCRIPTION.getValue();

  private View headerView;
  private CommonEmptyView emptyView;
  private TextView titleView;
  private PullToRefreshListView listView;

  private List<News> newsList;
  SubscriptionNewsAdapter adapter;

  /**
   * Incremented once per onNewsLoaded callback, so it counts load-more results rather than pull
   * refreshes.
   */
  private int refreshCount;

  /**
   * Pull-to-refresh hook; it asks the adapter with first argument 1, the same call onCreate and
   * the empty-view click use.
   */
  private Dismissable manualRefreshListener = new Dismissable() {
    @Override
    public void dismiss() {
      if (adapter != null) {
        adapter.requestNews(1, RefreshMode.MANUAL.ordinal());
      }
    }
  };

  /**
   * Load-more hook; it differs from the refresh hook only in passing 0 as the first argument.
   */
  private Dismissable loadMoreListener = new Dismissable() {
    @Override
    public void dismiss() {
      if (adapter != null) {
        adapter.requestNews(0, RefreshMode.MANUAL.ordinal());
      }
    }
  };

  /**
   * The adapter callbacks post messages here; handleMessage below reads them by their what code (1
   * inserted, 3 loaded, 4 source info).
   */
  final Handler handler = new WeakActivityHandler<SubscribedTabNewsListActivity>(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTitle("SubTopic");
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // Without a source the screen has no title or list, so the activity ends before any view is
    // inflated.
    source = intent.getParcelableExtra("io.topstory.news.extra.SOURCEDATA");
    feature = intent.getIntExtra("feature", NewsOrigin.SUBSCRIPTION.getValue());
    if (source == null) {
      // There is no source to display
      finish();
      return;
    }
    setContentView(R.layout.subscribed_tab_newslist_activity);

    initViews();
    initList();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored under the same key as the intent extra.
    outState.putParcelable("io.topstory.news.extra.SOURCEDATA", source);
  }

  @Override
  public void finish() {
    super.finish();

    // Because onCreate also calls finish when the source is missing, this event can fire with a
    // count of zero.
    TrackHelper.trackSourceDetail("refresh_endsession",
        TrackHelper.formatCountLabel(refreshCount));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops pending messages so no view update runs after the activity is gone.
    handler.removeCallbacksAndMessages(null);
  }

  private void initViews() {
    int color = NightModeUtils.getThemeColor(this, R.color.card_background_color);
    headerView = findViewById(R.id.header_layout);
    headerView.setBackgroundColor(color);
    emptyView = (CommonEmptyView) findViewById(R.id.empty_loading);
    emptyView.setOnClickListener(this);
    NewsHintView hintView = (NewsHintView) findViewById(R.id.news_hint);
    hintView.setVisibility(View.INVISIBLE);
    ImageView backView = (ImageView) findViewById(R.id.back_button);
    backView.setImageDrawable(DeviceUtils.tintDrawable(NightModeUtils.getThemeDrawable(this,
        R.drawable.back_normal), true));
    backView.setOnClickListener(this);
    ImageView homeView = (ImageView) findViewById(R.id.action_home_button);
    homeView.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.icon_ic_home_light));
    homeView.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.action_bar_title));
    titleView.setText(source.getName());
    View divider = findViewById(R.id.divider);
    divider.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.background_triration));
    listView = (PullToRefreshListView) findViewById(R.id.news_list);
    // The hint view doubles as the pull controller, which is why initViews hides it.
    listView.setPullController((ScrollController) hintView);
    listView.setFooterView(new NewsFooterView(this));
    listView.setEmptyView(emptyView);
    listView.setOnRefreshListener(manualRefreshListener);
    listView.setOnLoadMoreListener(loadMoreListener);
    listView.setOnItemClickListener(this);
  }

  private void initList() {
    newsList = new LinkedList<News>();

    adapter = new SubscriptionNewsAdapter(this, source, feature);
    adapter.setListener(this);
    adapter.setRefreshListener(this);
    listView.setAdapter(adapter);
    // Sources of the FUNNY type always keep the single-column layout, even in landscape.
    boolean isLandscape = DisplayManager.isLandscape(this) && source.getSrcType() != SourceType.FUNNY.getValue();

    NewsUtil.setGridColumns(listView, isLandscape );

    // The adapter must be attached before this first request, and the empty view shows its empty
    // state until the message 1 reply arrives.
    adapter.requestNews(1, RefreshMode.AUTO.ordinal());
    adapter.loadRelatedSubscription();
    showEmptyView();

    loadSourceInfo();
  }

  private void loadSourceInfo() {
    // The lookup runs only when the source has no name, because the title was already set from
    // that name.
    if (source == null || !TextUtils.isEmpty(source.getName())) {
      return;
    }

    SubscriptionRequestWrapper.getInstance().requestSourceInfo(
        new PairKey(source.getSrcId(), source.getSrcType()), new JsonArrayCallback() {
          @Override
          public void onRequestError(int statesCode, String resultString) {
            Log.w(TAG, "request source info fail");
          }

          @Override
          public void onJsonArraySuccess(int statesCode, JSONArray jsonArray) {
            try {
              // Only the first array element is read; a parse error or a missing element is logged
              // and the title keeps its current text.
              BaseSource newSource = BaseSource.fromJson(jsonArray.optJSONObject(0));
              handler.obtainMessage(4, newSource).sendToTarget();
            } catch (Exception e) {
              Log.w(TAG, "parse source info fail");
            }
          }
        });
  }

  @Override
  public void onBackPressed() {
    exitWithAnimation();
  }

  @Override
  public void onClick(View v) {
    if (v.equals(emptyView)) {
      adapter.requestNews(1, RefreshMode.MANUAL.ordinal());
      showEmptyView();
    } else if (v.getId() == R.id.back_button) {
      exitWithAnimation();
    } else if (v.getId() == R.id.action_home_button) {
      NewsUtil.startMainActivity(this);
    }
  }

  private void exitWithAnimation() {
    finish();
    overridePendingTransition(R.anim.activity_enter_from_left_to_right, R.anim.activity_exit_from_left_to_right);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count header rows, so with one header a click at position 3 maps to news
    // index 2.
    int pos = position - listView.getHeaderViewCount();
    if (pos >= 0 && pos < adapter.getCount()) {
      News news = adapter.getNews(pos);
      boolean isRead = news.isRead();
      news.setRead(true);
      // The visible rows are redrawn only when the read flag actually changed.
      if (!isRead) {
        refreshVisibleItems();
      }
      NewsUtil.startSubscribedNewsDetail(this, news, source, feature);
      reportFirstClick(); 
    }
  }

  @Override
  public void onCountChanged(int count) {
  }

  private void refreshVisibleItems() {
    boolean handled = false;
    // Each visible row that implements Dismissible refreshes itself; the full notifyDataSetChanged
    // is the fallback when no row does.
    for (int i = 0; i < listView.getChildCount(); i++) {
      View child = listView.getChildAt(i);
      if (child instanceof Dismissible) {
        ((Dismissible) child).dismiss();
        handled = true;
      }
    }
    if (!handled) {
      adapter.notifyDataSetChanged();
    }
  }

  
  private void reportFirstClick() {
    if(isFirstRefresh) {
      isFirstRefresh = false;
      TrackHelper.trackSourceDetail("refresh_startclick",
          TrackHelper.formatCountLabel(refreshCount));
    }
  }
  
  @Override
  public void onNewsInserted(List<News> newsList, int refreshType) {
    Message msg = new Message();
    msg.what = 1;
    msg.arg1 = refreshType;
    msg.obj = newsList;
    handler.sendMessage(msg);
  }

  @Override
  public void onDataRefreshed() {

  }

  @Override
  public void onNewsLoaded(List<News> newsList) {
    Message msg = new Message();
    msg.what = 3;
    msg.obj = newsList;
    handler.sendMessage(msg);

    refreshCount++;
  }

  private void showRefreshHint(List<News> result, int refreshType) {
    // Automatic refreshes show no toast, only manual ones.
    if (RefreshMode.AUTO.ordinal() != refreshType) {
      String hint;
      if (result == null) {
        hint = getString(R.string.refresh_tip_fail);
      } else {
        // newsList still holds the previous result here because setNewsList runs afterwards, so 28
        // returned items against 20 held gives a hint of 8 new.
        int count = result.size() - newsList.size();
        if (count > 0) {
          hint = getString(R.string.refresh_tip_new, String.valueOf(count));
        } else {
          hint = getString(R.string.refresh_tip_nonew);
        }
      }
      ToastUtils.showToast(this, hint);
    }
  }

  private void showEmptyView() {
    emptyView.showEmpty();
  }

  private void hideEmptyView() {
    emptyView.refresh();
  }

  private void setNewsList(List<News> result) {
    // A null result means the request failed, and the last good list is kept.
    if (result != null) {
      newsList = result;
    }
  }

  @Override
  protected void handleMessage(Message msg) {
    // Messages that arrive while the activity is finishing are ignored.
    if (isFinishing()) {
      return;
    }

    switch (msg.what) {
      case 1:
        int refreshType = msg.arg1;
        @SuppressWarnings("unchecked")
        List<News> result = (List<News>) msg.obj;
        showRefreshHint(result, refreshType);
        listView.onRefreshComplete();
        listView.resetHeader();
        // When the result is null or empty, the empty view is switched out of its empty state.
        if (result == null || result.size() == 0) {
          hideEmptyView();
        } else {
          listView.postDelayedSelectTop(0);
          adapter.notifyDataSetChanged();
          setNewsList(result);
        }
        break;

      case 2:
        listView.onRefreshAnimationEnd();
        break;

      case 3:
        @SuppressWarnings("unchecked")
        List<News> moreResult = (List<News>) msg.obj;
        // -1 tells the footer that loading failed, as distinct from 0 new items.
        int count = moreResult != null ? moreResult.size() : -1;
        listView.showFooterMessage(count);
        adapter.notifyDataSetChanged();
        setNewsList(moreResult);
        break;

      case 4:
        // The parsed source replaces the one from the intent, and the title changes only when it
        // is non-null.
        source = (BaseSource) msg.obj;
        if (source != null) {
          titleView.setText(source.getName());
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    listView.setLoadMoreEnabled(visible);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // FUNNY sources keep their layout; other sources switch the grid columns and keep the first
    // visible item selected.
    if(source.getSrcType() != SourceType.FUNNY.getValue()) {
      int firstVisible = listView.getFirstVisiblePosition();
      NewsUtil.setGridColumnsAndSelect(listView, firstVisible, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    TrackUtil.trackScreen("SubNewslist_category");
  }

}
