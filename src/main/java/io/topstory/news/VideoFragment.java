/*
 * Bottom-tab fragment that shows a video news list in a NewsContent view under a message line. The
 * view is built in onCreateView, bound to a fixed video channel in onViewCreated and
 * auto-refreshed. The list's non-advert items and last refresh time are saved across recreation
 * and restored before another auto-refresh. After onDestroyView the content view is released and
 * set to null, and the refresh paths then do nothing.
 */
package io.topstory.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.Log;

import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsTab;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.view.NewsContent;

import java.util.ArrayList;

public class VideoFragment extends BaseMainFragment implements ThemeListener {

    /**
     * Null before onCreateView and after onDestroyView; the refresh methods and
     * onSaveInstanceState check for that.
     */
    private NewsContent contentView;
    private TextView messageView;
    private NewsTab channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater
                .inflate(AppResources.layout.fragment_video, container, false);
        messageView = (TextView) view.findViewById(AppResources.id.message);
        messageView.setText(getActivity().getString(AppResources.string.no_video_now_friendly));
        // The content view gets this fragment as well as the activity, then is added below the
        // message view in the vertical layout.
        contentView = new VideoContentView(this, getActivity());
        view.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after messageView is assigned, because onThemeChanged colours it.
        onThemeChanged();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new channel object is built each time the view is created, using the fixed video
        // channel value.
        channel = new NewsTab(1407, "video", 199, 2, true,
                NewsChannel.VIDEO.getValue());
        contentView.bindChannel(channel);
        contentView.setTag(AppResources.id.element_id, "1407_bottom_video_tab");
        // onViewStateRestored calls refreshList again, so autoRefresh runs at both points.
        refreshList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("VideoFragment", "%s: onSaveInstanceState", this);
        // With no view, for example while the fragment is on the back stack, nothing of the list
        // is saved.
        if (contentView == null) {
            super.onSaveInstanceState(outState);
            return;
        }
        ArrayList<News> newsList = new ArrayList<>();
        // Adverts are skipped, so a restored list holds only news items. For example, five items
        // with two adverts save three.
        for (News news : contentView.getNewsList()) {
            if (!BaseAdvertNews.isAdvert(news)) {
                newsList.add(news);
            }
        }
        // These keys must match the ones read back in onViewStateRestored.
        outState.putParcelableArrayList("content_list", newsList);
        outState.putLong("last_update_time", contentView.getLastRefreshTime());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("VideoFragment", "%s: onViewStateRestored", this);
        // The bundle is null on a fresh start, so only the auto-refresh below runs.
        if (savedInstanceState != null) {
            Log.d("VideoFragment", "%s: restore List and update time", this);
            ArrayList<News> newsList = savedInstanceState
                    .getParcelableArrayList("content_list");
            contentView.addNews(newsList);
            contentView.setLastRefreshTime(savedInstanceState
                    .getLong("last_update_time"));
        }
        refreshList();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Release first, then drop the reference so later refresh calls see null and do nothing.
        contentView.release();
        contentView = null;
        super.onDestroyView();
    }

    private void refreshList() {
        if (contentView != null) {
            Log.d("VideoFragment", "%s: refreshList", this);
            contentView.autoRefresh();
        }
    }

    @Override
    public void refresh() {
        if (contentView != null) {
            contentView.refresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any action popup the adapter has open is dismissed on every configuration change.
        NewsAdapter adapter = contentView.getAdapter();
        if (adapter != null && adapter.getActionPopup() != null) {
            adapter.getActionPopup().dismiss();
        }
    }

    @Override
    public void onThemeChanged() {
        // Reads themed colours each call, so calling it again after a theme switch recolours the
        // message.
        messageView.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.white));
        messageView.setTextColor(NightModeUtils.getThemeColorStateList(getActivity(), AppResources.color.font_title_color));
    }

}
