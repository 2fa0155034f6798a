/*
 * Exposes a "newhome" JavaScript namespace that lets a web page drive the native app. A page can
 * return to the main activity, page through news, read cached news details, fetch images as
 * Base64, share, and report its original URL and load result. Each entry point is a pair: an
 * @JavascriptInterface method the page calls directly, delegating to an Impl method that may carry
 * a @JavaScriptRequestAPI annotation naming the call, its parameters and their defaults for the
 * base handler. Calls marked extraArgs take a Handler before the declared parameters and reply by
 * posting messages to it. Several gallery, video and tracking entry points only write a debug log.
 */
package io.topstory.news.javascript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.c.a.b.f_2;
import com.lorsania.javascript.BaseJsApiHandler;
import com.lorsania.javascript.JavaScriptRequestAPI;
import com.lorsania.javascript.JavaScriptRequestParameter;
import com.lorsania.util.Base64Utils;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.MainActivity;
import io.topstory.news.NewsDiskCache;
import io.topstory.news.share.SharePlatform;
import io.topstory.news.share.SharePlatformFactory;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.JsonResponses;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class NewHomeJsApiHandler extends BaseJsApiHandler {

    /**
     * Used to start activities, create share targets and show toasts; getContext returns this same
     * object.
     */
    private Context context;

    public NewHomeJsApiHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getNamespace() {
        return "newhome";
    }

    /**
     * 跳转原生新闻页
     */
    @JavascriptInterface
    public boolean gotoNativeNews() {
        return gotoNativeNewsImpl();
    }

    @JavaScriptRequestAPI(name = "gotoNativeNews", params = {})
    public boolean gotoNativeNewsImpl() {
        // setFlags replaces any other flags with FLAG_ACTIVITY_CLEAR_TOP, so if MainActivity
        // already runs in the task the activities above it are finished and it is brought forward
        // instead of stacking a new copy; the method returns true after starting.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }

    /**
     * 获取 wid 之后更多新闻信息
     *
     * @param tabId  tab id
     * @param nextId 下一个id
     * @param count  获取数量
     * @return 更多新闻信息
     */
    @JavascriptInterface
    public JSONObject getMoreNews(int tabId, long nextId, int count) {
        return getMoreNewsImpl(tabId, nextId, count);
    }

    /**
     * In request form the second parameter is named "newsId", not nextId; missing values default
     * to tabId -1, newsId -1 and count 5 before reaching ContentManager.getPageData.
     */
    @JavaScriptRequestAPI(name = "getMoreNews", params = {
            @JavaScriptRequestParameter(name = "tabId", type = 2, defaultValue = "-1"),
            @JavaScriptRequestParameter(name = "newsId", type = 11, defaultValue = "-1"),
            @JavaScriptRequestParameter(name = "count", type = 2, defaultValue = "5")
    }, mode = 3)
    public JSONObject getMoreNewsImpl(int tabId, long nextId, int count) {
        return ContentManager.getInstance().getPageData(tabId, nextId, count);
    }

    /**
     * 从原生列表获取新闻
     */
    @JavascriptInterface
    public JSONObject getNewsFromNativeList(long newsId) {
        return getNewsFromNativeListImpl(newsId);
    }

    /**
     * A missing newsId defaults to -1; the lookup itself is entirely ContentManager.getNewsJson.
     */
    @JavaScriptRequestAPI(name = "getNewsFromNativeList", params = {
            @JavaScriptRequestParameter(name = "newsId", type = 11, defaultValue = "-1")
    }, mode = 3)
    public JSONObject getNewsFromNativeListImpl(long newsId) {
        return ContentManager.getInstance().getNewsJson(newsId);
    }

    @JavascriptInterface
    public String getImageBase64(String url) {
        return getImageBase64Impl(url);
    }

    /**
     * Returns "" on every failure path: no image loader, no bitmap and no existing file, or any
     * exception while reading or encoding; a missing url defaults to "".
     */
    @JavaScriptRequestAPI(name = "getImageBase64", params = {
            @JavaScriptRequestParameter(name = "url", type = 0, defaultValue = "")
    }, mode = 3)
    public String getImageBase64Impl(String url) {
        f_2 imageLoader = ImageLoaderHelper.getImageLoader();
        if (imageLoader == null) {
            return "";
        }

        byte[] buffer = null;
        try {
            // Tries the bitmap from the loader's b() source first and re-encodes it as PNG, where
            // the quality argument 100 has no effect because PNG is lossless.
            Bitmap bitmap = imageLoader.b().a(url);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                buffer = out.toByteArray();
            }

            // Only when no bitmap bytes were produced does it fall back to the file from c(), read
            // as raw bytes in whatever format it was stored.
            if (buffer == null) {
                File imageFile = imageLoader.c().a(url);
                if (imageFile != null && imageFile.exists()) {
                    buffer = IOUtilities.readBytes(new FileInputStream(imageFile));
                }
            }

            if (buffer != null) {
                return Base64Utils.encodeToString(buffer, 0);
            }
        } catch (Exception e) {
            Log.w(e);
        }
        return "";
    }

    /**
     * 是否被 TopStory 打开
     */
    @JavascriptInterface
    public boolean isInsideTopStory() {
        return checkInsideTopStory();
    }

    /**
     * Returns true unconditionally, so a page sees true whenever this bridge is attached.
     */
    public boolean checkInsideTopStory() {
        Log.d("NewHomeJsApiHandler", "isInsideTopStory() method called");

        return true;
    }

    // 把原始 url 回传给业务
    @JavascriptInterface
    public void sendOriginalUrl(Handler handler, String originalUrl) {
        sendOriginalUrlImpl(handler, originalUrl);
    }

    /**
     * extraArgs = 1 with only "url" declared: the Handler is not a page parameter and is supplied
     * ahead of it.
     */
    @JavaScriptRequestAPI(name = "sendOriginalUrl", params = {
            @JavaScriptRequestParameter(name = "url", type = 0, defaultValue = "")
    }, extraArgs = 1)
    public void sendOriginalUrlImpl(Handler handler, String originalUrl) {
        Log.d("NewHomeJsApiHandler", "sendOriginalUrlImpl: url = %s", originalUrl);
        if (handler != null) {
            // Message what 0 carries the URL in obj, while onLoadingFinishedImpl uses what 1, so
            // one Handler can tell the two replies apart; a null handler means nothing is sent.
            Message msg = handler.obtainMessage(0);
            msg.obj = originalUrl;
            msg.sendToTarget();
        }
    }

    // 加载完成后回传给业务一个消息
    @JavascriptInterface
    public void onLoadingFinished(Handler handler, int resultCode) {
        onLoadingFinishedImpl(handler, resultCode);
    }

    @JavaScriptRequestAPI(name = "onLoadingFinished", params = {
            @JavaScriptRequestParameter(name = "resultCode", type = 2, defaultValue = "-1")
    }, extraArgs = 1)
    public void onLoadingFinishedImpl(Handler handler, int resultCode) {
        Log.d("NewHomeJsApiHandler", "onLoadingFinishedImpl: resultCode = %d", resultCode);
        // 加载完成后回传一个消息给业务
        if (handler != null) {
            // arg1 carries resultCode, which is -1 when the request omits it.
            Message msg = handler.obtainMessage(1);
            msg.arg1 = resultCode;
            msg.sendToTarget();
        }

    }

    @JavascriptInterface
    public void openGalleryActivity(String obj) {
        openGallery(obj);
    }

    public void openGallery(String obj) {
        Log.d("NewHomeJsApiHandler", "openGalleryActivityImpl");
    }

    @JavascriptInterface
    public void startVideo(String videoUrl) {
        playVideo(videoUrl);
    }

    public void playVideo(String videoUrl) {
        Log.d("NewHomeJsApiHandler", "startVideoImpl");
    }

    @JavascriptInterface
    public void trackFolderShowTimeInNewsDetail() {
        recordFolderShowTime();
    }

    public void recordFolderShowTime() {
        Log.d("NewHomeJsApiHandler", "trackFolderShowTimeInNewsDetailImpl");
    }

    @JavascriptInterface
    public void trackFoldClick() {
        recordFoldClick();
    }

    public void recordFoldClick() {
        Log.d("NewHomeJsApiHandler", "trackFoldClickImpl");
    }

    @JavascriptInterface
    public boolean getUnFoldStatus() {
        return readUnFoldStatus();
    }

    public boolean readUnFoldStatus() {
        Log.d("NewHomeJsApiHandler", "getUnFoldStatusImpl");
        return false;
    }

    @JavascriptInterface
    public JSONObject getNewsDetailInfo(long wid) {
        return getNewsDetailInfoImpl(wid);
    }

    @JavaScriptRequestAPI(name = "getNewsDetailInfo", params = {
            @JavaScriptRequestParameter(name = "wid", type = 11, defaultValue = "-1")
    })
    public static JSONObject getNewsDetailInfoImpl(long wid) {
        Log.d("NewHomeJsApiHandler", "getNewsDetailInfoImpl wid = %d", wid);
        // When no cached JSON exists for wid, the page gets errorResponse instead of an exception;
        // a hit is wrapped by objectDataResponse.
        JSONObject newsJson = NewsDiskCache.loadJson(wid);
        if (newsJson != null) {
            return JsonResponses.objectDataResponse(newsJson);
        } else {

            return JsonResponses.errorResponse();
        }
    }


    @JavascriptInterface
    public void shareToPlatform(String platform, String title, String open_url, String image_url, String summary) {
        shareContent(platform, title, open_url, image_url, summary);
    }

    public void shareContent(String platform, String title, String open_url, String image_url, String summary) {
        // "more" hands all fields to ShareHelper; any other name is resolved by
        // SharePlatformFactory, and a name it returns null for shows a short toast instead of
        // sharing.
        if ("more".equals(platform)) {
            ShareHelper.shareContent(context, title, open_url, image_url, summary);
        } else {
            SharePlatform sharePlatform = SharePlatformFactory.createSharePlatform(context, platform);
            if (sharePlatform != null) {
                sharePlatform.shareTo(getContext(), SharePlatformFactory.createContent(context, title, open_url, image_url, summary));
                // Both tracking calls run unconditionally once shareTo returns, labelled with the
                // platform's display name.
                TrackHelper.trackBottomChoose(sharePlatform.getDisplayName());
                TrackUtil.trackShare("bottom_choose", sharePlatform.getDisplayName());
            } else {
                TaskRunner.showToast(Toast.makeText(context, 2131165443, Toast.LENGTH_SHORT));
            }
        }
    }

    @JavascriptInterface
    public void trackViewAllImageClick() {
        recordViewAllImageClick();
    }

    public void recordViewAllImageClick() {
        Log.d("NewHomeJsApiHandler", "trackViewAllImageClickImpl");
    }
}
