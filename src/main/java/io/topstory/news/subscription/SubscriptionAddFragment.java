/*
 * Runs the screen for adding subscription sources: a tab strip over a view pager with one grid
 * page per category, plus the list of sources the user has subscribed to. Categories from
 * SubscriptionHelper.loadCategoriesWith seed the pager when the view is created. The server answer
 * arrives through categoryCallback, which sorts the categories, shows them if the pager is still
 * empty, and saves them. Pages reach the shared list through getSelectionListener, which reads and
 * edits sources and writes each change through SubscriptionHelper.setSubscribed. A content
 * observer on the subscriptions provider reloads that list from the database and tells each cached
 * page to redraw.
 */
package io.topstory.news.subscription;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.b.d_2;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.database.SubscriptionsProvider;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SubscriptionCategory;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.SlidingTabLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class SubscriptionAddFragment extends Fragment {

    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Holds the category list and the page fragments it has created; the observer asks it for
     * cached pages by index.
     */
    SubscriptionAddPagerAdapter pagerAdapter;

    // 编辑管理的结果
    List<Source> sources;

    /**
     * The Handler is built when the fragment is constructed, so onChange is delivered on that
     * thread's looper. registerObserver also passes true for descendants, so changes under child
     * URIs of the provider trigger it as well.
     */
    private ContentObserver subscriptionObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // Swaps in a new list from the database, so selectionListener answers isSourceSelected
            // from the stored state on the next redraw.
            sources = NewsDbManager.getInstance().getSubscriptionSources(getActivity());

            // 通知每个fragment刷新自己即可
            int currentItem = viewPager.getCurrentItem();
            // Pages the adapter does not hold return null and are skipped.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                SubscriptionAddGridFragment fragment =
                        (SubscriptionAddGridFragment) pagerAdapter.getCachedFragment(i);
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    };

    /**
     * Built on the first call to getImageOptions and shared by every page after that.
     */
    private d_2 imageOptions;

    private JsonArrayCallback categoryCallback = new JsonArrayCallback() {

        @Override
        public void onRequestError(int statusCode, String failureMessage) {
            // A failure only logs, so the pager keeps the categories it was given locally.
            Log.d("SubscriptionAddFragment", "fetch server category tabs onFailure "
                    + "statusCode=%s, failureMessage=%s", statusCode, failureMessage);
        }

        @Override
        public void onJsonArraySuccess(int statusCode, JSONArray response) {
            Log.d("SubscriptionAddFragment", "fetch server category tabs onSuccess response=%s",
                    response);
            final List<SubscriptionCategory> categories = SubscriptionCategory.listFromJson(
                    response);
            // Sorted by SubscriptionCategory's natural order before display, so the order of tabs
            // does not depend on the server's order.
            Collections.sort(categories);
            // showCategories posts its work to the main thread, so this callback may run on any
            // thread.
            showCategories(categories);
            SubscriptionHelper.saveCategories(categories);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.fragment_subscription_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) view.findViewById(AppResources.id.stl_tabs);
        viewPager = (ViewPager) view.findViewById(AppResources.id.vp_pager);

        // The returned list seeds the adapter right away; categoryCallback receives the server
        // result later.
        List<SubscriptionCategory> categories = SubscriptionHelper.loadCategoriesWith(
                categoryCallback);

        pagerAdapter = new SubscriptionAddPagerAdapter(this, getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        // The ViewPager keeps one page on each side of the current one alive, so those neighbours
        // stay cached next to the visible page.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setTabsFixed(false);
        tabLayout.setDistributeEvenly(true);

        // Each tab is inflated from item_tab_category, with its title placed in the category_name
        // view.
        tabLayout.setTabViewIds(AppResources.layout.item_tab_category, AppResources.id.category_name);
        tabLayout.setViewPager(viewPager);
        tabLayout.setPageChangeListener(pageChangeListener);

        // Tablets open on the last tab; with five categories, end is 4. The count check keeps an
        // empty adapter from selecting index -1.
        if (DeviceUtils.isTablet(getActivity()) && pagerAdapter.getCount() > 0) {
            int end = pagerAdapter.getCount() - 1;
            viewPager.setCurrentItem(end, false);
        }

        // Starts the shared list from the database. selectionListener reads and edits it, and the
        // observer later replaces it.
        sources = NewsDbManager.getInstance().getSubscriptionSources(getActivity());

        refreshTabColors();
    }

    /**
     * Built once from the loading drawable for the theme active at the first call; a later switch
     * of night mode does not rebuild it.
     */
    public d_2 getImageOptions() {
        if (imageOptions == null) {
            imageOptions = ImageLoaderHelper.createDisplayOptions(
                    NightModeUtils.mapResourceId(AppResources.drawable.img_subscription_loading));
        }
        return imageOptions;
    }

    public SourceSelectionListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Sorts tab changes into swipes and clicks for tracking. A swipe passes through DRAGGING
     * before the new page is selected, so dragged is true then. A tab click scrolls without
     * dragging and leaves it false. IDLE resets the flag after every scroll.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        boolean dragged;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            if (dragged) {
                TrackHelper.trackManageChangeTab("swipe");
            } else {
                TrackHelper.trackManageChangeTab("click");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                dragged = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                dragged = false;
            }
        }
    };

    /**
     * The selection state shared by all pages. It relies on Source equality for contains, remove
     * and indexOf.
     */
    private SourceSelectionListener selectionListener = new SourceSelectionListener() {

        @Override
        public boolean isSourceSelected(Source source) {
            return sources.contains(source);
        }

        @Override
        public void onSourceChecked(boolean checked, Source source, int position) {
            // A checked source goes to the head of the list. The contains test keeps duplicates
            // out and skips a second write for a source that is already subscribed.
            if (checked) {
                // 选中, 加到头部
                if (!sources.contains(source)) {
                    sources.add(0, source);
                    SubscriptionHelper.setSubscribed(getActivity(), source, checked);
                }
            } else {
                // remove returns false when the source was not in the list, so no write happens
                // for it.
                if (sources.remove(source)) {
                    SubscriptionHelper.setSubscribed(getActivity(), source, checked);
                }
            }
        }

        // Copies fresh like counts from a page's loaded data into the matching subscribed sources.
        // For example, a subscribed source holding 10 likes whose loaded copy says 12 is set to 12
        // and written to the database. Equal counts cause no write, and a null or empty list does
        // nothing.
        @Override
        public void onSourcesLoaded(List<Source> loadedSources) {
            if (loadedSources == null || loadedSources.size() == 0) {
                return;
            }
            // 刷新Like信息
            NewsDbManager dbManager = NewsDbManager.getInstance();
            for (Source source : sources) {
                int index = loadedSources.indexOf(source);
                if (index >= 0) {
                    Source loaded = loadedSources.get(index);
                    if (loaded.getLikes() != source.getLikes()) {
                        source.setLikes(loaded.getLikes());
                        dbManager.updateSubscriptionLikes(getActivity(), source);
                    }
                }
            }
        }
    };

    /**
     * Reads every color through NightModeUtils, so calling it again after a theme switch recolors
     * the tabs and the pager.
     */
    public void refreshTabColors() {
        tabLayout.setSelectedIndicatorColors(new int[]{
                NightModeUtils.getThemeColor(getActivity(), AppResources.color.tab_indicator)});
        tabLayout.setDividerColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.tab_divider));
        tabLayout.setTabTextColors(
                NightModeUtils.getThemeColorStateList(getActivity(), AppResources.color.tab_text));
        tabLayout.setBackgroundColor(NightModeUtils.getThemeColor(
                getActivity(),
                AppResources.color.subscription_container_background));

        viewPager.setBackgroundColor(NightModeUtils.getThemeColor(
                getActivity(),
                AppResources.color.primary));
    }

    /**
     * Needs an attached activity; it undoes registerObserver.
     */
    public void unregisterObserver() {
        FragmentActivity activity = getActivity();
        ContentResolver resolver = activity.getContentResolver();
        resolver.unregisterContentObserver(subscriptionObserver);
    }

    /**
     * Watches the provider's content URI and its descendants; pair each call with
     * unregisterObserver.
     */
    public void registerObserver() {
        FragmentActivity activity = getActivity();
        ContentResolver resolver = activity.getContentResolver();
        resolver.registerContentObserver(
                SubscriptionsProvider.contentUri, true,
                subscriptionObserver);
    }

    /**
     * Fills the pager only while it has no pages, so a server answer never replaces categories
     * that are already shown. The work is posted to the main thread because the callback may
     * arrive on another thread.
     */
    public void showCategories(final List<SubscriptionCategory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        TaskRunner.postToMainThread(new Runnable() {

            @Override
            public void run() {
                if (pagerAdapter.getCount() <= 0) {
                    pagerAdapter.updateCategories(list);
                    // Binding the ViewPager again makes the tab strip rebuild its tabs for the new
                    // page count.
                    tabLayout.setViewPager(viewPager);
                    if (pagerAdapter.getCount() > 0 && DeviceUtils.isTablet(getActivity())) {
                        int end = pagerAdapter.getCount() - 1;
                        viewPager.setCurrentItem(end, false);
                    }
                }
            }
        });

    }
}
