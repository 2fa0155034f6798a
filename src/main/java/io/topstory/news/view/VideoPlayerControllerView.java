/*
 * Drives the overlay controls for video playback: a play button, a seek bar with position and
 * duration labels, and a thin progress bar that stands in for the seek bar while the controls are
 * hidden. The player pushes state in through setDuration, updatePosition, updateBuffer and
 * updatePlayState. User actions go out through the CardActionListener given to setControlListener,
 * which must be set before any tap, drag or hide/show animation end, because it is used without a
 * null check. Showing the controls via toggleControls schedules an automatic hide after three
 * seconds.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.AnimationListenerAdapter;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;
import io.topstory.now.R.anim;
import io.topstory.now.R.color;
import io.topstory.now.R.drawable;
import io.topstory.now.R.id;
import io.topstory.now.R.layout;

public class VideoPlayerControllerView extends RelativeLayout implements View.OnClickListener, ThemeListener {
    View controlsView;
    ProgressBar progressBar;
    CardActionListener controlListener;
    /**
     * Whole seconds from the last setDuration call; both the seek math and the percentage in
     * updatePosition are based on it.
     */
    int durationSeconds = 0;

    // Whether the mini progress bar follows playback while the controls are hidden
    boolean miniProgressVisible = true;

    private ImageView playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    /**
     * Local play flag; taps flip it, and updatePlayState and setPlaying overwrite it.
     */
    private boolean playing = false;

    public VideoPlayerControllerView(Context context) {
        this(context, null);
    }

    public VideoPlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        inflate(context, layout.view_video_player_controller, this);

        controlsView = findViewById(R.id.surface_controller);
        playButton = (ImageView) findViewById(id.play);
        positionText = (TextView) findViewById(R.id.position_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        progressBar = (ProgressBar) findViewById(id.progress);
        durationText.setText("00:00");
        positionText.setText("00:00");
        playButton.setOnClickListener(this);

        // On tablets the play button starts hidden and is revealed by the first
        // updatePlayState(true).
        if (NewsUtil.isTablet(getContext())) {
            playButton.setVisibility(GONE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls in updatePosition report fromUser
                // false, so they do not loop back into the listener.
                if (fromUser) {
                    if (miniProgressVisible) {
                        progressBar.setProgress(progress);
                    }

                    // Progress is a percentage, and the int product is divided by 100 before
                    // scaling to milliseconds, so the target snaps down to a whole second: 90 s at
                    // 33% gives 2970 / 100 = 29, then 29000 ms.
                    int position = (int) (durationSeconds * progress / 100 * 1000L);
                    controlListener.setPosition(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Applied last, once every child view has been looked up.
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id.play) {
            // Flips the local flag and passes the tapped view with the new state to the listener.
            playing = !playing;
            controlListener.attachView(v, playing);
        }
    }

    public void setControlListener(CardActionListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setDuration(int duration) {
        // Milliseconds are truncated to whole seconds, e.g. 125999 becomes 125.
        durationSeconds = (int) (duration / 1000L);
        durationText.setText(formatTime(durationSeconds));
    }

    public void updatePosition(int position) {
        int positionSeconds = (int) (position / 1000L);
        positionText.setText(formatTime(positionSeconds));
        // Example: position 30000 ms with a 90 s duration gives 30 / 90 * 100 + 0.5 = 33.8, stored
        // as 33. With a zero duration, 0 / 0 is NaN and casts to 0, while any positive position
        // gives Infinity and casts to Integer.MAX_VALUE.
        int newProgress = (int) (positionSeconds * 1.0 / durationSeconds * 100 + 0.5); // 四舍五入
        seekBar.setProgress(newProgress);
        if (miniProgressVisible) {
            progressBar.setProgress(newProgress);
        }
    }

    public String formatTime(int secondsTime) {
        // Zero is special-cased to the same "00:00" used at start-up; other values go through
        // NewsUtil.formatDuration.
        return secondsTime == 0 ? "00:00" : NewsUtil.formatDuration(secondsTime);
    }

    public void updateBuffer(int buffered) {
        // The buffered value is used as-is on both bars, on the same scale as their progress.
        seekBar.setSecondaryProgress(buffered);
        if (miniProgressVisible) {
            progressBar.setSecondaryProgress(buffered);
        }
    }

    /**
     * Posted on controlsView so it can be cancelled with removeCallbacks; if it fires while the
     * controls are visible, toggleControls hides them.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            toggleControls();
        }
    };

    public void toggleControls() {
        if (controlsView.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
            // Posted after showControls because showControls ends by removing this task; posting
            // it first would cancel the auto-hide at once.
            controlsView.postDelayed(hideControlsTask, 3000);
        }
    }

    public void hideControls() {
        // Cancels any slide still running before deciding whether to animate.
        controlsView.clearAnimation();
        // isShown also requires visible ancestors, so nothing animates while the controller itself
        // is hidden.
        if (controlsView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), anim.controller_bottom_slide_down);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // The view becomes GONE only when the slide ends. At that point the mini bar
                    // takes over, the listener is refreshed and any pending auto-hide is dropped.
                    controlsView.setVisibility(GONE);
                    if(miniProgressVisible) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    controlListener.refresh();
                    controlsView.removeCallbacks(hideControlsTask);
                }
            });
            controlsView.startAnimation(animation);
        }
    }

    public void showControls() {
        controlsView.clearAnimation();
        // Controls already on screen are not animated again, but the pending auto-hide is still
        // cancelled below.
        if (!controlsView.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), anim.controller_bottom_slide_up);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Visibility flips to VISIBLE only at the end of the slide, which also hides
                    // the mini bar and resets the listener.
                    controlsView.setVisibility(VISIBLE);
                    if(miniProgressVisible) {
                        progressBar.setVisibility(GONE);
                    }
                    controlListener.reset();
                }
            });
            controlsView.startAnimation(animation);
        }
        controlsView.removeCallbacks(hideControlsTask);
    }

    @Override
    public void onThemeChanged() {
        controlsView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), color.card_bottom_background));

        // The play button gets the start icon whatever the playing flag holds, until the next
        // updatePlayState.
        playButton.setImageResource(NightModeUtils.mapResourceId(drawable.ic_detail_video_start));
        seekBar.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), drawable.progress_horizontal));
        seekBar.setThumb(NightModeUtils.getThemeDrawable(getContext(), drawable.seek_thumb));
        progressBar.setProgressDrawable(NightModeUtils.getThemeDrawable(getContext(), drawable.progress_horizontal));
        positionText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.timer));
        durationText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.timer));
    }

    public void reset() {
        // Returns the controller to its start-up look: controls hidden and buffer, position and
        // duration zeroed. updatePosition(0) runs before setDuration(0), and a zero position
        // yields progress 0 whatever the old duration.
        hideControls();
        updateBuffer(0);
        updatePosition(0);
        setDuration(0);
        controlsView.removeCallbacks(hideControlsTask);
    }

    public void updatePlayState(boolean playing) {
        if (playing) {
            playButton.setImageResource(NightModeUtils.mapResourceId(drawable.ic_detail_video_pause));
            // Reveals the tablet play button the first time playback starts.
            if (NewsUtil.isTablet(getContext()) && playButton.getVisibility() == GONE) {
                playButton.setVisibility(VISIBLE);
            }
        } else {
            playButton.setImageResource(NightModeUtils.mapResourceId(drawable.ic_detail_video_start));
        }
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The seek overlay shows its own progress, so the mini progress bar steps aside while it is
     * up.
     */
    public void onSeekOverlayShown() {
        miniProgressVisible = false;
        progressBar.setVisibility(GONE);
    }

    /**
     * Brings the mini progress bar back, shown again only while the controls are hidden.
     */
    public void onSeekOverlayHidden() {
        miniProgressVisible = true;
        // The mini bar is not resynced here; it catches up on the next updatePosition or
        // updateBuffer.
        if (controlsView.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void setPlaying(boolean playing) {
        // Sets only the flag; the button keeps its icon until updatePlayState runs.
        this.playing = playing;
    }
}
