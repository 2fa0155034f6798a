/*
 * Plays one video full screen, continuing the shared player held by VideoPlayerManager when there
 * is one. onCreate reads the title, feed id and requested play state from the intent and loads the
 * item from the disk cache. It then pauses, plays or replays to match. onPause remembers the
 * player state. onDestroy either posts a PlayStateEvent carrying that state or releases the view's
 * player.
 */
package io.topstory.news;

import android.os.Bundle;
import android.view.WindowManager;

import io.topstory.news.data.NewsItem;
import io.topstory.news.util.VideoPlayerManager;
import io.topstory.news.view.CardLifecycle;
import io.topstory.news.view.PlayStateEvent;
import io.topstory.news.view.PlayerState;
import io.topstory.news.view.VideoPlayerView;
import io.topstory.now.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenVideoActivity extends BaseActionBarActivity implements
        CardLifecycle {
    private VideoPlayerView videoPlayer;
    private NewsItem videoInfo;
    private PlayerState pausedState;

    /**
     * -1 means no feed id was passed; it is also the default of the fid extra and is sent as is in
     * the event.
     */
    private long feedId = -1;

    public FullscreenVideoActivity() {
        videoInfo = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fullscreen_video_activity);
        String title = getIntent().getStringExtra("news_title");
        feedId = getIntent().getLongExtra("fid", -1);
        // Null when the extra is missing; then no state branch below matches.
        PlayerState playState = (PlayerState) getIntent().getSerializableExtra("play_state");
        // Without a feed id, or when the cached JSON fails to parse, videoInfo stays null, which
        // later also decides onDestroy and onHide.
        if (feedId != -1) {
            JSONObject json = NewsDiskCache.loadJson(feedId);
            try {
                videoInfo = NewsItem.parse(json);
            } catch (JSONException e) {
                videoInfo = null;
            }
        }
        videoPlayer = (VideoPlayerView) findViewById(R.id.video_player);

        videoPlayer.bindVideo(videoInfo, title, false);
        videoPlayer.setActionCallback(this);
        videoPlayer.setTouchListener();
        videoPlayer.setTag("tab_video_fullscreen");
        videoPlayer.setMediaPlayer(VideoPlayerManager.getPlayer());
        videoPlayer.switchToFullScreenStyle();
        // With a shared player, PAUSE pauses, PLAY plays, FINISH rewinds and then plays, and any
        // other state leaves it untouched. Without one, togglePlayPause is called instead.
        if (VideoPlayerManager.getPlayer() != null) {
            if (playState == PlayerState.PAUSE) {
                videoPlayer.pausePlayer();
            } else if (playState == PlayerState.PLAY) {
                videoPlayer.play();
            } else if (playState == PlayerState.FINISH) {
                videoPlayer.replay();
                videoPlayer.play();
            }
        } else {
            videoPlayer.togglePlayPause();
        }
    }

    /**
     * Always reports unlocked.
     */
    public boolean isPlayerLocked() {
        return false;
    }

    @Override
    public void onShow() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept for the PlayStateEvent in onDestroy; a finished video is not paused again.
        pausedState = videoPlayer.getState();
        if (videoPlayer.getState() != PlayerState.FINISH) {
            videoPlayer.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback state is handed on when there is no parsed item or a shared player exists;
        // otherwise the view releases its player.
        if (videoInfo == null || VideoPlayerManager.getPlayer() != null) {
            VideoPlayerManager.pausePlayer();
            // State code sent in the event: PAUSE gives 0, FINISH gives 1, anything else -1.
            int state = -1;
            PlayerState playerState = videoPlayer.getState();
            if (playerState == PlayerState.PAUSE) {
                state = 0;
            } else if (playerState == PlayerState.FINISH) {
                state = 1;
            }
            boolean isInNewsTab = getIntent().getBooleanExtra("isInNewsTab", false);
            EventBus.getDefault().unregister(videoPlayer);
            EventBus.getDefault().post(new PlayStateEvent(feedId, state, pausedState, isInNewsTab));
        } else {
            videoPlayer.release();
        }
    }

    @Override
    public void onHide() {
        // Closes the screen only when no parsed item was loaded.
        if (videoInfo == null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
