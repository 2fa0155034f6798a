/*
 * Plays one video inside a WebView that loads a local HTML template and drives it with JavaScript
 * calls. onCreate reads the news item and the first video entry from the intent, and closes at
 * once if there is no video id; otherwise it builds the views and loads the template. The first
 * onPageEnd calls initYoutubeAPI with the player size and starts hideTask, a timeout that shows an
 * error and closes the screen. chromeClient swaps in a full-screen custom view when the page asks
 * for one and swaps it back out on hide. Lifecycle callbacks pause, resume and stop the page's
 * video, and a screen-bright wake lock is held between onResume and onPause.
 */
package io.topstory.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.News;
import io.topstory.news.data.NewsContentVideo;
import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.ui.PromptDialog;
import io.topstory.news.ui.TrackLogManager;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.NewsWebView;
import io.topstory.news.view.WebViewCallback;

import java.util.ArrayList;

public class VideoActivity extends BaseActionBarActivity implements View.OnClickListener, WebViewCallback {

    /**
     * Ten seconds after the template first loads, hideTask shows an error and closes the activity.
     * The page's onPlayerAPIReady (VideoPlayerBridge) and finish() remove it from the handler.
     */
    private static final Long hideDelayMillis = 10000L;

    String videoUrl;
    private String videoId;

    private News news;
    long newsTimestamp;
    /**
     * Read from a resource flag; when false, the rotate button is hidden.
     */
    private boolean allowLandscape = false;

    private TextView titleView;

    View topBar;
    private ImageView closeButton;

    View normalView;
    RelativeLayout playerContainer;
    NewsWebView webView;

    FrameLayout customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while full-screen playback is showing. onBackPressed and onPause check it
     * to leave full screen first.
     */
    View customView;
    View loadingView;

    PromptDialog loadingDialog;

    /**
     * Makes onPageEnd initialise the player only once, even if the page reports finishing again.
     */
    private boolean pageLoaded;

