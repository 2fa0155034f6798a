/*
 * Turns a JSON array response into a News list with News.listFromJson and hands it to
 * onNewsLoaded, or hands a failed request's status code to onError. Subclasses implement only
 * these two methods. Unless immediate is set, both calls are posted to a Handler on the main
 * Looper.
 */
package io.topstory.news.data;

import android.os.Handler;
import android.os.Looper;

import io.topstory.news.common.JsonArrayCallback;

import java.util.List;

import org.json.JSONArray;

public abstract class NewsCallback extends JsonArrayCallback {

    private Handler handler;
    private boolean immediate;

    {
        handler = new Handler(Looper.getMainLooper());
        immediate = false;
    }

    @Override
    public void onJsonArraySuccess(int statusCode, JSONArray response) {
        // Parsing runs on the thread that invoked this method; only the delivery to onNewsLoaded
        // moves to the main thread.
        final List<News> list = News.listFromJson(response);
        if (immediate) {
            onNewsLoaded(list);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onNewsLoaded(list);
                }
            });
        }
    }

    @Override
    public void onRequestError(final int statusCode, final String statusMsg) {
        if (immediate) {
            onError(statusCode);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(statusCode);
                }
            });
        }
    }

    public abstract void onNewsLoaded(List<News> newsList);

    public abstract void onError(int statusCode);

}
