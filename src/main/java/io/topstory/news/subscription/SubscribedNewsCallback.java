/*
 * Handles the server reply to the subscribed-news request started by
 * SubscriptionNewsManager.loadNews, writing straight into that manager's package-visible fields.
 * On success it parses the array and marks the first reply. It stamps the refresh time and merges
 * the list through onNewsLoaded. On error it passes null, so the listener is still told the load
 * ended.
 */
package io.topstory.news.subscription;

import com.lorsania.util.Log;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.subscription.data.NewsWithSource;

import java.util.List;

import org.json.JSONArray;

class SubscribedNewsCallback extends JsonArrayCallback {
    int refreshType;

    int direction;

    final SubscriptionNewsManager outer;

    SubscribedNewsCallback(SubscriptionNewsManager outer, int direction, int refreshType) {
        super();
        this.outer = outer;
        this.direction = direction;
        this.refreshType = refreshType;
    }

    @Override
    public void onJsonArraySuccess(int statusCode, JSONArray responseArray) {
        List< NewsWithSource> list;

        list = NewsWithSource.listFromJson(responseArray);

        boolean notEmpty = !outer.isEmpty(list);
        Log.d("SubscribedSourceNewsDataManager", "request onSuccess, %s",
                notEmpty ? "list is not empty" : "list is empty");

        if (outer.firstLoad) {
            if (outer.uiCallback != null) {
                outer.uiCallback.onVisibilityChanged(true);
            }
            if (notEmpty) {
                Log.d("SubscribedSourceNewsDataManager",
                        "request onSuccess is first load, need clear cache");
                // Emptying ids and list before onNewsLoaded lets the fresh reply replace the items
                // shown from the disk cache instead of merging with them; an empty reply keeps the
                // cached items.
                outer.subscribedNewsIds.clear();
                outer.newsList.clear();
            }
            outer.firstLoad = false;
        }

        outer.lastRefreshTime = System.currentTimeMillis();
        outer.onNewsLoaded(list, direction, refreshType);

        // Only forward loads (direction 1) that brought items rewrite the disk cache, with at most
        // the first 20 merged items: a 35-item list saves indices 0 to 19, a 12-item list saves
        // all 12.
        if (1 == direction && notEmpty) {
            int size = Math.min(20, outer.newsList.size());
            SubscriptionNewsManager.saveCache(outer.newsList.subList(0, size));
        }
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        Log.d("SubscribedSourceNewsDataManager", "request onFailure");
        outer.onNewsLoaded(null, direction, refreshType);
    }
}
