/*
 * Plays a news item's video in a small floating window that is driven by ItemTag events. A show
 * event with a matching key makes the parent visible and adds a TextureView. It then either reuses
 * the MediaPlayer held by VideoPlayerManager or fetches the video URL and prepares a new player. A
 * restore event returns the player and posts a StopRequest, and a stop event releases the player.
 * The player, Surface, news and state fields are read by the MediaPlayer listeners and cleared
 * together in resetState. stopPlayback releases the player first, while a hand-off calls
 * resetState alone and leaves the player with VideoPlayerManager.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.lorsania.util.StringUtils;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.VideoPlayerManager;
import io.topstory.news.video.VideoUrlRequestWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Mini-window video player driven by ItemTag posts on the EventBus. It plays either a
 * MediaPlayer handed over through VideoPlayerManager or a new one built from a requested URL. It
 * hides its parent view whenever it stops.
 */
public class SmallVideoPlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener,
        View.OnClickListener, ThemeListener {

    private static final String TAG = "SmallVideoPlayerView";
    /**
     * The item being played. It is null whenever the window is stopped, and its id is what the URL
     * response is matched against.
     */
    BaseNews news;

    ProgressBar loadingBar;
    MediaPlayer mediaPlayer;
    Surface surface = null;
    /**
     * The last buffering percentage from 0 to 100 reported by the player, shown as the progress
     * bar's secondary progress.
     */
    int bufferedPercent = 0;
    /**
     * STOP means idle. Any other value is copied from the show event's owner field and decides
     * whether a fetched URL is still wanted.
     */
    PlayerState state = PlayerState.STOP;
    private ProgressBar progressBar;
    private View hintView;
    private TextureView textureView;
    private ImageView closeButton;
    /**
     * Show and restore events are handled only when their key equals this value, which stays empty
     * until setEventKey is called.
     */
    private String eventKey = "";
    private long startTime = 0l;

    public SmallVideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SmallVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmallVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, AppResources.layout.small_video_player, this);
        loadingBar = (ProgressBar) findViewById(AppResources.id.play_loading);
        progressBar = (ProgressBar) findViewById(AppResources.id.play_progress);
        hintView = findViewById(AppResources.id.play_hint);
        closeButton = (ImageView) findViewById(AppResources.id.small_video_close);
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
        // The theme is applied after the lookups because onThemeChanged uses closeButton,
        // progressBar and hintView.
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, so a repeated attach is guarded
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.small_video_close) {
            stopPlayback();
            EventTracker.reportVideo("mini screen", "close");
        } else if (v == this && !NewsUtil.isTablet(getContext())) {
            if (news instanceof News) {
                pausePlayback();
                // The paused player is handed over so the full-screen or detail screen can
                // continue it. resetState below then drops this view's references without
                // releasing it.
                VideoPlayerManager.setPlayer(mediaPlayer);
                if (DisplayManager.isLandscape(getContext())) {
                    VideoPlayerManager.startFullscreenVideo(getContext(), news.getTitle(), news.getNewsId(), state);
            } else {
                    NewsUtil.startNewsDetail(getContext(), (News) news, NewsOrigin.INVALID.getValue());
                }
                resetState();
            }
            EventTracker.reportVideo("mini screen", "click");
        }
    }

    private void createTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            textureView.setKeepScreenOn(true);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(layoutParams);
            // Index 0 puts the video beneath the views inflated in init, so the loading bar,
            // progress bar and close button draw on top of it.
            addView(textureView, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // The player may not exist yet, in which case attachListeners sets this surface when
            // one is created.
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            Log.d(TAG, "onSurfaceTextureAvailable");
        } catch (Exception e) {
            Log.d(TAG, "onSurfaceTextureAvailable failure", e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Releases the player and hides the window before showing the toast, so it must run on the
     * main thread; the network callbacks post it there.
     */
    final void showErrorAndClose() {
        stopPlayback();
        TaskRunner.showToast(getContext(), getContext().getString(AppResources.string.video_play_failure));
    }

    private void initPlayer() {
        try {
            // A player already held by VideoPlayerManager, such as one handed over by another
            // screen, is reused as it is, and the URL is fetched only when none exists.
            mediaPlayer = VideoPlayerManager.getPlayer();
            if (mediaPlayer != null) {
                attachListeners();
            } else {
                requestVideoUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void attachListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // surface is still null until the TextureView reports it available, and
            // onSurfaceTextureAvailable attaches it at that point.
            mediaPlayer.setSurface(surface);
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            loadingBar.setVisibility(GONE);
            // Ends the loading phase by hiding the spinner shown for a LOADING event and starting
            // playback.
            startPlayback();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The error is shown only while the view is attached to a window. Returning true marks
            // it handled, so the completion listener is not called as well.
            if (getWindowToken() != null) {
                showErrorAndClose();
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferedPercent = percent;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlayback();
        }
    };

    private void requestVideoUrl() {
        startTime = System.currentTimeMillis();
        VideoUrlRequestWrapper.getInstance().requestVideoUrl(news.getNewsId(), new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int id, JSONObject json) {
                if (json == null) {
                    onRequestError(id, "requested video url is null");
                } else {
                    // A null news means the window was stopped while the request was in flight, so
                    // the response is ignored.
                    if (news != null) {
                        // The response must carry the current item's id. A reply for a different
                        // item closes the window with an error.
                        if (json.optLong("wid") == news.getNewsId()) {
                            final String videoUrl = json.optString("url");
                            Log.d(TAG, videoUrl);
                            if (StringUtils.isEmptyString(videoUrl)) {
                                TaskRunner.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorAndClose();
                                    }
                                });
                            } else {
                                TaskRunner.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A stop between the request and the response leaves state
                                        // at STOP, and then no player is created.
                                        if (state != PlayerState.STOP) {
                                            try {
                                                mediaPlayer = new MediaPlayer();
                                                // The new player is registered with the manager at
                                                // once, so a later hand-off or stopPlayback can find
                                                // and clear it.
                                                VideoPlayerManager.setPlayer(mediaPlayer);
                                                attachListeners();
                                                mediaPlayer.setSurface(surface);
                                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                mediaPlayer.setScreenOnWhilePlaying(true);
                                                mediaPlayer.setDataSource(videoUrl);
                                                // Preparation is asynchronous, and preparedListener
                                                // starts playback when it finishes.
                                                mediaPlayer.prepareAsync();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                showErrorAndClose();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            TaskRunner.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorAndClose();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onRequestError(int id, String message) {
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorAndClose();
                    }
                });
                Log.d(TAG, message);
            }
        });
    }

    final void startPlayback() {

        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Starts the progress loop, which repeats once a second.
            updateProgress();
    }
    }

    private void pausePlayback() {

        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    final void updateProgress() {
        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                // Position over duration in percent, rounded half up. For example, 30000 ms of
                // 120000 ms gives 0.25 * 100 + 0.5 = 25.5, which truncates to 25. The division is
                // done in double, so a zero duration raises no ArithmeticException.
                int progress = (int) (1.0 * mediaPlayer.getCurrentPosition() / duration * 100 + 0.5);

                progressBar.setProgress(progress);

                progressBar.setSecondaryProgress(bufferedPercent);
            } catch (Exception e) {
                Log.d(TAG, "update video progress failure", e);
            }
            // The loop reposts itself every second while mediaPlayer is non-null. Once resetState
            // clears the player, the next run ends the loop.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
        }, 1000);
    }
    }

    final void stopPlayback() {
        // The manager is cleared first so it keeps no reference to the player that is released
        // next.
        VideoPlayerManager.clearPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        resetState();
    }

    private void resetState() {
        // Drops references without releasing the player. That is why hand-off paths call this
        // directly, while stopPlayback releases the player before calling it.
        news = null;
        mediaPlayer = null;
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        loadingBar.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        // After state returns to STOP, the parent container is hidden, which takes down the whole
        // mini window.
        state = PlayerState.STOP;
        ((View) getParent()).setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        closeButton.setImageResource(NightModeUtils.mapResourceId(AppResources.drawable.small_video_close_drawable));
        progressBar.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.video_progress_color));
        // The hint overlay is visible only in night mode.
        if (NightModeUtils.isNightMode()) {
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmallVideoEventReceive(ItemTag event) {
        switch (event.index) {
            case 1: // show the small window and play
                // An event whose key does not match is ignored.
                if (eventKey.equals(event.key)) {
                    ((View) getParent()).setVisibility(VISIBLE);
                    news = event.news;
                    createTextureView();
                    // initPlayer runs before state is set. A fetched URL is handled later on the
                    // main thread, and by then state already holds event.owner.
                    initPlayer();
                    state = event.owner;
                    // A LOADING owner waits for preparedListener to start playback. Any other
                    // owner state starts the reused player at once.
                    if (state == PlayerState.LOADING) {
                        loadingBar.setVisibility(VISIBLE);
                    } else {
                        progressBar.setVisibility(VISIBLE);
                        startPlayback();
                    }
                    EventTracker.reportVideo("mini screen", "show");
                }
                break;
            case 2: // hand the player back and restore the original window
                if (eventKey.equals(event.key)) {
                    if (state != PlayerState.STOP) {
                        // The id is read here because resetState below clears news.
                        long resumeId = news.getNewsId();
                        // The player is paused and returned to the manager rather than released.
                        // The StopRequest tells the restored window which item to resume.
                        VideoPlayerManager.setPlayer(mediaPlayer);
                        pausePlayback();
                        EventBus.getDefault().post(new StopRequest(StopReason.SMALL_WINDOW_RESTORE, resumeId));
                        resetState();
                    }
                }
                break;
            case 3: // stop playing
                // Stop events ignore the key, so any instance that is currently playing stops.
                if (state != PlayerState.STOP) {
                    stopPlayback();
                }
                break;
            default:
                break;
        }
    }

    public void setEventKey(String key) {
        eventKey = key;
    }
}