    /**
     * Created in prepareVideo, acquired in onResume and released in onPause, so the two calls stay
     * paired.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        setContentView(AppResources.layout.activity_video);
        allowLandscape = getResources().getBoolean(AppResources.bool.allow_video_full_screen);

        // When there is no video id, the screen finishes without building views, so webView stays
        // null; this is why finish and onDestroy check it.
        if (!prepareVideo()) {
            finish();
        } else {
            setupViews();
        }
    }

    private void setupViews() {
        // Tablets are locked to landscape. onHideCustomView restores the same orientation for
        // them.
        if (NewsUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        normalView = findViewById(AppResources.id.background);
        normalView.setOnClickListener(this);

        topBar = findViewById(AppResources.id.title_bar);
        topBar.setOnClickListener(this);
        closeButton = (ImageView) findViewById(AppResources.id.close_button);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(AppResources.id.title_text);
        FontHelper.applyFontStyle(this, titleView, FontStyle.ROBOTO_REGULAR);
        FontHelper.makeBold(titleView);

        topBar.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.theme_video_title_bar));
        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.video_close_button));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.theme_video_title_text));

        final ImageView view = (ImageView) findViewById(AppResources.id.screen_rotate);
        if (!allowLandscape) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.screen_rotate));
            view.setOnClickListener(this);
            // Brings the rotate button above its siblings 200 ms after setup.
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.bringToFront();
                    view.invalidate();
                }
            }, 200L);
        }
        playerContainer = (RelativeLayout) findViewById(AppResources.id.video_player_container);
        // Passing null still makes the container clickable, so taps on the player area are
        // consumed by it rather than reaching views behind it.
        playerContainer.setOnClickListener(null);

        webView = (NewsWebView) findViewById(AppResources.id.web_view);
        webView.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.video_player_container_background));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMediaPlaybackRequiresUserGesture only exists from API 17, hence the check, and it
        // lets the page start playback without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(chromeClient);
        webView.setPageListener(this);
        // Per the constant's comment, this bridge's onPlayerAPIReady cancels the hideTask timeout.
        webView.addJavascriptInterface(new VideoPlayerBridge(this, this), "javascriptInterface");
        // Loading continues in onPageEnd, which passes the video id to the page.
        webView.loadUrl("file:///android_asset/template/video.html");
        updatePlayerSize();
    }

    private boolean prepareVideo() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the lock is held
        // during playback.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoActivity");
        readIntentExtras();
        boolean ready = true;
        // A null or empty id makes this return false, and initialize then finishes the screen.
        if (TextUtils.isEmpty(videoId)) {
            ready = false;
        } else {
            Log.d("VideoActivity", "play video id: %s", videoId);
        }

        return ready;
    }

    private void updatePlayerSize() {
        int[] size = computePlayerSize();
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.height = size[1];
        params.width = size[0];
    }

    /**
     * Returns {width, height}, with the height always 0.6 times the width. In portrait, a width of
     * 1080 gives 648. In landscape, the height is capped by the screen height minus the values
     * NewsUtil returns for the navigation bar and status bar. For example, with 1920 width, 1080
     * height, 126 and 63, the cap is 891, so 1152 is reduced to 891 and the width becomes 891 /
     * 0.6 = 1485.
     */
    private int[] computePlayerSize() {
        int width = DisplayManager.screenWidthPixel(this);
        int height = (int) (0.6F * width);
        int[] result = new int[2];
        if (DisplayManager.isPortrait(this)) {
            result[0] = width;
            result[1] = height;
        } else {
            int maxHeight = DisplayManager.screenHeightPixel(this) - NewsUtil.getNavigationBarWidth(this) - NewsUtil.getStatusBarHeight(this);
            if (height <= maxHeight) {
                result[1] = height;
                result[0] = width;
            } else {
                result[1] = maxHeight;
                result[0] = (int) (result[1] / 0.6F);
            }
        }

        return result;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            Parcelable parcelable = intent.getParcelableExtra("news");
            // The instanceof check also rejects a missing extra.
            if (parcelable instanceof News) {
                news = (News) parcelable;
                newsTimestamp = news.getNewsId();
            }
            ArrayList<NewsContentVideo> videoList = intent.getParcelableArrayListExtra("video_url");
            // Only the first entry of the list is used.
            if (videoList != null && videoList.size() > 0) {
                videoUrl = videoList.get(0).getUrl();
                videoId = videoList.get(0).getVideoId();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int requestedOrientation = getRequestedOrientation();
        // When the landscape setting is on and landscape has not yet been requested, landscape is
        // requested and resizing is skipped in this call; otherwise the player is resized for the
        // new configuration.
        if (AppSettings.getInstance().isLandscapeMode() && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            updatePlayerSize();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.id.close_button == id) {
            onBackPressed();
        } else if (AppResources.id.screen_rotate == id) {

        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back leaves full screen instead of closing. checkState runs before the
        // view is hidden and continueVideo after it.
        if (customView != null) {
            webView.loadUrl("javascript:checkState()");
            chromeClient.onHideCustomView();
            webView.loadUrl("javascript:continueVideo()");
        } else {
            finish();
            overridePendingTransition(AppResources.anim.activity_video_fade_out, AppResources.anim.activity_video_move_out);
        }
    }

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is already showing is declined at once
            // through its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            normalView.setVisibility(View.GONE);
            ensureContainer();
            addCustomView(view);
            customViewCallback = callback;
            // Replaces the whole content with the full-screen container; onHideCustomView puts
            // normalView back.
            setContentView(customViewContainer);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            NewsUtil.setFullScreen(VideoActivity.this);
        }

        private void ensureContainer() {
            // The container is created once and reused on later full-screen entries.
            if (customViewContainer == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                customViewContainer = new FrameLayout(VideoActivity.this);
                customViewContainer.setLayoutParams(params);
                customViewContainer.setBackgroundResource(AppResources.color.customViewContainer_background);
            }
            customViewContainer.setVisibility(View.VISIBLE);
        }

        private void addCustomView(View view) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customViewContainer.addView(view);
            customView = view;
        }

