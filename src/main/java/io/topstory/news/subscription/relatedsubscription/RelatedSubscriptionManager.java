/*
 * Fetches related sources once per manager and inserts them as one card into the first news list
 * it is given. The request must have succeeded before the first appendRelatedNews call, because
 * only that call may add the card.
 */
package io.topstory.news.subscription.relatedsubscription;

import com.lorsania.util.Log;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.subscription.SubscriptionRequestWrapper;
import io.topstory.news.subscription.data.Source;

import org.json.JSONArray;

import java.util.List;

public class RelatedSubscriptionManager {
    private int categoryId;
    List<Source> relatedSources;
    private boolean firstLoad = true;


    public void requestRelatedSubscriptions(int totalRequestCount, int categoryId) {
        // Requests are made only before the first append and only for a positive count.
        if (this.firstLoad && totalRequestCount > 0) {
            this.categoryId = categoryId;

            SubscriptionRequestWrapper.getInstance().requestRelatedSources(totalRequestCount, categoryId, new JsonArrayCallback() {
                @Override
                public void onJsonArraySuccess(int statusCode, JSONArray response) {
                    relatedSources = Source.listFromJson2(response);
                }

                @Override
                public void onRequestError(int statusCode, String errorString) {
                    Log.w("RelatedSubscriptionManager", "requestRelatedSubscription onFailure, statusCode: " + statusCode);

                }
            });
        }
    }

    public void appendRelatedNews(List<News> newsList) {
        boolean temp = this.firstLoad;
        // Cleared on the first call even when no card is added, so a response that arrives later
        // is never shown.
        this.firstLoad = false;
        if (temp && newsList != null && !newsList.isEmpty() &&
                relatedSources != null && relatedSources.size() >= 3) {
            // The size check above guarantees at least three sources, so the card always carries
            // exactly three; five sources give subList(0, 3).
            int limit = Math.min(3, this.relatedSources.size());
            newsList.add(new RelatedSubscriptionNews(0, NewsCardType.RELATED_SUBSCRIPTION.getValue(), this.categoryId, this.relatedSources.subList(0, limit)));
        }
    }
}
