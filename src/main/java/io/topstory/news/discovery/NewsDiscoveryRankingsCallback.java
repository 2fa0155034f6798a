/*
 * Handles the rankings response for NewsDiscoveryRankingsView. It closes the discoveryRank
 * tracking event on either outcome. On success it parses every JSON element into a DiscoveryCard
 * and appends it to the view's items, then signals the result to the view's handler with the
 * message codes listed below.
 */
package io.topstory.news.discovery;

import com.lorsania.util.Log;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.discovery.model.DiscoveryCard;
import io.topstory.news.track.Tracker2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDiscoveryRankingsCallback extends JsonArrayCallback {
    final NewsDiscoveryRankingsView view;

    public NewsDiscoveryRankingsCallback(NewsDiscoveryRankingsView view) {
        this.view = view;
    }

    // handler messages: 0 = success, 1 = request failed, 2 = parse failed
    @Override
    public void onJsonArraySuccess(int statusCode, JSONArray response) {
        Tracker2.endEvent("discoveryRank", "finish discovery rank request");
        // loaded is set before parsing, so the view counts as loaded even when parsing then fails.
        view.loaded= true;

        JSONObject json;
        try {
            for (int i = 0; i < response.length(); i++) {
                json = response.getJSONObject(i);
                DiscoveryCard card = DiscoveryCard.fromJson(json);
                view.items.add(card);
            }
        } catch (JSONException e) {
            Log.w("NewsDiscoveryRankingsView", "News discovery rankings information failed to parse");
            view.handler.sendEmptyMessage(2);
            return;
        }
        view.handler.sendEmptyMessage(0);
    }

    @Override
    public void onRequestError(int statusCode, String error) {
        Tracker2.endEvent("discoveryRank", "finish discovery rank request");
        Log.w("NewsDiscoveryRankingsView", "News discovery rankings information failed");
        view.handler.sendEmptyMessage(1);
    }
}
