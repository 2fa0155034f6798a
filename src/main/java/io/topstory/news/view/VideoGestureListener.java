/*
 * Touch listener for the video player that turns drags into seek, volume and brightness steps. It
 * acts only while the controller is visible and only in PLAY or PAUSE. The constructor sets the
 * volume and brightness bars from the current system values. onTouch sorts each move by direction
 * and screen half, then calls seekVideo, adjustVolume or adjustBrightness. Each of those shows its
 * overlay, cancels any pending hide and posts one of three hide runnables on the player view. A
 * step that keeps coming keeps its overlay visible, and the overlay vanishes one second after the
 * last step.
 */
package io.topstory.news.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lorsania.util.Log;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

class VideoGestureListener implements View.OnTouchListener {

    /**
     * This view supplies the player's views, its state and its media player, and serves as the
     * handler the hide runnables are posted on.
     */
    final VideoPlayerView playerView;

    private int touchSlop;
    /**
     * Anchor of the current drag. It is set on ACTION_DOWN and moved to the latest point after
     * each applied step, so every step measures travel from the previous one.
     */
    float touchDownX;
    float touchDownY;
    /**
     * Stays zero until the first handled touch. That touch fills in both screen sizes and both
     * swipe distances.
     */
    private int screenWidth;
    private int screenHeight;
    private int maxVolume;
    /**
     * Pixels of vertical travel needed for one volume step or one brightness step; onTouch derives
     * them.
     */
    private float volumeSwipeDistance;
    private float brightnessSwipeDistance;
    private AudioManager audioManager;

    /**
     * Each runnable is created once and reused, so removeCallbacks can cancel a pending hide
     * before the next step reposts it.
     */
    Runnable hideVolumeRunnable;
    Runnable hideBrightnessRunnable;
    Runnable hideSeekRunnable;

