/*
 * Hosts the subscription area as a two-page ViewPager with sliding tabs: one page built from
 * SubscribedSourceFragment and one from SubscribedSourceNewsFragment, ordered differently on
 * phones and tablets. Page switches feed the tracking helpers, the user-path tracker and
 * screen-view tracking, refresh is forwarded to the visible page, and the top button opens news
 * search. isSubscriptionPage must mirror the page order chosen in onViewCreated, since both
 * page-tracking methods depend on it.
 */
package io.topstory.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.SubscribedSourceFragment;
import io.topstory.news.subscription.SubscribedSourceNewsFragment;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends BaseMainFragment implements View.OnClickListener, ThemeListener {

    private SubscribePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewGroup container;
    private ImageView subscribeButton;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.fragment_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) view.findViewById(AppResources.id.tab_layout);
        container = (ViewGroup) view.findViewById(AppResources.id.container);
        subscribeButton = (ImageView) view.findViewById(AppResources.id.subscribe_button);
        viewPager = (ViewPager) view.findViewById(AppResources.id.content_pager);

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        int startPage = 0;
        // Phones put the SubscribedSourceFragment page first and open on index 0; tablets put it
        // last and open on index 1 (size 2 minus 1), so both start on that page.
        if (!DeviceUtils.isTablet(getActivity())) {
            fragmentList.add(new SubscribedSourceFragment());
            fragmentList.add(new SubscribedSourceNewsFragment());
            startPage = 0;
        } else {
            fragmentList.add(new SubscribedSourceNewsFragment());
            fragmentList.add(new SubscribedSourceFragment());
            startPage = fragmentList.size() - 1;
        }

        pagerAdapter = new SubscribePagerAdapter(this, getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both page fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(startPage);

        tabLayout.setTabsFixed(false);
        tabLayout.setTabsAll(false);
        tabLayout.setTabViewIds(AppResources.layout.slidingtab_item_view, AppResources.id.tab_title);
        // This listener drives tracking on each later page switch; the first page is recorded by
        // the user-path call at the end of this method.
        tabLayout.setPageChangeListener(pageChangeListener);
        tabLayout.setViewPager(viewPager);

        NewsUtil.setVisibleByConfig(getActivity(), subscribeButton);
        subscribeButton.setOnClickListener(this);
        // onThemeChanged reads the view fields, so it can only run after they are bound above.
        onThemeChanged();
        UserPathTracker.switchPage(getPageName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        // Every color and drawable is looked up again through NightModeUtils, so each call
        // repaints the indicator, background, tab text and search icon for the current theme.
        tabLayout.setSelectedIndicatorColors(
                new int[] {NightModeUtils.getThemeColor(getActivity(), AppResources.color.red)});
        container.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.white));
        tabLayout.setTabTextColors(NightModeUtils.getThemeColorStateList(getActivity(), AppResources.color.tab_title_color));
        subscribeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getActivity(), AppResources.drawable.ic_topbar_add));
    }

    @Override
    public void refresh() {
        int currentPos = viewPager.getCurrentItem();
        // The cast requires each page fragment to be a BaseMainFragment; the refresh is tracked
        // under the name of the page visible at that moment.
        BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getItem(currentPos);
        fragment.refresh();
        //  track
        TrackHelper.trackRefreshNewslist("trigger_top", getPageName());
    }

    @Override
    public String getPageName() {
        // Before onViewCreated has set the pager and adapter, the base class page name is used;
        // afterwards it is the adapter's title for the current position.
        if (viewPager != null && pagerAdapter != null) {
            return pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        return super.getPageName();
    }

    @Override
    public void onClick(View view) {
        // Only the search button registers this listener, and the identity check keeps any other
        // view from opening search.
        if (view == subscribeButton) {
            TrackHelper.trackSearch("enter", "in_subscription");
            TrackUtil.trackSearch("enter", "in_subscripiton");
            NewsUtil.startNewsSearch(getActivity());
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The visit is tracked, then the user path switches to the page title, then the screen
            // view is sent; all three read the pager's current item rather than position.
            trackPageVisit();
            UserPathTracker.switchPage(getPageName());
            trackScreenView();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void trackPageVisit() {
        if (viewPager != null) {
            if (isSubscriptionPage(viewPager.getCurrentItem())) {
                TrackHelper.trackSubscriptionVisit();
            } else {
                TrackHelper.trackSubscriptionMynewsVisit();
                TrackUtil.trackSubscription("subscription_mynews", "visit");
            }
        }
    }

    /**
     * 通过 subscriptionFragment 的 position 判断是否是subscription页面
     */
    final boolean isSubscriptionPage(int position) {
        boolean isTablet = DeviceUtils.isTablet(getActivity());
        // Position 0 is the subscription page on phones and position 1 on tablets, matching the
        // order built in onViewCreated; for example, on a tablet position 0 is the news page and
        // is tracked as Mynews.
        return (!isTablet && position == 0) || (isTablet && position == 1);
    }

    @Override
    public void trackScreenView() {
        if (viewPager != null) {
            String pageName = isSubscriptionPage(viewPager.getCurrentItem()) ? "Subscription" : "Mynews";
            TrackUtil.trackScreen(pageName);
        }
    }
}
