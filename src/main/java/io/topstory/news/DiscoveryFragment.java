/*
 * Builds the Discovery page, which has a search bar, a banner, a rankings list and top subscribed
 * sources. loadData hides these sections behind a loading empty view and hands one shared
 * DiscoverySectionCallback to all three loaders; tapping the empty view retries. On resume the
 * page reloads once a stored threshold time has passed, and it reports the shown rankings whenever
 * it becomes visible. Theme colours come from NightModeUtils and are applied again through
 * onThemeChanged, and taps on the search bar open NewsSearchActivity.
 */
package io.topstory.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import com.lorsania.util.TaskRunner;

import io.topstory.news.discovery.NewsDiscoveryRankingsView;
import io.topstory.news.discovery.TopSubscribedSourceView;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.CommonEmptyView;

import java.util.Calendar;
import java.util.Date;

public class DiscoveryFragment extends BaseMainFragment implements View.OnClickListener, ThemeListener {

    /**
     * One callback shared by the banner, rankings and subscribed-source loaders; it must exist
     * before loadData runs.
     */
    private CompletionCallback refreshCallback;

    private View rootView;

    private View locationBar;

    private LinearLayout weatherLayout;

    private TextView weatherText;

    private ImageView weatherIcon;

    InfiniteIndicatorLayout bannerLayout;

    CommonEmptyView emptyView;

    NewsDiscoveryRankingsView rankingsView;

    TopSubscribedSourceView subscribedSourceView;

    /**
     * Stays false until the first onResume after initViews, so that resume does not repeat the
     * load initViews already started.
     */
    private boolean viewInitialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.fragment_discovery, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing call the banner's same two methods that onPause and onResume use;
        // showing again also reports the rankings.
        if (hidden) {
            bannerLayout.c();
        } else {
            bannerLayout.b();
            reportRankingsShown();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // initViews must run before onThemeChanged, which uses the views it assigns.
        initViews(getLayoutInflater(savedInstanceState));
        onThemeChanged();
        UserPathTracker.switchPage(getPageName());
    }

    private void initViews(LayoutInflater inflater) {
        locationBar = rootView.findViewById(AppResources.id.title_divider);
        weatherLayout = (LinearLayout) rootView.findViewById(AppResources.id.weather_layout);
        weatherText = (TextView) rootView.findViewById(AppResources.id.weather_search_edit);
        weatherIcon = (ImageView) rootView.findViewById(AppResources.id.weather_icon);

        // Created before the click listeners and loadData, which passes it to all three loaders.
        createRefreshCallback();

        locationBar.setOnClickListener(this);
        weatherLayout.setOnClickListener(this);
        weatherText.setOnClickListener(this);

        emptyView = (CommonEmptyView) rootView.findViewById(AppResources.id.empty_view);
        emptyView.setOnClickListener(this);

        bannerLayout = (InfiniteIndicatorLayout) rootView.findViewById(AppResources.id.banner_layout);
        bannerLayout.a = inflater;

        rankingsView = (NewsDiscoveryRankingsView) rootView.findViewById(AppResources.id.rankings_view);

        subscribedSourceView = (TopSubscribedSourceView) rootView.findViewById(AppResources.id.subscribed_source_view);

        loadData();
        // Reset after loadData so the first onResume skips the shouldRefresh check.
        viewInitialized = false;
    }

    private void loadData() {
        // Every call, including retries, hides all three sections and shows the empty view in its
        // loading state.
        showPlaceholders();
        showLoading();
        bannerLayout.a(refreshCallback);
        rankingsView.loadRankings(getActivity(), refreshCallback);
        subscribedSourceView.load(refreshCallback);
    }

    private void showPlaceholders() {
        emptyView.setVisibility(View.VISIBLE);
        bannerLayout.setVisibility(View.GONE);
        rankingsView.setVisibility(View.GONE);
        subscribedSourceView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerLayout.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner call and rankings report are skipped while the fragment is hidden;
        // onHiddenChanged handles them once it is shown.
        if (!isHidden()) {
            bannerLayout.b();
            reportRankingsShown();
        }
        // For example, with a stored threshold of 15:20, resuming at 15:45 reloads, while resuming
        // at 15:00 does not.
        if (viewInitialized && shouldRefresh()) {
            loadData();
        }
        viewInitialized = true;
    }

    private boolean shouldRefresh() {
        // The current time is read before the default is built, so with no stored value the
        // default is a slightly later instant and the result is false: there is no reload until a
        // threshold has been saved.
        return Calendar.getInstance().getTime().after(new Date(
                PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).getLong
                        ("discovery_fragment_refresh_threhold_time", Calendar.getInstance().getTimeInMillis())));
    }

    private void reportRankingsShown() {
        if (rankingsView != null) {
            TrackHelper.trackBannerShows(rankingsView.getItems());
        }
    }

    private void createRefreshCallback() {
        refreshCallback = new DiscoverySectionCallback(this);
    }

    static Calendar getRefreshThreshold() {
        // Returns the current time plus one hour, so a call at 14:20 gives 15:20; this
        // package-visible static method is not called in this class.
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        return cal;
    }

    protected void refreshEmptyView() {
        // Not called within this class.
        emptyView.refresh();
    }

    private void showLoading() {
        emptyView.showEmpty();
    }

    @Override
    public void onThemeChanged() {
        rootView.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.color_tab_bg));
        locationBar.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.high_light_v2));

        TaskRunner.applyBackground(weatherLayout, NightModeUtils.getThemeDrawable(getActivity(), AppResources.drawable.search_weather_bg));
        weatherText.setTextColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.category_normal_text_color));
        weatherText.setHintTextColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.search_hint_hit_color));
        weatherIcon.setImageDrawable(NightModeUtils.getThemeDrawable(getActivity(), AppResources.drawable.ic_search_weather));
        subscribedSourceView.onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The divider bar, the search layout and its text all open search, and each tap is tracked
        // with both tracking helpers.
        if (AppResources.id.title_divider == id || AppResources.id.weather_layout == id || AppResources.id.weather_search_edit == id) {
            //搜索页面
            TrackHelper.trackSearch("enter", "in_discovery");
            TrackUtil.trackSearch("enter", "in_discovery");
            Context context = getActivity();
            Intent intent = new Intent(context, NewsSearchActivity.class);
            intent.putExtra("need_finish_animation", false);
            context.startActivity(intent);
        } else if (AppResources.id.empty_view == id) {
            // Tapping the empty view retries the loads for all three sections.
            loadData();
        }
    }

    @Override
    public String getPageName() {
        return "Discovery";
    }

    @Override
    public void trackScreenView() {
        TrackUtil.trackScreen("Discovery");
    }
}