    VideoGestureListener(VideoPlayerView playerView) {
        touchSlop = 0;
        screenWidth = 0;
        screenHeight = 0;
        volumeSwipeDistance = 0;
        brightnessSwipeDistance = 0;
        hideVolumeRunnable = new HideVolumeRunnable(this);
        hideBrightnessRunnable = new HideBrightnessRunnable(this);
        hideSeekRunnable = new HideSeekRunnable(this);
        this.playerView = playerView;

        // Both bars start from the real system values. Example: music volume 7 of a maximum 15
        // gives 7/15·100 + 0.5, which truncates to 47.
        touchSlop = ViewConfiguration.get(playerView.getContext()).getScaledTouchSlop();
        audioManager = (AudioManager) playerView.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int progress = (int) ((currentVolume * 1.0 / maxVolume) * 100 + 0.5);
        playerView.bufferProgress.setProgress(progress);

        int brightness;
        // In automatic mode the adjustment value maps linearly: an adjustment of 0 gives
        // (0+1)/2·225 = 112, and a missing setting counts as 0. In manual mode the stored level is
        // read, with 255 as the default.
        if (Settings.System.getInt(playerView.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            float autoBrightnessAdj;
            try {
                autoBrightnessAdj = Settings.System.getFloat(playerView.getContext()
                        .getContentResolver(), "screen_auto_brightness_adj");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                autoBrightnessAdj = 0;
            }
            brightness = (int) (((autoBrightnessAdj + 1) / 2) * 225);
        } else {
            brightness = Settings.System.getInt(playerView.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
        }
        // The level is scaled to 0..1 and written into the window attributes object. The bar shows
        // it as a percent, for example 112/255 = 0.439, shown as 43.
        float brightnessProgress = brightness / 255F;
        ((Activity) playerView.getContext()).getWindow().getAttributes().screenBrightness = brightnessProgress;
        playerView.fullscreenProgress.setProgress((int) (brightnessProgress * 100));
    }

    /**
     * A horizontal swipe needs more than touchSlop of x travel while y stays within touchSlop. A
     * diagonal move beyond the slop on both axes matches none of the three swipe tests.
     */
    private boolean isSwipeRight(float touchDownX, float touchDownY, MotionEvent event) {
        return (event.getRawX() - touchDownX) > touchSlop
                && (Math.abs(event.getRawY() - touchDownY) < touchSlop);

    }

    private boolean isSwipeLeft(float touchDownX, float touchDownY, MotionEvent event) {
        return (touchDownX - event.getRawX()) > touchSlop
                && (Math.abs(event.getRawY() - touchDownY) < touchSlop);

    }

    private boolean isSwipeVertical(float touchDownX, float touchDownY, MotionEvent event) {
        return (Math.abs(event.getRawX() - touchDownX) < touchSlop)
                && ((Math.abs(event.getRawY() - touchDownY) > touchSlop));
    }

    /**
     * The anchor and the current point must both lie on the same side of the middle of the screen.
     * A move that crosses the middle matches neither half.
     */
    private boolean isRightHalf(float touchDownX, MotionEvent event) {
        return touchDownX > (screenWidth / 2)
                && event.getRawX() > (screenWidth / 2);
    }

    private boolean isLeftHalf(float touchDownX, MotionEvent event) {
        return touchDownX < (screenWidth / 2)
                && event.getRawX() < (screenWidth / 2);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gestures work only while the controller is visible. The method returns false in every
        // case, so the event is never consumed here.
        if (!playerView.isControllerVisible()) {
            return false;
        }
        // Screen sizes are read lazily, and a third of the screen height spans each full range.
        // With height 1920 and maximum volume 15, one volume step needs 640/15 ≈ 42.7 px. One
        // brightness step of 0.08 needs 640/12.5 = 51.2 px, and 12.5 steps cover 0 to 1.
        if (screenWidth == 0) {
            screenWidth = ((Activity) playerView.getContext()).getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = ((Activity) playerView.getContext()).getWindowManager().getDefaultDisplay().getHeight();
            volumeSwipeDistance = screenHeight / 3F / maxVolume;
            brightnessSwipeDistance = screenHeight / 3F / 12.5F;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getRawX();
                this.touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The anchor is reset after each seek, so every further touchSlop of horizontal
                // travel seeks another second.
                if (isSwipeLeft(touchDownX, touchDownY, event)) {
                    seekVideo(false);
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                }
                if (isSwipeRight(touchDownX, touchDownY, event)) {
                    seekVideo(true);
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                }
                // The right half controls volume and the left half controls brightness; moving up
                // (raw y decreasing) raises the value. A shorter move breaks without resetting the
                // anchor, so travel adds up until one full step distance is reached.
                if (isSwipeVertical(touchDownX, touchDownY, event)) {
                    if (isRightHalf(touchDownX, event)) {
                        if (Math.abs(event.getRawY() - touchDownY) < volumeSwipeDistance) {
                            break;
                        }
                        adjustVolume(event.getRawY() < touchDownY);
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                    } else if (isLeftHalf(touchDownX, event)) {
                        if (Math.abs(event.getRawY() - touchDownY) < brightnessSwipeDistance) {
                            break;
                        }
                        adjustBrightness(event.getRawY() < touchDownY);
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void adjustVolume(boolean volumeUp) {
        // Volume is clamped to 0..maxVolume and set with no flags. The bar shows it rounded to a
        // percent, the same way the constructor does.
        if (playerView.state == PlayerState.PLAY ||
                playerView.state == PlayerState.PAUSE) {
            playerView.removeCallbacks(hideVolumeRunnable);
            if (playerView.progressLayout.getVisibility() == View.GONE) {
                playerView.progressLayout.setVisibility(View.VISIBLE);
            }
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeUp) {
                currentVolume = currentVolume + 1 < maxVolume ? currentVolume + 1 : maxVolume;
            } else {
                currentVolume = currentVolume - 1 > 0 ? currentVolume - 1 : 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            playerView.bufferProgress.setProgress((int) ((currentVolume * 1.0 / maxVolume) * 100 + 0.5));
            playerView.postDelayed(hideVolumeRunnable, 1000);
        }
    }

    private void adjustBrightness(boolean brightnessUP) {
        // Brightness rises by 0.08 while it is below 1, otherwise it is set to 1. It falls by 0.08
        // while it is above 0, otherwise it is set to 0. setAttributes applies the value to the
        // window.
        if (playerView.state == PlayerState.PLAY ||
                playerView.state == PlayerState.PAUSE) {
            playerView.removeCallbacks(hideBrightnessRunnable);
            if (playerView.controlsLayout.getVisibility() == View.GONE) {
                playerView.controlsLayout.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams lp = ((Activity) playerView.getContext()).getWindow().getAttributes();
            float currentBrightness = lp.screenBrightness;
            currentBrightness = brightnessUP ? (currentBrightness < 1 ? currentBrightness + 0.08F : 1)
                    : (currentBrightness > 0 ? currentBrightness - 0.08F : 0);
            lp.screenBrightness = currentBrightness;
            ((Activity) playerView.getContext()).getWindow().setAttributes(lp);
            playerView.fullscreenProgress.setProgress((int) (currentBrightness * 100));
            playerView.postDelayed(hideBrightnessRunnable, 1000);
        }
    }

    private void seekVideo(boolean fast) {
        if (playerView.state == PlayerState.PLAY ||
                playerView.state == PlayerState.PAUSE) {
            try {
                // A null media player ends the step before the overlay is shown.
                if (playerView.mediaPlayer == null) {
                    return;
                }
                // The overlay and onSeekOverlayShown fire only when the shadow view is hidden, so
                // each show pairs with one call from HideSeekRunnable.
                if (playerView.shadowView.getVisibility() == View.GONE) {
                    playerView.controller.onSeekOverlayShown();
                    playerView.shadowView.setVisibility(View.VISIBLE);
                }
                playerView.removeCallbacks(hideSeekRunnable);
                int total = playerView.mediaPlayer.getDuration();
                int current = playerView.mediaPlayer.getCurrentPosition();
                if (fast) {
                    playerView.fullscreenIcon.setImageResource(NightModeUtils.mapResourceId(AppResources.drawable.video_fast_foward));
                    // The step is 1000 ms, clamped to 0..duration.
                    current = current + 1000 < total ? current + 1000 : total;
                } else {
                    playerView.fullscreenIcon.setImageResource(NightModeUtils.mapResourceId(AppResources.drawable.video_fast_back));
                    current = current - 1000 > 0 ? current - 1000 : 0;
                }
                playerView.mediaPlayer.seekTo(current);
                playerView.updateProgress();
                // current/1000L is whole-second long division before the 0.5 is added, so 61500 ms
                // shows as 61. The bar gets a rounded percent, for example 30000 of 120000 gives
                // 25.
                playerView.speedText.setText(playerView.controller.formatTime((int) (current / 1000L + 0.5F)));
                playerView.durationText.setText("/" + playerView.controller.formatTime((int) (total / 1000L + 0.5F)));
                playerView.loadingBar.setProgress((int) (current * 1.0F / total * 100 + 0.5F));
                playerView.postDelayed(hideSeekRunnable, 1000);
            } catch (Exception e) {
                Log.d("VideoPlayerView", "video forward and backward error", e);
            }
        }
    }
}
