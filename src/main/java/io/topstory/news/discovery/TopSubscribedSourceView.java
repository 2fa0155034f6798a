/*
 * Section showing a titled grid of the most subscribed sources. load clears the list and asks
 * SubscriptionRequestWrapper for the source list. On success it copies the sources parsed by
 * Source.listFromJson2 into the list shared with the grid adapter. On either success or failure it
 * marks the view loaded and calls the completion callback, after which callers use
 * updateVisibility to hide the section when no sources arrived. Grid columns, width and margins
 * come from a column-count resource and are recomputed on configuration changes.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.Log;

import io.topstory.news.CompletionCallback;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SubscriptionRequestWrapper;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TopSubscribedSourceView extends LinearLayout implements AdapterView.OnItemClickListener,
        ThemeListener {

    private TextView titleView;
    private GridView gridView;
    private TopSubscribedSourceAdapter adapter;

    /**
     * The adapter holds this same list object, so the list is only cleared and refilled in place,
     * never reassigned.
     */
    private List<Source> sources = new ArrayList<Source>();
    /**
     * Result of SubscriptionHelper.computeGridLayout: element 0 is used as the column width and
     * element 1 as the grid's left, right and top margin.
     */
    private int[] columnSpacing;
    private CompletionCallback callback;
    /**
     * False from the start of load until the request finishes, whether it succeeds or fails.
     */
    private boolean loaded;

    public TopSubscribedSourceView(Context context) {
        this(context, null);
    }

    public TopSubscribedSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.top_subscribed_source_list_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        titleView = (TextView) findViewById(R.id.title);
        initGrid();
        onThemeChanged();
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.grid_view);
        // The adapter must exist before updateGridLayout, which hands it the computed column
        // sizes.
        adapter = new TopSubscribedSourceAdapter(getContext(), sources);
        updateGridLayout();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Source subscribedSource = adapter.getSourceAt(position);
        if (subscribedSource != null) {
            TrackHelper.trackDiscovery("hot_subscription", subscribedSource.getName());
            TrackUtil.trackSubscription("enter", "in_discovery_hotsub");
            NewsUtil.startSubscribedListWithEntry(getContext(), subscribedSource, 1, NewsOrigin.DISCOVERY_SOURCE.getValue());
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.base_background_color));

        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.base_title_color));
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column-count resource can differ by configuration, so the grid is recomputed and the
        // adapter notified, which rebinds items with the new sizes.
        updateGridLayout();
        adapter.notifyDataSetChanged();
    }

    private void updateGridLayout() {
        int columnCount = getResources().getInteger(R.integer.top_subscribed_source_column_count);
        columnSpacing = SubscriptionHelper.computeGridLayout(getContext(), columnCount);

        gridView.setNumColumns(columnCount);
        gridView.setColumnWidth(columnSpacing[0]);

        // The cast requires the grid's layout parameters to be LinearLayout.LayoutParams, which
        // holds while the grid sits directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        params.leftMargin = params.rightMargin = params.topMargin = columnSpacing[1];

        adapter.setColumnSizes(columnSpacing);
    }

    public void load(CompletionCallback callback) {
        this.callback = callback;
        this.loaded = false;

        // Clearing happens before the request, so if the request fails the list stays empty and
        // updateVisibility will hide the section.
        sources.clear();
        Tracker2.startEvent("discoverySub", "start discovery subscription request");
        SubscriptionRequestWrapper.getInstance()
                .requestSourceList(-3, NewsOrigin.DISCOVERY_SOURCE.getValue(),
                        new JsonArrayCallback() {
                            @Override
                            public void onRequestError(int statusCode, String error) {
                                Tracker2.endEvent("discoverySub", "finish discovery subscription request");
                                Log.w("TopSubscribedSourceView",
                                        "requestSubscriptionSourceList onFailure, statusCode: "
                                                + statusCode);
                                onRequestFinished();
                            }

                            @Override
                            public void onJsonArraySuccess(int statusCode, JSONArray response) {
                                Tracker2.endEvent("discoverySub", "finish discovery subscription request");
                                // showSources runs before onRequestFinished, so the list is
                                // already filled when the completion callback fires.
                                showSources(Source.listFromJson2(response));
                                onRequestFinished();
                            }
                        });
    }

    private void showSources(List<Source> sourceList) {
        // An empty or missing result leaves the list as load cleared it, so the section hides on
        // the next updateVisibility.
        if (sourceList == null || sourceList.isEmpty()) {
            Log.w("TopSubscribedSourceView", "sourceList is empty.");
            return;
        }

        sources.clear();
        sources.addAll(sourceList);
        adapter.notifyDataSetChanged();
    }

    /**
     * loaded is set before the callback runs, so a callback that checks isLoaded sees true.
     */
    final void onRequestFinished() {
        loaded = true;
        if (callback != null) {
            callback.onComplete();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void updateVisibility() {
        // GONE rather than INVISIBLE, so an empty section takes no space.
        setVisibility(sources.isEmpty() ? GONE : VISIBLE);
    }
}
