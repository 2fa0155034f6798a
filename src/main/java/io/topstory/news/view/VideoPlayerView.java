/*
 * Plays one news video inside a card or article: binding sets the id, title, duration text and
 * cover, and the first tap asks other players over EventBus to stop, fetches the playback URL for
 * the id (after a mobile-data prompt when needed) and builds a MediaPlayer that starts once
 * prepared. The field state drives the visible widgets through setState. Most stop paths either
 * release the player or hand it to VideoPlayerManager, so a fullscreen view can go on with the
 * same instance. EventBus events let other views stop, pause or restore this one and report
 * fullscreen play state back. The static playerRegistry and wifiPlayConfirmed are shared by every
 * instance.
 */
package io.topstory.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.ObserverSet;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsImageListener;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.NewsContentVideo;
import io.topstory.news.data.NewsImage;
import io.topstory.news.data.NewsItem;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.ui.PromptDialog;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.VideoPlayerManager;
import io.topstory.news.video.VideoUrlRequestWrapper;
import io.topstory.now.R;

import java.util.List;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放控件。
 */
public class VideoPlayerView extends RelativeLayout
        implements TextureView.SurfaceTextureListener, View.OnClickListener,
        CardActionListener, ThemeListener {
    private static final String TAG = "VideoPlayerView";
    /**
     * Width and height of the 16:9 frame used by the two static layout helpers at the end of the
     * class.
     */
    private static final int FIXED_RATIO_WIDTH = 16;
    private static final int FIXED_RATIO_HEIGHT = 9;

    private RelativeLayout videoContainer;

    private ImageView coverImage;

    VideoPlayerControllerView controller;

    /**
     * 视频时长文字。
     */
    private TextView titleText;

    private ImageView playButton;

    private ImageView fullscreenToggle;

    private TextView subtitleText;

    private LinearLayout bottomBar;

    TextView wifiHintText;

    /**
     * 视频的加载 Loading
     */
    private ProgressBar loadingProgress;

    PromptDialog noWifiDialog;

    /**
     * Current phase of this view. Read this field or getState, but change it only through
     * setState, because setState is what updates the widgets and the registry for each phase.
     */
    public PlayerState state = PlayerState.STOP;

    /**
     * 保存播放的进度。
     */
    private int savedPosition = -1;

    /**
     * 音视频播放的 Surface。
     */
    private Surface surface = null;

    /**
     * Receives onShow when playback moves to fullscreen and onHide otherwise. Null is allowed and
     * means no callback is made.
     */
    private CardLifecycle actionCallback;

    private TextureView textureView;

    private Handler handler = TaskRunner.getMainHandler();

    /**
     * Null until a URL request succeeds or a player is handed in with setMediaPlayer. Most methods
     * check it for null first, because release, showPlayError and clearPlayer can clear it at any
     * time.
     */
    MediaPlayer mediaPlayer;

    /**
     * 视频 ID。
     */
    long videoId;

    /**
     * 视频播放地址。
     */
    String videoUrl = "";

    /**
     * 视频标题。
     */
    private String videoTitle;

    /**
     * 视频缓冲百分比。
     */
    int bufferedPercent = 0;

    // 视频是否在列表中。在内容里的视频为 false，统计时据此区分 in_list 与 in_detail。
    private boolean isListMode = false;
    // 视频是否在推荐列表中。如果是则设置为 true。
    private boolean inRecommendation = false;

    /**
     * wifiPlayConfirmed 是用户是否确认直接用流量播放
     */
    public static boolean wifiPlayConfirmed = false;

    /**
     * Shared by every instance and keyed by videoId. ensurePlayer adds the id of a list video when
     * it starts fetching. A STOP state, or a timer 200 ms after a tap, removes it again. While it
     * is not empty, taps on stopped list videos are ignored.
     */
    static ObserverSet<PlayerState> playerRegistry = new ObserverSet<>(0);

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so all child views exist before any other method runs.
        initViews(context);
    }

    /**
     * Looks up all child views from the inflated layout, routes their clicks to onClick, and
     * applies the current theme. onThemeChanged needs every field it touches, so it must stay
     * last.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.im_video_player, this);
        videoContainer = (RelativeLayout) findViewById(R.id.video_layout);
        titleText = (TextView) findViewById(R.id.time_bar);
        wifiHintText = (TextView) findViewById(R.id.hint_text);
        fullscreenTouchArea = findViewById(R.id.fullscreen_touch_area);
        coverImage = (ImageView) findViewById(R.id.video_cover_image);
        playButton = (ImageView) findViewById(R.id.play_icon);
        controller = (VideoPlayerControllerView) findViewById(R.id.player_controller);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_bar);
        fullscreenToggle = (ImageView) findViewById(R.id.fullscreen_btn);
        subtitleText = (TextView) findViewById(R.id.subtitle_time_bar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        progressLayout = (LinearLayout) findViewById(R.id.progress_controls_layout);
        controlsLayout = (LinearLayout) findViewById(R.id.controls_layout);
        bufferProgress = (ProgressBar) findViewById(R.id.buffer_progress);
        fullscreenProgress = (ProgressBar) findViewById(R.id.play_progress);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        thumbnailIcon = (ImageView) findViewById(R.id.thumbnail_icon);
        shadowView = findViewById(R.id.shader);
        fullscreenIcon = (ImageView) findViewById(R.id.toggle_fullscreen);
        speedText = (TextView) findViewById(R.id.picture_speed);
        durationText = (TextView) findViewById(R.id.picture_time_bar);
        loadingBar = (ProgressBar) findViewById(R.id.not_wifi_bar);
        gestureGuide = findViewById(R.id.video_gesture_guide);
        playButton.setOnClickListener(this);
        controller.setControlListener(this);
        controller.setOnClickListener(this);
        fullscreenToggle.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        fullscreenTouchArea.setOnClickListener(this);
        gestureGuide.setOnClickListener(this);
        setOnClickListener(this);
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber is registered twice, so a view attached again
        // only registers when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops a view that is off screen from reacting to stop, restore
        // or fullscreen events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 绑定新闻中的视频内容
     */
    public void bindNews(BaseNews news, boolean isListMode) {
        // Keeps the news item so handlePlaybackError can send it along with its ItemTag event.
        this.news = news;
        bindVideo(news.getVideo(), news.getTitle(), isListMode);
    }

    private BaseNews news;

    public void bindVideo(NewsItem video, String title, boolean listMode) {
        // Binds the data without starting playback. The title and the duration text are changed
        // only when the new values are not empty, so empty data keeps the text already shown.
        isListMode = listMode;

        if (!StringUtils.isEmptyString(title)) {
            subtitleText.setText(videoTitle = title);
        }

        ensureTextureView();

        if (video != null) {
            List<NewsContentVideo> list = video.getVideos();
            if (list != null && list.size() > 0) {
                String timeLength = video.getVideos().get(0).getTimeLength();
                //只有当时长不为空时才显示
                if (!TextUtils.isEmpty(timeLength)) {
                    titleText.setText(NewsUtil.formatDuration(NewsUtil.toLong(timeLength)));
                }
                // The id is updated only when the item has at least one video. When the list is
                // empty, videoUrl is cleared but the previous videoId stays.
                videoId = video.getNewsId();
            } else {
                videoUrl = "";
            }

            // Falls back to an empty URL when there is no image, and leaves the fallback to
            // NewsUtil.loadImageWithFallback.
            String imageUrl = "";
            List<NewsImage> imgList = video.getImages();
            if (null != imgList && imgList.size() > 0) {
                imageUrl = imgList.get(0).getImageUrl();
            }

            // 封面居中显示，不缩放
            coverImage.setScaleType(ImageView.ScaleType.CENTER);
            NewsUtil.loadImageWithFallback(coverImage, imageUrl, new NewsImageListener());

        }
    }

    /**
     * Creates the TextureView lazily. Release paths remove it and set it to null, and play calls
     * this method again to put it back.
     */
    private void ensureTextureView() {
        // 此处使用加锁的方式进行创建。
        synchronized (this) {
            if (textureView == null) {
                textureView = new TextureView(getContext());
                textureView.setOnClickListener(this);
                textureView.setKeepScreenOn(true);
                // This view listens for the texture's callbacks, so onSurfaceTextureAvailable can
                // build the Surface and attach it to the player.
                textureView.setSurfaceTextureListener(this);
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                textureView.setLayoutParams(layoutParams);
                // Index 0 puts the texture under the cover, play icon and controller, which are
                // drawn after it in the same container.
                videoContainer.addView(textureView, 0);
                Log.d(TAG, "create TextureView," + videoTitle + ":" + toString());
            }
        }
    }

    /**
     * Adopts a player created elsewhere, such as the one cached by VideoPlayerManager, and points
     * its callbacks back at this view. A null player is stored but gets no listeners.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (this.mediaPlayer != null) {
            bindPlayerListeners();
        }
    }

    /**
     * Stores the position first so resume can seek back to it, then pauses and moves to PAUSE.
     * Player errors are logged, not thrown.
     */
    public void pause() {
        if (mediaPlayer != null) {
            try {
                savedPosition = mediaPlayer.getCurrentPosition();
                Log.d(TAG, "Pause curr:" + savedPosition + ", total:" + mediaPlayer.getDuration());
                pausePlayer();
            } catch (Exception e) {
                Log.d(TAG, "VideoPlayerView onPause failure", e);
            }
        }
    }

    public void resume() {
        // Does nothing unless pause saved a position. This method only seeks and refreshes the
        // progress; it does not start playback, so the state stays as it was.
        if (mediaPlayer != null && savedPosition != -1) {
            try {
                Log.d(TAG, "Resume curr:" + mediaPlayer.getCurrentPosition());
                mediaPlayer.seekTo(savedPosition);
                updateProgress();
                savedPosition = -1;
            } catch (Exception e) {
                Log.d(TAG, "VideoPlayerView onResume failure", e);
            }
        }
    }

    /**
     * 释放 player，并重置状态、Surface 和 TextureView
     */
    public void release() {
        // Clears the manager's player before releasing this view's own player.
        VideoPlayerManager.clearPlayer();
        if (mediaPlayer != null) {
            synchronized (mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }
        resetPlayer();
    }

    /**
     * Shared cleanup for release and handlePlaybackError. It drops this view's player reference
     * without releasing the player, so the caller decides whether the player is released or handed
     * on.
     */
    private void resetPlayer() {
        // Cancels a video url request still pending for this video.
        VideoUrlRequestWrapper.getInstance().prefetchVideoUrl(videoId);
        // Setting STOP first resets the UI to cover and play icon and, in list mode, removes this
        // id from playerRegistry.
        setState(PlayerState.STOP);
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (textureView != null) {
            videoContainer.removeView(textureView);
            textureView = null;
            Log.d(TAG, "Texture destroy," + videoTitle + ":" + toString());
        }
        // Clearing the start time keeps a later load-time report from measuring from this attempt.
        prepareStartTime = 0;
        mediaPlayer = null;
    }

    /**
     * Every state change goes through here. Each case only shows or hides widgets, so the same
     * state can be set again without harm.
     */
    public void setState(PlayerState state) {
        this.state = state;
        switch (state) {
            case STOP:
                controller.reset();
                hideLoading();
                hideController();
                showPlayIcon();
                showCover();
                showTitle();
                hideBottomBar();
                // Only list videos are ever put into playerRegistry, so only they remove
                // themselves here.
                if (isListMode) {
                    playerRegistry.remove(videoId);
                }
                break;
            case LOADING:
                hidePlayIcon();
                hideCover();
                hideTitle();
                showLoading();
                break;
            case PLAY:
                hideCover();
                hideLoading();
                hideTitle();
                hidePlayIcon();
                showController();
                // Starts the one-second progress loop, which keeps running while the state stays
                // PLAY.
                updateProgress();
                controller.hideControls();
                break;
            case PAUSE:
                showPlayIcon();
                controller.showControls();
                showBottomBar();
                break;
            case FINISH:
                showCover();
                showController();
                updateProgress();
                controller.showControls();
                // Finished playback has nothing to resume, so a later resume call will not seek
                // back into the finished clip.
                savedPosition = -1;
                break;
        }
    }

    /**
     * 暂停播放并移除 Surface 和 TextureView，player 交给 VideoPlayerManager 保存
     */
    public void destroyPlayer() {
        // Unlike release, the player is paused and passed to VideoPlayerManager instead of being
        // released. clearPlayer then drops only this view's reference.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (textureView != null) {
            videoContainer.removeView(textureView);
            textureView = null;
            Log.d(TAG, "Texture destroy," + videoTitle + ":" + toString());
        }
        VideoPlayerManager.setPlayer(mediaPlayer);
        // Set STOP before clearPlayer. setState does not touch the player, but the UI has to go
        // back to cover and play icon.
        setState(PlayerState.STOP);
        clearPlayer();
        savedPosition = -1;
    }

    /**
     * Hands the player to VideoPlayerManager and pauses it, but keeps this view's reference.
     * attachView uses this before it opens fullscreen.
     */
    public void detachPlayer() {
        VideoPlayerManager.setPlayer(mediaPlayer);
        pausePlayer();
    }

    public void clearPlayer() {
        mediaPlayer = null;
    }

    private ImageView thumbnailIcon;
    View shadowView;
    ImageView fullscreenIcon;
    TextView speedText;
    TextView durationText;
    ProgressBar fullscreenProgress;
    LinearLayout progressLayout;
    LinearLayout controlsLayout;
    private ImageView loadingIcon;
    ProgressBar loadingBar;
    ProgressBar bufferProgress;
    View gestureGuide;

    /**
     * 处理播放点击事件，进行局部播放点击
     */
    @Override
    public void onClick(View view) {
        // The TextureView has no id, so it is matched by reference before the id checks.
        final int id = view.getId();
        if (view == textureView) {
            controller.toggleControls();
        } else if (id == R.id.fullscreen_touch_area) {
            // The full-screen touch area only starts playback from a stopped or finished state. In
            // other states the tap does nothing here.
            if (state == PlayerState.STOP || state == PlayerState.FINISH) {
                handleClickToggle();
            }
        } else if (id == R.id.play_icon) {
            handleClickToggle();
        } else if (id == R.id.video_cover_image) {
            handleClickToggle();
        } else if (id == R.id.fullscreen_btn) {
            // When this view is the fullscreen one, the button leaves fullscreen through the
            // activity's back handling. Otherwise attachView with false only makes the onHide
            // callback.
            if (isFullScreen()) {
                ((Activity) getContext()).onBackPressed();
            } else {
                attachView(view, false);
            }
        } else if (id == R.id.video_gesture_guide) {
            gestureGuide.setVisibility(View.GONE);
        }
    }

    private View fullscreenTouchArea;

    /**
     * Locks on the Context, so taps handled by views that share an activity run one at a time.
     */
    private void handleClickToggle() {
        synchronized (getContext()) {
            // Example: after a tap on list video A on mobile data with no consent yet, A is still
            // STOP while the dialog is open, and A's id is in playerRegistry for 200 ms. A tap on
            // any stopped list video in that window returns here.
            if (isListMode &&
                    state == PlayerState.STOP &&
                    playerRegistry.size() > 0) {
                return;
            }
            // A finished clip is rewound to the start first. togglePlayPause then sees FINISH and
            // calls play.
            if (state == PlayerState.FINISH) {
                replay();
            }
            togglePlayPause();

            if (isListMode) {
                // Clears the guard entry that ensurePlayer added, so stopped list videos take taps
                // again after 200 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerRegistry.remove(videoId);
                    }
                }, 200L);
            }
        }
    }

    /**
     * Seeks to 0 and hides the controls but does not start playback or change state. Callers
     * follow it with play.
     */
    public void replay() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            updateProgress();
            controller.hideControls();
        }
    }

    /**
     * Return true if current view is fullscreen mode.
     */
    final boolean isFullScreen() {
        // Fullscreen is marked only by a view tag whose string form is "tab_video_fullscreen".
        Object tag = getTag();
        return tag != null && "tab_video_fullscreen".equals(tag.toString());
    }

    public void togglePlayPause() {
        // When there is no player yet, ensurePlayer starts the load and this call ends. Playback
        // then begins later from the prepared callback.
        if (!ensurePlayer()) {
            return;
        }

        // Any other state that has a player, including STOP and LOADING, is treated as playing and
        // paused.
        if (state == PlayerState.PAUSE || state == PlayerState.FINISH) {
            play();
        } else {
            pausePlayer();
        }
    }

    /**
     * player 已存在时返回 true；否则通知其他视频停止，发起视频地址请求（非 WiFi 时先提示）并返回 false
     */
    public boolean ensurePlayer() {
        // Returns true only when a player already exists. Every path that starts a load returns
        // false, because the player does not exist until the URL request comes back.
        if (mediaPlayer != null) {
            return true;
        } else {
            if (isListMode) {
                // Marks this list video as loading for the tap guard in handleClickToggle and
                // counts the start as a list or recommendation play.
                playerRegistry.put(videoId, state);
                if (inRecommendation) {
                    EventTracker.reportVideo("play", "in_recommendation");
                } else {
                    EventTracker.reportVideo("play", "in_list");
                }
            }

            // STOP_OTHERS carries this id, so every other subscribed player that is not stopped
            // releases itself, and this one ignores the event.
            EventBus.getDefault().post(new StopRequest(StopReason.STOP_OTHERS, videoId));
            EventBus.getDefault().post(new PlayerViewHolder(VideoPlayerView.this));
            EventBus.getDefault().post(new ItemTag(3));

            if (NetworkUtils.isWifiConnected(getContext())) {
                requestVideoUrl();
            } else {
                // On mobile data, a previous consent shows a two-second hint and loads at once.
                // Without consent the dialog asks first, and the state stays STOP until the user
                // answers.
                if (wifiPlayConfirmed) {
                    showNoWifiHint();
                    requestVideoUrl();
                } else {
                    showNoWifiDialog(videoUrl);
                }
            }
        }
        return false;
    }

    /**
     * 进入加载状态，记录开始时间，然后请求视频播放地址
     */
    final void requestVideoUrl() {
        // LOADING hides the cover and icon and shows the spinner while the request runs.
        setState(PlayerState.LOADING);
        prepareStartTime = System.currentTimeMillis();
        VideoUrlRequestWrapper.getInstance().requestVideoUrl(videoId, new SimpleJsonCallback() {
            @Override
            public void onRequestError(int errorCode, String message) {
                // The callback switches to the UI thread before touching any view, because
                // showPlayError changes widget visibility.
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlayError();
                    }
                });
                Log.d(TAG, message);
            }

            // 比较返回的 wid 与当前视频 id，如果不相同，则报错并放弃
            @Override
            public void onJsonSuccess(int pos, JSONObject result) {
                if (result == null) {
                    onRequestError(pos, "requested video url is null");
                    return;
                }
                // A response whose wid is not the current videoId is rejected with an error. This
                // also covers a view that was rebound to another video while the request was in
                // flight.
                if (result.optLong("wid") != videoId) {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPlayError();
                        }
                    });
                    return;
                }
                videoUrl = result.optString("url");
                Log.d(TAG, videoUrl);
                // An empty URL is an error only when the view is not fullscreen. In fullscreen the
                // empty URL is passed on to prepareMediaPlayer.
                if (StringUtils.isEmptyString(videoUrl) && !isFullScreen()) {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPlayError();
                        }
                    });
                } else {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 已停止时不再准备播放
                            if (state == PlayerState.STOP) {
                                return;
                            }
                            prepareMediaPlayer(videoUrl);
                        }
                    });
                }
            }
        });
    }

    /**
     * 创建 MediaPlayer 并异步准备播放
     *
     * @param videoUrl 视频播放地址
     */
    final void prepareMediaPlayer(String videoUrl) {
        // Builds a new player and prepares it asynchronously. Playback starts later in
        // preparedListener. Any exception while setting up the source goes to showPlayError, which
        // releases the player and returns to STOP.
        try {
            mediaPlayer = new MediaPlayer();
            if (mediaPlayer != null) {
                bindPlayerListeners();
                // The surface may still be null when the texture is not ready yet.
                // onSurfaceTextureAvailable attaches it later.
                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPlayError();
        }
    }

    /**
     * Routes all five player callbacks to this view. It is called again whenever a player is
     * adopted, or comes back from fullscreen, so that the callbacks return here.
     */
    private void bindPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        }
    }

    /**
     * 确保 TextureView 存在后，稍作延迟开始播放
     */
    public void play() {
        // Needs an existing player. The TextureView is recreated first, in case a release path
        // removed it.
        if (mediaPlayer == null) {
            return;
        }

        ensureTextureView();
        setState(PlayerState.PLAY);
        // Starts the player 100 ms later and checks again for null, because a release within that
        // delay sets mediaPlayer to null.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.start();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
        }, 100L);
    }

    /**
     * 暂停播放，并更改当前播放器的状态
     */
    public void pausePlayer() {
        // The state changes to PAUSE only if the pause call did not throw. If it threw, the error
        // is logged and the state is left as it was.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                setState(PlayerState.PAUSE);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Set in requestVideoUrl and read in onPrepared. Example: a request at 10,000 ms prepared at
     * 12,500 ms reports a loading time of 2,500 ms.
     */
    long prepareStartTime = 0;

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The load time is measured from requestVideoUrl to here, and then the start time is
            // cleared.
            long duration = System.currentTimeMillis() - prepareStartTime;
            EventTracker.reportLoadingTime(duration);
            prepareStartTime = 0;

            play();
            // The gesture guide is offered only when isControllerVisible, which reads
            // controller.isPlaying(), returns true.
            if (isControllerVisible()) {
                showGestureGuide();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
            // A view without a window token is detached, so no toast or state change is made for
            // it. Returning true marks the error as handled, so MediaPlayer does not go on to call
            // the completion listener.
            if (VideoPlayerView.this.getWindowToken() != null) {
                showPlayError();
                VideoPlayerManager.clearPlayer();
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            bufferedPercent = i;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onPlaybackFinished();
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            hideLoading();
        }
    };

    /**
     * Pauses the player and seeks to its duration, so the progress bar ends full. Then it moves to
     * FINISH, which shows the cover and controls.
     */
    final void onPlaybackFinished() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            setState(PlayerState.FINISH);
            // Calls attachView with false. That leaves fullscreen when this view is the fullscreen
            // one, and otherwise makes the onHide callback.
            if (isControllerVisible()) {
                attachView(fullscreenToggle, false);
            }
        }
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    /**
     * 更新播放进度，播放中每秒刷新一次
     */
    final void updateProgress() {
        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                int position = mediaPlayer.getCurrentPosition();
                controller.setDuration(duration);
                controller.updatePosition(position);
                controller.updateBuffer(bufferedPercent);
            } catch (Exception e) {
                Log.d(TAG, "update play progress error", e);
            }
            if (state == PlayerState.PLAY) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * 进度对外的接口 1，进度条拖动。
     */
    @Override
    public void setPosition(int position) {
        // Called by the controller when the seek bar is dragged. It seeks and refreshes the
        // progress right away instead of waiting for the next tick.
        mediaPlayer.seekTo(position);
        updateProgress();
    }

    /**
     * 进度对外的接口 2，全屏小屏幕的切换
     */
    @Override
    public void attachView(View view, boolean isFullScreen) {
        // There are three cases: a fullscreen view goes back; a request for fullscreen hands the
        // playing player on and opens the fullscreen screen; any other call only makes the onHide
        // callback.
        if (isFullScreen()) {
            ((Activity) getContext()).onBackPressed();
        } else if (isFullScreen) {
            controller.setPlaying(false);
            // The state is copied before detachPlayer, because detachPlayer moves to PAUSE. The
            // fullscreen screen gets the state from before that, so it can keep playing.
            PlayerState playerState = state;
            detachPlayer();
            VideoPlayerManager.startFullscreenVideoInNewsTab(getContext(), videoTitle, videoId, playerState, isListMode);
            if (actionCallback != null) {
                actionCallback.onShow();
            }
            if (isListMode) {
                if (inRecommendation) {
                    EventTracker.reportVideo("full_screen", "in_recommendation");
                } else {
                    EventTracker.reportVideo("full_screen", "in_list");
                }
            } else {
                EventTracker.reportVideo("full_screen", "in_detail");
            }
        } else if (actionCallback != null) {
            actionCallback.onHide();
        }
    }

    /**
     * 进度对外的接口 3，刷新控制条和封面
     */
    @Override
    public void refresh() {
        // Called by the controller to hide the play icon while playing, and the bottom bar while
        // isControllerVisible is true.
        if (state == PlayerState.PLAY) {
            hidePlayIcon();
        }
        if (isControllerVisible()) {
            hideBottomBar();
        }
    }

    /**
     * 进度对外的接口 4，显示控制条和重置播放按钮
     */
    @Override
    public void reset() {
        // Called by the controller. The play icon stays hidden only when isControllerVisible is
        // true and the shader view is shown; in every other case it is shown.
        if (isControllerVisible()) {
            showBottomBar();
        }
        if (isControllerVisible() && shadowView.isShown()) {
            hidePlayIcon();
        } else {
            showPlayIcon();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        try {
            // Wraps the new texture in a Surface. A player that exists already is attached at
            // once; a later player gets it in prepareMediaPlayer.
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
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Returning false leaves releasing the SurfaceTexture to the app, as the TextureView
        // contract requires. This view releases only its own Surface, in resetPlayer and
        // destroyPlayer.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 视频播放错误处理
     */
    final void showPlayError() {
        // Any player is released first, so the next tap starts a fresh load. Then the failure is
        // reported, the error text is toasted, and the view returns to STOP.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventTracker.reportVideo("play", "failed");
        String errorMsg = getContext().getString(R.string.playError);
        Log.e("mErrorListener", errorMsg);
        TaskRunner.showToast(getContext(), errorMsg);
        setState(PlayerState.STOP);
    }

    /**
     * 根据当前主题刷新文字颜色和图标
     */
    @Override
    public void onThemeChanged() {
        // Every themed color and drawable is read again through NightModeUtils, and updatePlayIcon
        // maps the play icon for the current state.
        titleText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.video_duration_text));
        wifiHintText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.black_50_color));
        fullscreenToggle.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_fullscreen));
        subtitleText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.white));
        bufferProgress.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.im_unread_num_bg));
        fullscreenProgress.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.im_unread_num_bg));
        thumbnailIcon.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_controller_thunbnail));
        loadingIcon.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_controller_loading));
        loadingBar.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.im_wrong_network_bg));
        speedText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.btn_size));
        durationText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.white));
        updatePlayIcon();
        // 夜间模式下显示全屏点击区域
        if (NightModeUtils.isNightMode()) {
            fullscreenTouchArea.setVisibility(VISIBLE);
        } else {
            fullscreenTouchArea.setVisibility(GONE);
        }
        invalidate();
    }

    /**
     * 切换到全屏模式的样式模式
     */
    public void switchToFullScreenStyle() {
        // Applies the fullscreen look: controller shown, play icon and duration text hidden. The
        // gesture guide is offered only when VideoPlayerManager has a player.
        showController();
        controller.updatePlayState(true);
        fullscreenToggle.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_fullscreen));
        subtitleText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.white));
        hidePlayIcon();
        hideTitle();
        if (VideoPlayerManager.getPlayer() != null) {
            showGestureGuide();
        }
    }

    /**
     * Visibility here comes from controller.isPlaying(), not from the controller view's own
     * visibility. Many show and hide decisions in this class use this value.
     */
    public boolean isControllerVisible() {
        return controller.isPlaying();
    }

    public void setActionCallback(CardLifecycle callback) {
        actionCallback = callback;
    }

    public void setTouchListener() {
        if (textureView != null) {
            // A new gesture listener is set only when the TextureView exists. After a release
            // recreates the texture, this must be called again.
            textureView.setOnTouchListener(new VideoGestureListener(this));
        }
    }

    /**
     * 非 WiFi 网络且用户没有确认播放时的操作弹窗
     */
    private void showNoWifiDialog(final String url) {
        // The dialog is created once and reused. Its button listener is replaced on each show and
        // cleared after a button is pressed.
        if (noWifiDialog == null) {
            noWifiDialog = new PromptDialog(getContext());
        }
        noWifiDialog.setButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskRunner.dismissDialog(noWifiDialog);
                int id = v.getId();
                if (R.id.btn_positive == id) {
                    requestVideoUrl();
                    // Consent is stored in the static field, so later plays on mobile data by any
                    // instance skip the dialog and show only the short hint.
                    wifiPlayConfirmed = true;
                    EventTracker.reportVideo("no_wifi_notice", "ok");
                } else if (R.id.btn_negative == id) {
                    wifiPlayConfirmed = false;
                    EventTracker.reportVideo("no_wifi_notice", "cancel");
                    // A cancel releases the player and resets the view to STOP. The registry entry
                    // added in ensurePlayer is cleared by the same STOP state.
                    release();
                }
                noWifiDialog.setButtonListener(null);
            }
        });
        noWifiDialog.show();
        EventTracker.reportVideo("no_wifi_notice", "show");
    }

    private void showNoWifiHint() {
        // Checks the network again, so the hint is shown only while still off WiFi. It is hidden
        // through the shared main handler after two seconds.
        if (!NetworkUtils.isWifiConnected(getContext())) {
            EventTracker.reportVideo("no_wifi_notice2", "show");
            wifiHintText.setVisibility(VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiHintText.setVisibility(GONE);
                }
            }, 2000L);
        }
    }

    /**
     * 播放中或加载中时交出 player 并发送事件，否则直接释放
     */
    public void handlePlaybackError(final String error) {
        // When playing or loading, the player is handed to VideoPlayerManager instead of released,
        // and its error listener is removed first so its later errors do not reach showPlayError
        // here. The event sent afterwards carries the state from before the reset.
        if (state == PlayerState.PLAY || state == PlayerState.LOADING) {
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(null);
            }
            final PlayerState currState = state;
            if (state == PlayerState.LOADING) {
                // A loading player is not prepared yet, so it is handed over without pausing. A
                // playing one goes through detachPlayer, which hands it over and also pauses it.
                VideoPlayerManager.setPlayer(mediaPlayer);
            } else {
                detachPlayer();
            }
            // resetPlayer drops this view's reference without releasing the player, so the
            // instance handed over above stays usable by the manager.
            resetPlayer();
            EventBus.getDefault().post(new ItemTag(currState, error, 1, news));
        } else {
            release();
        }
    }

    /**
     * Runs on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSignalEventReceived(StopRequest event) {
        switch (event.reason) {
            case STOP_OTHERS:
                // Only players with a different id that are not stopped release themselves. The
                // view that sent the event and idle views ignore it.
                if (event.videoId != videoId &&
                        state != PlayerState.STOP) {
                    release();
                }
                break;
            case STOP:
                EventBus.getDefault().post(new ItemTag(3));
                release();
                // STOP releases this view's player and also the one held by VideoPlayerManager, so
                // no player is left for this video.
                VideoPlayerManager.releasePlayer();
                break;
            case PAUSE:
                pausePlayer();
                break;
            // Only the view that shows the restored video reacts. It reuses the cached player when
            // there is one, or fetches the URL again when there is none.
            case SMALL_WINDOW_RESTORE:
                if (event.videoId != videoId) {
                    break;
                }
                if (VideoPlayerManager.getPlayer() == null) {
                    requestVideoUrl();
                } else {
                    // Change player instance to cache player.
                    setMediaPlayer(VideoPlayerManager.getPlayer());
                    play();
                    // The surface is attached again after play. play may have recreated the
                    // TextureView, and then the new surface is attached in
                    // onSurfaceTextureAvailable.
                    if (mediaPlayer != null && surface != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }
                EventBus.getDefault().post(new PlayerViewHolder(VideoPlayerView.this));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenPlayEventReceived(PlayStateEvent event) {
        // Ignores events for other videos, and for the same video shown in the other mode, such as
        // list against detail.
        if (event.videoId != videoId || isListMode != event.listMode) {
            return;
        }
        controller.updatePlayState(false);
        // Takes the player callbacks back and attaches this view's surface, so playback and its
        // events come back to this card after fullscreen.
        bindPlayerListeners();
        if (surface != null && mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        // Action 1 means playback finished. Action 0 copies the PAUSE or PLAY state from
        // fullscreen; other states and actions only rebind.
        switch (event.action) {
            case 1:
                onPlaybackFinished();
                break;
            case 0:
                if (event.state == PlayerState.PAUSE) {
                    // The progress is refreshed before the pause, so the bar shows the position
                    // reached in fullscreen.
                    updateProgress();
                    pausePlayer();
                } else if (event.state == PlayerState.PLAY) {
                    play();
                }
                break;
        }
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * These show and hide helpers change visibility only between VISIBLE and GONE. A child that is
     * INVISIBLE is left as it is.
     */
    private void hidePlayIcon() {
        if (playButton.getVisibility() == VISIBLE) {
            playButton.setVisibility(GONE);
        }
    }

    private void showPlayIcon() {
        if (playButton.getVisibility() == GONE) {
            playButton.setVisibility(VISIBLE);
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        // Any state uses large icons while isControllerVisible is true, and normal icons
        // otherwise. PLAY shows a pause icon, and every other state shows a play icon.
        int drawable = R.drawable.ic_pause_normal;
        switch (state) {
            case PLAY:
                if (isControllerVisible()) {
                    drawable = NightModeUtils.mapResourceId(R.drawable.ic_pause_large);
                } else {
                    drawable = NightModeUtils.mapResourceId(R.drawable.ic_pause_normal);
                }
                break;
            case PAUSE:
            case FINISH:
            case STOP:
            case LOADING:
                if (isControllerVisible()) {
                    drawable = NightModeUtils.mapResourceId(R.drawable.ic_play_large);
                } else {
                    drawable = NightModeUtils.mapResourceId(R.drawable.ic_play_normal);
                }
                break;
        }

        playButton.setImageResource(drawable);
    }


    private void showLoading() {
        if (loadingProgress.getVisibility() == GONE) {
            loadingProgress.setVisibility(VISIBLE);
        }
    }

    private void hideTitle() {
        if (titleText.getVisibility() == VISIBLE) {
            titleText.setVisibility(GONE);
        }
    }

    private void showTitle() {
        if (titleText.getVisibility() == GONE) {
            titleText.setVisibility(VISIBLE);
        }
    }

    final void hideLoading() {
        if (loadingProgress.getVisibility() == VISIBLE) {
            loadingProgress.setVisibility(GONE);
        }
    }

    private void showCover() {
        if (coverImage.getVisibility() == GONE) {
            coverImage.setVisibility(VISIBLE);
        }
    }

    private void hideCover() {
        if (coverImage.getVisibility() == VISIBLE) {
            coverImage.setVisibility(GONE);
        }
    }

    private void showBottomBar() {
        // The bottom bar is never shown while isControllerVisible is false, even for the PAUSE
        // state.
        if (!isControllerVisible()) {
            return;
        }
        if (bottomBar.getVisibility() == GONE) {
            bottomBar.setVisibility(VISIBLE);
        }
    }

    private void hideBottomBar() {
        if (bottomBar.getVisibility() == VISIBLE) {
            bottomBar.setVisibility(GONE);
        }
    }

    private void hideController() {
        if (controller.getVisibility() == VISIBLE) {
            controller.setVisibility(GONE);
        }
    }

    private void showController() {
        if (controller.getVisibility() == GONE) {
            controller.setVisibility(VISIBLE);
        }
    }

    public void setInRecommendation(boolean inRecommendation) {
        this.inRecommendation = inRecommendation;
    }

    final void showGestureGuide() {
        // Shown at most once: the preference defaults to false, is set to true when the guide
        // first appears, and the guide hides itself after five seconds.
        if (!isControllerVisible()) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean shouldGuide = sp.getBoolean("video_fullscreen_gesture_guide", false);
        if (!shouldGuide) {
            gestureGuide.setVisibility(VISIBLE);
            EditorCommitter.getInstance().commitEditor(sp.edit().putBoolean("video_fullscreen_gesture_guide", true));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestureGuide.setVisibility(GONE);
                }
            }, 5000L);
        }
    }

    // 设置全屏样式。
    public static void setFullWidthLayout(Context context, VideoPlayerView videoPlayerView) {
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
        int newsWidth = NewsUtil.getCachedFullWidth(context);
        // Integer division rounds the width down first. Example: a width of 1080 gives 1080 / 16 =
        // 67, and 67 × 9 = 603, not 607.
        int newsHeight = (newsWidth / FIXED_RATIO_WIDTH) * FIXED_RATIO_HEIGHT;
        videoLayoutParams.width = newsWidth;
        videoLayoutParams.height = newsHeight;
        videoPlayerView.setLayoutParams(videoLayoutParams);
    }

    // 设置默认样式。
    public static void setMarginAdjustedLayout(Context context, VideoPlayerView videoPlayerView) {
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
        // The column width minus both horizontal margins sets the width. Example: a width of 700
        // with margins of 16 each gives 668, then 668 / 16 = 41, and a height of 369.
        int newsWidth = NewsUtil.getCachedColumnWidth(context) - videoLayoutParams.rightMargin - videoLayoutParams.leftMargin;
        int newsHeight = (newsWidth / FIXED_RATIO_WIDTH) * FIXED_RATIO_HEIGHT;
        videoLayoutParams.width = newsWidth;
        videoLayoutParams.height = newsHeight;
        videoPlayerView.setLayoutParams(videoLayoutParams);
    }
}
