/*
 * Hosts one news tab's NewsContent list. The tab travels in the fragment arguments via
 * newInstance, and listeners set by the owner are handed to NewsContent in onCreateView and
 * onViewCreated, so they must be set before the view is created. Across state saves it keeps the
 * non-advert news and the last refresh time. It auto-refreshes once each time it becomes visible
 * and posts a StopRequest on the event bus when hidden. A NewsPlaceholder event makes the next
 * onResume refresh the list.
 */
package io.topstory.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.Log;

import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsTab;
import io.topstory.news.view.NewsContent;
import io.topstory.news.view.StopReason;
import io.topstory.news.view.StopRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentFragment extends BaseMainFragment {

    /**
     * The tab goes into the arguments, which survive fragment re-creation; onViewCreated reads it
     * back under the same "tab_info" key.
     */
    public static ContentFragment newInstance(NewsTab tab) {
        ContentFragment fragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    private NewsContent contentView;

    private NewsTab tabInfo;

    /**
     * Pending auto-refresh flag: set by setUserVisibleHint and cleared once refreshListIfVisible
     * has acted on it.
     */
    private boolean isUserVisible;

    private Refreshable2 listListener;

    private View.OnClickListener clickListener;

    private Callback contentCallback;

    /**
     * Set by the NewsPlaceholder event and consumed by the next onResume.
     */
    private boolean resumeRefresh;

    public NewsContent getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new NewsContent(getActivity());
        // listListener and contentCallback are read only here, so setting them after the view
        // exists does not reach this view.
        contentView.setItemClickListener(listListener);
        contentView.setPageListener(contentCallback);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabInfo = (NewsTab) getArguments().getSerializable("tab_info");
        contentView.bindChannel(tabInfo);
        contentView.setClickListener(clickListener);
        // Registration is tied to the view; onDestroyView unregisters, so events arrive only while
        // contentView exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("ContentFragment", "%s: onSaveInstanceState", this);
        if (contentView != null) {
            ArrayList<News> saveList = new ArrayList<>();
            // Adverts are dropped before saving; for example, a list of 10 items with 2 adverts
            // saves 8.
            for (News news : contentView.getNewsList()) {
                if (!BaseAdvertNews.isAdvert(news)) {
                    saveList.add(news);
                }
            }
            outState.putParcelableArrayList("content_list", saveList);
            outState.putLong("last_update_time", contentView.getLastRefreshTime());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("ContentFragment", "%s: onViewStateRestored", this);
        if (savedInstanceState != null) {
            Log.d("ContentFragment", "%s: restore List and update time", this);
            ArrayList<News> restoreList = savedInstanceState.getParcelableArrayList("content_list");
            // The restore runs before refreshListIfVisible, so an automatic refresh starts from
            // the saved items and time.
            contentView.addNews(restoreList);
            contentView.setLastRefreshTime(savedInstanceState.getLong("last_update_time"));
        }
        refreshListIfVisible();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("ContentFragment", "%s: setUserVisibleHint = %b", this, isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // If the hint arrives before the view exists, the flag stays set and onViewStateRestored
        // performs the refresh later.
        refreshListIfVisible();
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && contentView != null) {
            contentView.updateClickState();
            // Leaving the tab also posts a STOP request to StopRequest subscribers on the event
            // bus.
            EventBus.getDefault().post(new StopRequest(StopReason.STOP));
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // contentView is nulled after release, so the null checks in refresh, refreshListIfVisible
        // and onSaveInstanceState skip a destroyed view.
        contentView.release();
        contentView = null;
        super.onDestroyView();
    }

    private void refreshListIfVisible() {
        if (isUserVisible && contentView != null) {
            Log.d("ContentFragment", "%s: refreshList", this);
            // The flag is cleared before refreshing, so a hint followed by onViewStateRestored
            // triggers only one autoRefresh per visible hint.
            isUserVisible = false;
            contentView.autoRefresh();
        }
    }

    @Override
    public void refresh() {
        if (contentView != null) {
            contentView.refresh();
        }
    }

    public void setListListener(Refreshable2 listListener) {
        this.listListener = listListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NewsAdapter adapter = contentView.getAdapter();
        // Dismisses any open action popup when the configuration changes, such as on rotation.
        if (adapter != null && adapter.getActionPopup() != null) {
            adapter.getActionPopup().dismiss();
        }
    }

    public void setContentCallback(Callback contentCallback) {
        this.contentCallback = contentCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Several events before one resume still cause a single refresh, since the flag is a
        // boolean.
        if (resumeRefresh) {
            resumeRefresh = false;
            refresh();
        }
    }

    /**
     * Runs on the main thread and only sets the flag; the actual refresh waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListForResume(NewsPlaceholder eventType) {
        resumeRefresh = true;
    }


}
