/*
 * Hosts a pager of news tab pages with a sliding tab strip, a category button and a tip icon. Tabs
 * arrive from NewsTabManager through tabsListener, which rebuilds the adapter's page list,
 * reversing it for right-to-left layouts, and keeps the current tab or a pending one selected.
 * Every page selection goes through pageChangeListener, which tracks screens, may show a one-time
 * slide guide and refreshes tabChangeListener. The flags skipGuideTimer and skipNextTabEvent are
 * set by tab updates and activity results and change how the next selection is handled. Listeners,
 * observers and the ContentManager entry added in onViewCreated are removed in onDestroyView.
 */
package io.topstory.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.category.CategoryActivity;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsTab;
import io.topstory.news.guide.GuideToasts;
import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.guide2.GuideEventType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.GuideHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.GuideSlideView;
import io.topstory.news.view.SlidingTabLayout;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewsFragment extends BaseMainFragment implements ThemeListener, Observer {
    ViewPager viewPager;
    LinearLayout bottomBar;
    SlidingTabLayout tabLayout;
    ImageView categoryButton;
    ImageView categoryTipIcon;

    NewsTabManager newsTabManager;
    ListContentFragmentPagerAdapter pagerAdapter;
    private ViewGroup contentContainer;
    /**
     * Time in milliseconds of the last selection made while skipGuideTimer was set.
     * showGuideIfNeeded acts only once 3000 ms have passed since then; it starts at 0, so the
     * first check passes.
     */
    private long lastSwipeTime;
    /**
     * Integer.MIN_VALUE means no tab is pending. selectCategory sets it, and the next tab update
     * uses it and then clears it.
     */
    int pendingTabId = Integer.MIN_VALUE;
    /**
     * Set through setTabChangeListener and handed to the adapter in onViewCreated, so the adapter
     * only gets it if it is set before the view is created.
     */
    Refreshable2 tabChangeListener;
    private LocationCityManager firstRunGuide;
    /**
     * Set when a tab update moves the pager. The next onPageSelected then restarts the guide timer
     * instead of checking it, skips the tabChangeListener refresh and clears the flag.
     */
    boolean skipGuideTimer = false;
    /**
     * Set before selecting the page returned by the category screen, so that selection tracks no
     * screen view. It stays set until the next onPageSelected clears it.
     */
    boolean skipNextTabEvent = false;

    /**
     * Given to the adapter as its scroll listener. When the adapter reports onFinished, the
     * add-tab guide is shown, anchored to the bottom bar and the category button.
     */
    private Callback guideCallback = new Callback() {
        @Override
        public void onFinished() {
            GuideToasts.showAddNewTabGuide(NewsFragment.this.bottomBar, NewsFragment.this.categoryButton);
        }
    };

    private View.OnClickListener chooseCityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current adapter index and tab id are sent to the city screen. It returns them
            // under the same keys, and onActivityResult handles that result as request code 1.
            Intent intent = new Intent(NewsFragment.this.getActivity(), ChooseCityNewsTabActivity.class);
            intent.putExtra("view_pager_current_item", viewPager.getCurrentItem());
            intent.putExtra("news_tid", pagerAdapter.getTab(viewPager.getCurrentItem()).id);
            NewsFragment.this.startActivityForResult(intent, 1);
            NewsFragment.this.getActivity().overridePendingTransition(R.anim.slide_top_to_bottom_in, R.anim.slide_top_to_bottom_out);
        }
    };

    private NewsTabsListener tabsListener = new NewsTabsListener() {
        @Override
        public void onTabsUpdated(final List<NewsTab> tabs) {
            // The work is posted to run later, so the fragment may be detached by then; isAdded
            // guards every view access below.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("NewsFragment", "enter onNewsTabsChanged");
                    if (!isAdded()) {
                        Log.d("NewsFragment", "NewsFragment view is not in activity");
                        return;
                    }

                    Log.d("NewsFragment", "execute onNewsTabsChanged: %s", tabs);
                    NewsTab currentTab = pagerAdapter.getTab(viewPager.getCurrentItem());
                    // Position of the shown tab in the new list, in tab order, or -1 when that tab
                    // is gone.
                    int index = NewsTabManager.indexOfTab(tabs, currentTab);

                    // right-to-left layouts show the tabs in reverse order
                    List<NewsTab> pages = new ArrayList<>(tabs);
                    int targetIndex;
                    // The target is an adapter index. Example: with 5 tabs in a right-to-left
                    // layout and the shown tab at index 1, the pages are reversed and the target
                    // is 5-1-1=3. If the tab is gone, the first tab is chosen: index 0, or the
                    // last index (4) when reversed.
                    if (index == -1) {
                        if (!DeviceUtils.isRtl(getActivity())) {
                            targetIndex = 0;
                        } else {
                            Collections.reverse(pages);
                            targetIndex = pages.size() - 1;
                        }
                    } else {
                        if (!DeviceUtils.isRtl(getActivity())) {
                            targetIndex = index;
                        } else {
                            Collections.reverse(pages);
                            targetIndex = pages.size() - 1 - index;
                        }
                    }
                    pagerAdapter.setTabs(pages);
                    pagerAdapter.notifyDataSetChanged();
                    // The tab strip is rebuilt from the pager only after the adapter has its new
                    // pages.
                    tabLayout.setViewPager(viewPager);

                    // A pending tab id overrides the target when the adapter finds it. The id is
                    // cleared whether or not it was found, so it is tried only once here.
                    if (pendingTabId != Integer.MIN_VALUE) {
                        int pos = pagerAdapter.getPositionById(pendingTabId);
                        if (pos != -1) {
                            targetIndex = pos;
                        }
                        pendingTabId = Integer.MIN_VALUE;
                        if (pos == 0) {
                            TrackUtil.trackScreen("MainPage");
                        }
                    }

                    // Compares the adapter target with the tab-list index. Examples: index 2 to
                    // target 2 leaves the flag unset; index -1 to target 0 leaves it unset; index
                    // -1 to target 4 sets it.
                    if (index != -1 || targetIndex != 0) {
                        if (targetIndex != index) {
                            skipGuideTimer = true;
                        }
                    }
                    // No animation. If the position changes, the selection reaches
                    // pageChangeListener while skipGuideTimer is still set.
                    viewPager.setCurrentItem(targetIndex, false);
                    UserPathTracker.switchPage(getPageName());
                    // Saved in tab order through getCurrentPosition, so right-to-left layouts
                    // store the same value as left-to-right ones.
                    NewsUtil.saveCategoryPagePosition(getActivity(), getCurrentPosition());
                }
            });
        }

        @Override
        public void onTabsChanged() {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        Log.d("NewsFragment", "NewsFragment view is not in activity");
                        return;
                    }

                    // The tip flag is stored as true and the icon shown; categoryClickListener
                    // stores false and hides it again.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("need_show_tab_expand_tips", true);
                    EditorCommitter.getInstance().commitEditor(editor);
                    categoryTipIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        contentContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);
        categoryButton = (ImageView) view.findViewById(R.id.btn_category);
        categoryTipIcon = (ImageView) view.findViewById(R.id.tips_icon_tab_expand);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Pages are child fragments of this fragment. An offscreen limit of 1 keeps one page on
        // each side of the current one alive.
        pagerAdapter = new ListContentFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        // Pushed here and popped in onDestroyView, so each created view adds exactly one entry.
        ContentManager.getInstance().push(pagerAdapter);

        // The three listeners are handed over only here, so changing a field later does not reach
        // the adapter.
        pagerAdapter.setFragmentListener(tabChangeListener);
        pagerAdapter.setScrollListener(guideCallback);
        pagerAdapter.setClickListener(chooseCityListener);

        tabLayout.setTabsFixed(false);
        tabLayout.setTabsAll(false);
        tabLayout.setTabViewIds(R.layout.tab_item_top_news, R.id.label_text);
        tabLayout.setPageChangeListener(pageChangeListener);
        categoryButton.setOnClickListener(categoryClickListener);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so the tip shows until the category button is clicked.
        boolean tipsEnabled = sp.getBoolean("need_show_tab_expand_tips", true);
        categoryTipIcon.setVisibility(tipsEnabled ? View.VISIBLE : View.GONE);

        newsTabManager = NewsTabManager.getInstance();
        // The listener is set before fetching so that the fetched tabs reach tabsListener.
        newsTabManager.setListener(tabsListener);
        // The first run's interests are sent once: a view rebuilt from saved state only loads the tabs.
        newsTabManager.fetchTabs(savedInstanceState != null ? null
                : getActivity().getIntent().getStringArrayListExtra("user_preferences"));
        // Needs newsTabManager to be assigned, because it may read the local tab.
        initFirstRunGuide();
        // Applies the current theme to the views found above, which must already be assigned.
        onThemeChanged();

        DislikeManager.getInstance().addObserver(this);
        UpdateNotifier.getInstance().addObserver(this);
        TabChangeNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        // firstRunGuide is null when a cached city tab skipped locating, hence the check.
        if (firstRunGuide != null) firstRunGuide.stopLocating();
        newsTabManager.setListener(null);
        DislikeManager.getInstance().deleteObserver(this);
        UpdateNotifier.getInstance().deleteObserver(this);
        TabChangeNotifier.getInstance().deleteObserver(this);
        ContentManager.getInstance().pop();
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        // Each themed color and drawable is reapplied on every call, so it works both at creation
        // and when the theme changes.
        tabLayout.setSelectedIndicatorColors(new int[]{NightModeUtils.getThemeColor(getActivity(), R.color.tab_indicator)});
        contentContainer.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), R.color.content_background));
        categoryButton.setImageDrawable(NightModeUtils.getThemeDrawable(getActivity(), R.drawable.btn_category));
        categoryTipIcon.setImageDrawable(NightModeUtils.getThemeDrawable(getActivity(), R.drawable.tips_bottom_while_tab_expand));
        tabLayout.setTabTextColors(NightModeUtils.getThemeColorStateList(getActivity(), R.color.text_tab_strip));
    }

    @Override
    public void refresh() {
        // The child fragment can be null, and so can its tab while a re-attached view's restored
        // pages wait for the tab list; then nothing is refreshed or tracked.
        BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        NewsTab tab = pagerAdapter.getTab(viewPager.getCurrentItem());
        if (fragment != null && tab != null) {
            fragment.refresh();
            TrackHelper.trackRefreshNewslist("trigger_top", tab.name);
        }
    }

    @Override
    public String getPageName() {
        // Before the view exists, the base class name is used.
        if (viewPager == null || pagerAdapter == null) {
            return super.getPageName();
        }

        // Example: in a right-to-left layout with 5 pages, item 4 maps to position 0 and is named
        // "MainPage_" plus the country code. Other pages use their adapter title.
        int pos = viewPager.getCurrentItem();
        String name = pagerAdapter.getPageTitle(pos).toString();
        if (DeviceUtils.isRtl(getActivity())) {
            pos = pagerAdapter.getCount() - 1 - pos;
        }
        if (pos == 0) {
            name = "MainPage_" + NewsUtil.getCountryCode();
        }
        return name;
    }

    private void showGuideIfNeeded(boolean isSwipe) {
        // While skipGuideTimer is set, only the timer restarts. Otherwise, 3000 ms after it, the
        // guide flag is cleared by either kind of selection, but the slide view is shown only for
        // a tab click, never for a swipe.
        if (skipGuideTimer) {
            lastSwipeTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastSwipeTime >= 3000) {
            Context context = AppContext.getInstance();
            if (isSwipe && GuideHelper.readGuideFlag(context, "guide_home_slide_view_show")) {
                GuideHelper.writeFlag(context, "guide_home_slide_view_show", false);
            } else if (!isSwipe && GuideHelper.readGuideFlag(context, "guide_home_slide_view_show")) {
                GuideHelper.writeFlag(context, "guide_home_slide_view_show", false);

                // The activity can be null if the fragment has been detached, and then no view is
                // shown.
                if (getActivity() != null) {
                    GuideSlideView slideView = new GuideSlideView(getActivity());
                    slideView.show(bottomBar, R.drawable.home_arraw, 1, R.string.home_slide_view_guide);
                }
            }
        }
    }

    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tip flag is stored as false and the icon hidden before CategoryActivity opens.
            // It receives the position in tab order and returns under request code 0.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("need_show_tab_expand_tips", false);

            if (GuideHelper.readFlag(getActivity(), "guide_subscribe_detail_menu_show", true)) {
                GuideHelper.writeFlag(getActivity(), "guide_subscribe_detail_menu_show", false);
            }
            EditorCommitter.getInstance().commitEditor(editor);
            categoryTipIcon.setVisibility(View.GONE);

            Intent intent = new Intent(getActivity(), CategoryActivity.class);
            intent.putExtra("position", getCurrentPosition());
            NewsFragment.this.startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.slide_top_to_bottom_in, R.anim.slide_top_to_bottom_out);
            TrackHelper.trackEditCategoryClick();
            TrackUtil.trackEditCategoryClick();
            if (tabChangeListener != null) {
                tabChangeListener.refresh();
            }
        }
    };

    /** Position of the current page counted in tab order, also in right-to-left layouts. */
    final int getCurrentPosition() {
        int position = viewPager.getCurrentItem();
        if (DeviceUtils.isRtl(getActivity())) {
            // Example: with 6 pages, item 5 becomes position 0 and item 0 becomes 5.
            position = pagerAdapter.getCount() - 1 - position;
        }
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from the category screen, which returns a position in tab order. In
        // a right-to-left layout it is mapped back to an adapter index with the same
        // count-1-position formula.
        if (requestCode == 0) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }

            int position = data.getIntExtra("position", 0);
            if (DeviceUtils.isRtl(getActivity())) {
                position = pagerAdapter.getCount() - 1 - position;
            }

            skipNextTabEvent = true;
            selectPageSilently(position);
        } else if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            NewsAdapter newsAdapter = ContentManager.getInstance().findPage(0);
            if (newsAdapter != null) {
                newsAdapter.notifyDataSetChanged();
            }
            if (data.getIntExtra("news_tid", 0) != 0) {
                selectPageSilently(data.getIntExtra("view_pager_current_item", 0));
                refresh();
            }
        }
    }

    private void selectPageSilently(int position) {
        // Out-of-range positions are ignored, including -1 and any index past a shrunken tab list.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void selectCategory(int tabId) {
        // The id stays pending even when the view exists, so the next tab update selects it again
        // and clears it.
        pendingTabId = tabId;
        if (viewPager != null && pagerAdapter != null) {
            int pos = pagerAdapter.getPositionById(pendingTabId);
            viewPager.setCurrentItem(pos, false);
        }
    }

    public void setTabChangeListener(Refreshable2 tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void trackScreenView() {
        // Titles use tab order: position 0 is "MainPage", and position 2 gives "CategoryPage_3".
        if (viewPager == null) {
            return;
        }
        String title;
        int position = viewPager.getCurrentItem();
        if (DeviceUtils.isRtl(getActivity())) {
            position = pagerAdapter.getCount() - position - 1;
        }
        if (position == 0) {
            title = "MainPage";
        } else {
            title = "CategoryPage_" + (position + 1);
        }
        TrackUtil.trackScreen(title);
    }

    private void initFirstRunGuide() {
        Activity activity = getActivity();
        // The city is located only while no city tab is cached. Otherwise the local tab, if on, is
        // tracked as shown.
        if (LocationCityManager.loadCurrentCityTab(activity) == null) {
            firstRunGuide = new LocationCityManager(activity);
            firstRunGuide.refreshCity();
        } else {
            NewsTab localTab = newsTabManager.getLocalTab();
            if (localTab != null && localTab.on) {
                TrackUtil.trackLocalNews("show", localTab.name);
            }
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // The data is an adapter index boxed as Integer; 0 is ignored. It is used without
        // right-to-left mapping.
        if ((observable instanceof NotifyObservable || observable instanceof ChangeNotifier || observable instanceof ChangeObservable) && data != null) {
            int selection = (Integer) data;
            if (selection != 0) {
                selectPageSilently(selection);
                refresh();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // True from the start of a drag until the pager is idle, so a selection during a drag
        // counts as a swipe.
        boolean isSwipe = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs before the flags below are cleared, so it still sees skipGuideTimer from a tab
            // update.
            showGuideIfNeeded(isSwipe);

            String tag = isSwipe ? "swipe" : "click";
            TrackHelper.trackChangeTab(tag);
            UserPathTracker.switchPage(getPageName());
            // 记录打点数据
            TrackHelper.trackSubcategory("show", "category_" + getPageName());
            // Converted to tab order because the tab list and the screen titles below are indexed
            // that way.
            if (DeviceUtils.isRtl(getActivity())) {
                position = pagerAdapter.getCount() - 1 - position;
            }
            if (!isSwipe) {
                EventTracker.reportTab("Click", getPageName());
            }

            if (!skipNextTabEvent) {
                String title;
                if (position == 0) {
                    title = "MainPage";
                } else {
                    title = "CategoryPage_" + (position + 1);
                }
                TrackUtil.trackScreen(title);
            }
            skipNextTabEvent = false;

            // The refresh is skipped for selections caused by a tab update. Both flags are cleared
            // here, so each affects only one selection.
            if (tabChangeListener != null && !skipGuideTimer) {
                tabChangeListener.refresh();
            }
            skipGuideTimer = false;
            // Indexes the manager's tab list in tab order and assumes it matches the adapter's
            // page count.
            NewsTab tab = newsTabManager.getTabs().get(position);
            if (tab.type == NewsChannel.LOCAL.getValue()) {
                TrackUtil.trackLocalNews("enter", tab.name);
            } else if (tab.isNewVideo()) {
                TrackHelper.trackVideo("tab_visit", tag);
            } else if (tab.type == NewsChannel.VIDEO.getValue()) {
                EventTracker.reportVideo("tab_visit", tag);
            }
            NewsUtil.saveCategoryPagePosition(AppContext.getInstance(), getCurrentPosition());
            // A nonzero tab id posts a HIDE_GUIDE event.
            if (tab.id != 0) {
                GuideEvent.postGuideEvent(getContext(), GuideEventType.HIDE_GUIDE, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The settling state leaves isSwipe unchanged, so a fling still counts as a swipe
            // until idle.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isSwipe = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                isSwipe = false;
            }
        }
    };

}
