/*
 * Requests playback URLs for videos by wid through one shared instance that is created eagerly.
 * requestVideoUrl puts the wid and app key in the query and passes the wid, boxed as a Long, into
 * the request chain together with the URL. prefetchVideoUrl only hands the same boxed wid to
 * postToMainThread.
 */
package io.topstory.news.video;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

public class VideoUrlRequestWrapper extends ApiClient {

    private static VideoUrlRequestWrapper instance = new VideoUrlRequestWrapper();

    /**
     * The client is fetched once, when the singleton is created, and reused for every request.
     */
    private final ae client = getClient();

    public static VideoUrlRequestWrapper getInstance() {
        return instance;
    }

    private VideoUrlRequestWrapper() {
    }

    /**
     * 跟据wid请求视频url
     *
     * @param wid         视频的wid
     * @param apiCallback 回调函数
     */
    public void requestVideoUrl(long wid, SimpleJsonCallback apiCallback) {
        Uri.Builder builder = Uri.parse(buildVideoUrl()).buildUpon();
        builder.appendQueryParameter("wid", String.valueOf(wid));
        // The app key is sent as "lc" here, and appendCommonParams is not called, unlike the other
        // endpoints.
        builder.appendQueryParameter("lc", getAppKey());
        String url = builder.build().toString();
        Log.d("VideoUrlRequestWrapper", "request video url: %s", url);
        ag request = new ah().a(Long.valueOf(wid)).a(url).a();
        client.a(request).a(apiCallback);
    }

    private static String buildVideoUrl() {
        return getBaseUrl() + "/api/infostream/video_url.json";
    }

    /**
     * No request is built here: postToMainThread cancels the pending requestVideoUrl call, which
     * carries the wid as its tag.
     */
    public void prefetchVideoUrl(long wid) {
        // The wid is boxed with Long.valueOf, matching the Long that requestVideoUrl passes along
        // with its request.
        postToMainThread(Long.valueOf(wid));
    }
}