        @Override
        public void onHideCustomView() {
            if (customView == null)
                return;
            // Restores the orientation used outside full screen: landscape on tablets, portrait
            // elsewhere.
            setRequestedOrientation(NewsUtil.isTablet(VideoActivity.this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            // A failure while removing the view is ignored so the rest of the teardown still runs.
            try {
                customViewContainer.removeView(customView);
            } catch (Exception ex) {
            }
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // Tells the WebView that full screen has ended.
            customViewCallback.onCustomViewHidden();
            normalView.setVisibility(View.VISIBLE);
            setContentView(normalView);
            NewsUtil.clearFullScreen(VideoActivity.this);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and cached for later calls.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(VideoActivity.this).inflate(AppResources.layout.video_loading_progress, null);
            }
            return loadingView;
        }
    };

    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Posted from onPageEnd. It only runs if nothing removes it within hideDelayMillis.
            TaskRunner.showToast(VideoActivity.this, AppResources.string.error_cannot_play_video);
            finish();
        }
    };

    @Override
    public void onPageBegin(WebView view) {
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageEnd(WebView view, String url) {
        // Later finishes, such as after a reload, only log.
        if (pageLoaded) {
            Log.d("VideoActivity", "Page has loaded, return.");
        } else {
            pageLoaded = true;
            int[] wh = computePlayerSize();
            // The pixel size is divided by DisplayManager.DENSITY; for example, 1080 px with a
            // density of 3 gives 360. The video id and the current connection state are also
            // passed.
            String arg = String.format("javascript:initYoutubeAPI('%s', '%s', '%s', %b)", String.valueOf(wh[0] / DisplayManager.DENSITY), String.valueOf(wh[1] / DisplayManager.DENSITY), videoId, NetworkUtils.isConnected(this));
            TrackLogManager.getInstance().trackVideo(videoId, false);
            view.loadUrl(arg);
            // The timeout starts only after the template's first load.
            TaskRunner.getHandler().postDelayed(hideTask, hideDelayMillis);
        }
    }

    @Override
    public void onPageReceived(WebView view, String title) {
    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onProgress(WebView view, int newProgress) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        if (webView != null) {
            try {
                // The page's video is paused before the WebView itself. Exceptions are logged so
                // the full-screen check below still runs.
                webView.loadUrl("javascript:pauseVideo()");
                webView.onPause();
            } catch (Exception ex) {
                Log.w("VideoActivity", "WebView onPause exception: %s", ex.toString());
            }
            // Leaving the screen also exits full screen.
            if (customView != null) {
                chromeClient.onHideCustomView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        webView.onResume();
        // Sent after webView.onResume so the page can resume playback.
        webView.loadUrl("javascript:resumeVideo()");
        TrackUtil.trackScreen("Video");
    }

    @Override
    public void finish() {
        if (webView != null) {
            webView.loadUrl("javascript:stopVideo()");
        }
        // Removing the timeout here keeps hideTask from firing after the screen is already
        // closing.
        TaskRunner.getHandler().removeCallbacks(hideTask);
        super.finish();
        // Tablets forced landscape, so DisplayManager is told about the configuration change.
        if (NewsUtil.isTablet(this)) {
            DisplayManager.onConfigurationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // stopVideo is sent again in case finish was not the path that ended the screen.
            webView.loadUrl("javascript:stopVideo()");
        }
        if (loadingDialog != null) {
            TaskRunner.dismissDialog((DialogInterface) loadingDialog);
        }
        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
        }
        // playerContainer is only set by setupViews, so the WebView is destroyed only when the
        // views were built. Nulling webView afterwards makes later null checks skip it.
        if (playerContainer != null) {
            playerContainer.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
