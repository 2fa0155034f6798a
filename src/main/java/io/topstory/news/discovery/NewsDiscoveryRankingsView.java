/*
 * Shows a list of discovery cards that arrive from an asynchronous rankings request. loadRankings
 * records the completion listener, clears the shared list and the adapter, makes sure a handler
 * bound to the activity exists, and starts the request with a callback that is given this view. A
 * message to the handler then decides what the adapter shows, marks the view loaded and notifies
 * the listener. The package-visible fields let that callback reach the list, handler and flag.
 */
package io.topstory.news.discovery;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import io.topstory.news.CompletionCallback;
import io.topstory.news.MainActivity;
import io.topstory.news.WeakActivityHandler;
import io.topstory.news.discovery.model.DiscoveryCard;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.ListViewForScrollView;
import io.topstory.now.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsDiscoveryRankingsView extends FrameLayout implements ThemeListener {

    private ListViewForScrollView listView;

    DiscoveryFeedAdapter adapter;
    CompletionCallback listener;
    /**
     * Filled by the rankings callback and shared with the adapter; getItems returns this same live
     * list. The callback adds on the HTTP thread while the main thread may be reporting the list,
     * so it is copy-on-write.
     */
    List<DiscoveryCard> items = new CopyOnWriteArrayList<DiscoveryCard>();
    WeakActivityHandler<MainActivity> handler;
    /**
     * False from the start of each loadRankings until the handler processes a message.
     */
    boolean loaded;

    private NewsDiscoveryRankingsCallback rankingCallback = new NewsDiscoveryRankingsCallback(this);

    public NewsDiscoveryRankingsView(Context context) {
        this(context, null);
    }

    public NewsDiscoveryRankingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDiscoveryRankingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_discovery_feed_view, this);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        adapter = new DiscoveryFeedAdapter(context);
        listView.setAdapter(adapter);
    }

    public void loadRankings(Activity activity, CompletionCallback listener) {
        this.listener = listener;
        loaded = false;
        items.clear();
        // Clearing and notifying before the request makes old cards disappear at once instead of
        // staying on screen until new results arrive.
        adapter.notifyDataSetChanged();

        ensureHandler(activity);

        Tracker2.startEvent("discoveryRank", "start discovery rank request");
        DiscoveryRequestWrapper.getInstance().requestRankings(rankingCallback);
        onThemeChanged();
    }

    private void ensureHandler(Activity activity) {
        if (handler == null) {
            // Created only on the first call and bound to that activity, which must be a
            // MainActivity or the cast throws; later calls reuse this handler even when a
            // different activity is passed.
            handler = new WeakActivityHandler<MainActivity>((MainActivity) activity) {
                @Override
                public void handleMessage(Message msg) {
                    // Code 0 hands the live list to the adapter and records banner impressions,
                    // code 1 leaves the adapter unchanged, and code 2 empties both the list and
                    // the adapter.
                    if (msg.what == 0) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        TrackHelper.trackBannerShows(items);
                    } else if (1 == msg.what) {

                    } else if (2 == msg.what){
                        items.clear();

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    // Any message code, including unlisted ones, still marks loading done and
                    // calls the listener.
                    loaded = true;
                    // The field is read when the message is handled, so the listener from the most
                    // recent loadRankings call is the one notified.
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            };
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<DiscoveryCard> getItems() {
        return items;
    }

    public void updateVisibility() {
        // Hides the whole view when no cards are held, for example after a code 2 message.
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_page_background_color));
        listView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_page_background_color));
    }
}
