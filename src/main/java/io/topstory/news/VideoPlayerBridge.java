/*
 * JavaScript bridge for a video page's WebView. The page reports player errors, a tip request and
 * player readiness, and the bridge changes VideoActivity's views and state in response. Work
 * arriving from JavaScript goes through TaskRunner.post, because WebView calls these methods off
 * the UI thread. The tip dialog uses this object as its button listener, so onClick decides
 * whether the page's playVideo function runs. Errors with two specific codes restore the normal
 * layout, reload the video URL and request an offline copy.
 */
package io.topstory.news;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.ui.PromptDialog;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

import org.json.JSONObject;

public class VideoPlayerBridge implements View.OnClickListener {

    final VideoActivity activity;

    Context context;

    public VideoPlayerBridge(VideoActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @JavascriptInterface
    public void showError(final int errorCode) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Any code other than 101 or 150 only shows a toast; those two codes take the
                // recovery path below.
                if (errorCode != 101 && errorCode != 150) {
                    TaskRunner.showToast(activity, R.string.video_error);
                    return;
                }

                activity.chromeClient.onHideCustomView();
                // reload html & request offline resource.
                if (!TextUtils.isEmpty(activity.videoUrl) && activity.webView != null) {
                    // The player is stopped and the fullscreen views are hidden before the reload.
                    // The container is stretched to full height so the reloaded page fills it.
                    activity.webView.loadUrl("javascript:stopVideo()");
                    activity.findViewById(R.id.video_fragment).setVisibility(View.GONE);
                    activity.findViewById(R.id.video_fullscreen_container).setVisibility(
                            View.GONE);
                    activity.topBar.setVisibility(View.VISIBLE);
                    activity.playerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    activity.webView.loadUrl(activity.videoUrl);

                    requestOfflineVideo();
                }
            }
        });
    }

    final void requestOfflineVideo() {
        // The result is only logged; nothing on screen depends on it.
        NewsRequestWrapper.getInstance().requestOfflineVideo(activity.newsTimestamp,
                new SimpleJsonCallback() {
                    @Override
                    public void onJsonSuccess(int requestId, JSONObject jsonObject) {
                        Log.d("VideoActivity", "request video offline success. newsId: %d",
                                activity.newsTimestamp);
                    }

                    @Override
                    public void onRequestError(int requestId, String error) {
                        Log.d("VideoActivity", "request video offline failed. newsId: %d",
                                activity.newsTimestamp);
                    }
                });
    }

    @JavascriptInterface
    public void showTips() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown while the activity is finishing.
                if (!activity.isFinishing()) {
                    activity.loadingDialog = new PromptDialog(context);
                    activity.loadingDialog.setButtonListener(VideoPlayerBridge.this);
                    activity.loadingDialog.show();

                    TrackHelper.trackVideo("not_wifi_notice", "show");
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlayerAPIReady() {
        // Once the player API is ready, the pending hideTask is cancelled.
        TaskRunner.getHandler().removeCallbacks(activity.hideTask);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed whichever button was pressed. Only the positive button starts
        // playback, and both choices are tracked.
        TaskRunner.dismissDialog((DialogInterface) activity.loadingDialog);

        int viewId = view.getId();
        if (R.id.btn_positive == viewId) {
            activity.webView.loadUrl("javascript:playVideo()");

            TrackHelper.trackVideo("not_wifi_notice", "ok");
        } else if (R.id.btn_negative == viewId) {
            TrackHelper.trackVideo("not_wifi_notice", "cancel");
        }
    }
}
