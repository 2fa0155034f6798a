/*
 * Sends ad-related requests to the infostream API. postAdStatistics reports one AdvertEvent by
 * turning its fields into query parameters, and requestServerTime asks the server for its time.
 * Both methods build the URL from getBaseUrl(), add the user token as "from", add the shared
 * parameters from appendCommonParams, and pass the request to the client inherited from ApiClient.
 * Statistics results are only logged, while server-time results go to the caller's callback.
 */
package io.topstory.news.ads;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.aj;
import com.d.a.i;

import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import java.io.IOException;

/**
 * 广告请求封装类
 */
public class AdsRequestWrapper extends ApiClient {

    /**
     * 提交广告作用数据
     *
     * @param activeAction 广告行为记录
     */
    public static void postAdStatistics(AdvertEvent activeAction) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/ad_statistics.json").buildUpon();
        // The event fields are appended before "from" and the common parameters, so they come
        // first in the query string; Uri.Builder encodes each value.
        appendAdParams(builder, activeAction);
        builder.appendQueryParameter("from", getUserToken());
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();
        Log.d("AdsRequestWrapper", "post ad statistics url : %s",url);
        ag request = new ah()
                .a(url)
                .a();

        // Nothing is returned or reported to the caller: failure and success are only written to
        // the log, so a lost statistics post is not retried here.
        getClient().a(request)
                .a(new i() {
                    @Override
                    public void a(ag request, IOException e) {
                        Log.w("AdsRequestWrapper", "post ad statistics failed. e = " + e);
                    }

                    @Override
                    public void a(aj response) {
                        Log.d("AdsRequestWrapper", "post ad statistics success.");
                    }
                });
    }

    /**
     * Every getter except getSysLanguage is passed through String.valueOf, so if one of them
     * returns a null object it is sent as the text "null".
     */
    private static void appendAdParams(Uri.Builder builder, AdvertEvent activeAction) {
        builder.appendQueryParameter("occasion", String.valueOf(activeAction.getOccasion()));
        builder.appendQueryParameter("ad_type", String.valueOf(activeAction.getAdType()));
        builder.appendQueryParameter("ad_source", String.valueOf(activeAction.getAdSource()));
        builder.appendQueryParameter("ad_style", String.valueOf(activeAction.getAdStyle()));
        builder.appendQueryParameter("cat", String.valueOf(activeAction.getCategory()));
        builder.appendQueryParameter("sys_language", activeAction.getSysLanguage());
    }

    /**
     * 获取服务器时间
     *
     * @param apiCallback 回调
     */
    public static void requestServerTime(SimpleJsonCallback apiCallback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/servertime.json").buildUpon();
        builder.appendQueryParameter("from", getUserToken());
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();
        Log.d("AdsRequestWrapper", "request server time url : %s", url);

        ag request = new ah()
                .a(url)
                .a();

        // The caller's callback gets the response directly; this method neither parses nor logs
        // the result.
        getClient().a(request).a(apiCallback);
    }
}
