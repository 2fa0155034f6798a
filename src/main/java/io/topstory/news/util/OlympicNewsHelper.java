/*
 * Fetches, caches and renders Olympic news. fetchOlympicNews requests the data and hands either a
 * parsed OlympicNews or an error text to an OlympicListener. cacheOlympicNews and
 * getCachedOlympicNews keep that news as JSON under one shared-preferences key. The two view
 * builders pick a view by the news status, a countdown for 1 and a news view for 2.
 * createLocalNewsView writes the cache, and the full-width branch of createRecommendationView
 * reads it back, so that branch shows the last locally bound data when there is any; every view
 * shown also sends a "show" tracking event.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.EditorCommitter;

import io.topstory.news.AppContext;
import io.topstory.news.OlympicListener;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.News;
import io.topstory.news.olympic.OlympicNewsRequest;
import io.topstory.news.olympic.data.OlympicCountdown;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.view.CountDownView;
import io.topstory.news.view.OlympicNewsHorizontalView;
import io.topstory.news.view.OlympicNewsView;

import org.json.JSONException;
import org.json.JSONObject;

public class OlympicNewsHelper {

    public static void fetchOlympicNews(final OlympicListener olympicListener) {
        OlympicNewsRequest.getInstance().request(new SimpleJsonCallback() {
            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                // Failures reach the listener through onOlympicTitle with the error text, so the
                // listener gets errors on the same callback it uses for titles.
                olympicListener.onOlympicTitle(errorMessage);
                Log.d("OlympicNewsHelper", "request data failure," + errorMessage);
            }

            @Override
            public void onJsonSuccess(int operationType, JSONObject jsonObject) {
                // A null body is sent down the error path, with the operation type passed in as
                // the error code, so the listener still gets exactly one callback.
                if (jsonObject == null) {
                    onRequestError(operationType, "requested olympic data is null");
                    return;
                }

                try {
                    OlympicNews olympicData = new OlympicNews();
                    olympicData.fromJson(jsonObject);
                    olympicListener.onOlympicNews(olympicData);
                } catch (JSONException e) {
                    // fromJson throws before onOlympicNews is reached, so a parse failure only
                    // ever produces this title callback with the exception message.
                    olympicListener.onOlympicTitle(e.getMessage());
                }
            }
        });
    }

    public static OlympicNews getCachedOlympicNews() {
        OlympicNews olympicNews = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // A missing key gives null, and the empty check then returns null without parsing; a
        // stored value that fails to parse is logged and also gives null.
        String cachedMedalTable = prefs.getString("prefs_cache_olympic_news", null);
        if (!TextUtils.isEmpty(cachedMedalTable)) {
            try {
                olympicNews = OlympicNews.parseFunny(new JSONObject(cachedMedalTable));
            } catch (JSONException e) {
                Log.w("OlympicNewsHelper", "get cached medal table data exception, e = " + e);
            }
        }
        return olympicNews;
    }

    public static void cacheOlympicNews(OlympicNews newsdata) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());

        SharedPreferences.Editor editor;
        if (newsdata != null) {
            // The stored form is the toJson output, which getCachedOlympicNews reads back with
            // parseFunny; a null argument removes the key instead, so later reads return null.
            editor = prefs.edit().putString("prefs_cache_olympic_news", newsdata.toJson().toString());
        } else {
            editor = prefs.edit().remove("prefs_cache_olympic_news");
        }
        EditorCommitter.getInstance().commitEditor(editor);
    }

    /**
     * Casts news to OlympicNews, so callers must pass that subtype. convertView is reused only
     * when it already has the view class the branch needs; otherwise a new view is built. Any
     * status other than 1 or 2 returns null.
     */
    public static View createRecommendationView(View convertView, Context context, final News news, boolean inRecommendation) {
        OlympicNews olympicData = ((OlympicNews) news);

        View view = null;
        int status = olympicData.getStatus();
        if (status == 1) {
            CountDownView countDownView;
            if (!(convertView instanceof CountDownView)) {
                countDownView = new CountDownView(context);
            } else {
                countDownView = (CountDownView) convertView;
            }
            countDownView.setRecommended(true);
            countDownView.updateMargins(inRecommendation);
            // A fresh OlympicCountdown is created on every bind, so the countdown data is rebuilt
            // each time the row is displayed.
            countDownView.updateData(OlympicCountdown.create());
            TrackHelper.trackCountdown("show", "in_recommendation");
            view = countDownView;
        } else if (status == 2) {
            // Inside the recommendation list, status 2 uses the horizontal view, which is given
            // margins and ads but is never bound to olympicData.
            if (inRecommendation) {
                OlympicNewsHorizontalView olympicNewsHorizontalView;
                if (!(convertView instanceof OlympicNewsHorizontalView)) {
                    olympicNewsHorizontalView = new OlympicNewsHorizontalView(context);
                } else {
                    olympicNewsHorizontalView = (OlympicNewsHorizontalView) convertView;
                }
                olympicNewsHorizontalView.setSideMargins(true);
                olympicNewsHorizontalView.loadAds();
                TrackHelper.trackMedals("show", "in_recommendation");
                view = olympicNewsHorizontalView;
            } else {
                OlympicNewsView olympicNewsView;
                if (!(convertView instanceof OlympicNewsView)) {
                    olympicNewsView = new OlympicNewsView(context);
                } else {
                    olympicNewsView = (OlympicNewsView) convertView;
                }
                // This branch runs only when inRecommendation is false, so showNews below gets
                // false as its last argument even though the view is flagged as in recommendation.
                olympicNewsView.setInRecommendation(true);

                // prefer the cached data, fall back to the given news
                OlympicNews olympicNews = getCachedOlympicNews();
                if (olympicNews == null) {
                    olympicNews = olympicData;
                }
                olympicNewsView.showNews(olympicNews, olympicNews.getUpdateDate(), true, inRecommendation);
                TrackHelper.trackMedals("show", "in_recommendation");

                view = olympicNewsView;
            }
        }
        return view;
    }
    /**
     * Wraps the status view in a new vertical layout. Unlike the recommendation builder it never
     * reuses a view, and it returns null for any status other than 1 and 2.
     */
    public static View createLocalNewsView(Context context, OlympicNews news) {
        LinearLayout llWrapper = createVerticalLayout(context);

        switch (news.getStatus()) {
            case 1:
                CountDownView countDownView = new CountDownView(context);
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setRecommended(false);
                // Landscape orientation is passed here where the recommendation builder passes its
                // inRecommendation flag.
                countDownView.updateMargins(DisplayManager.isLandscape(context));

                OlympicCountdown countdownData = OlympicCountdown.create();
                countDownView.updateData(countdownData);
                llWrapper.addView(countDownView);
                TrackHelper.trackCountdown("show", "in_local news");
                break;
            case 2:
                OlympicNewsView newsView = new OlympicNewsView(context);
                newsView.setVisibility(View.VISIBLE);
                newsView.setInRecommendation(false);

                newsView.bindNews(news, news.getUpdateDate());
                // Binding here also refreshes the cache, which the full-width recommendation
                // branch prefers over the news it was given.
                cacheOlympicNews(news);
                llWrapper.addView(newsView);
                TrackHelper.trackMedals("show", "in_local news");
                break;
            default:
                llWrapper = null;
        }

        return llWrapper;
    }

    public static LinearLayout createVerticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        // Full parent width with wrap-content height, so the wrapper spans its parent and grows
        // with the single child added to it.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
}
