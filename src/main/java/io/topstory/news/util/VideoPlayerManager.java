/*
 * Static holder for one shared MediaPlayer reference plus helpers that open
 * FullscreenVideoActivity with the news title, fid and optional play state as extras. The field is
 * volatile so any thread reads the latest reference, and pause and release errors are logged
 * rather than thrown.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.lorsania.util.Log;

import io.topstory.news.FullscreenVideoActivity;
import io.topstory.news.view.PlayerState;

public class VideoPlayerManager {
    // There should be only one instance of player at runtime.
    private static volatile MediaPlayer player;

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(MediaPlayer player) {
        // Replaces the reference without releasing any player already held.
        VideoPlayerManager.player = player;
    }

    public static void startFullscreenVideo(Context context, String title, long fid, PlayerState state) {
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra("news_title", title);
        intent.putExtra("fid", fid);
        if (state != null) {
            intent.putExtra("play_state", state);
        }
        // No new-task flag is added, so callers need a context that can start activities directly,
        // such as an Activity.
        context.startActivity(intent);
    }

    public static void startFullscreenVideoInNewsTab(Context context, String title, long fid, PlayerState state, boolean isInNewsTab) {
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra("news_title", title);
        intent.putExtra("fid", fid);
        // Same extras as startFullscreenVideo plus the isInNewsTab flag.
        intent.putExtra("isInNewsTab",isInNewsTab);
        if (state != null) {
            intent.putExtra("play_state", state);
        }
        context.startActivity(intent);
    }

    public static void pausePlayer() {
        if (player != null) {
            try {
                // MediaPlayer.pause throws in states where pausing is not allowed; such errors are
                // only logged.
                player.pause();
            }
            catch (Exception e) {
                Log.d("VideoPlayerView", "release MediaPlayer failure", e);
            }
        }
    }

    public static void clearPlayer() {
        // Drops the reference without calling release on the player.
        player = null;
    }

    public static void releasePlayer() {
        if (player != null) {
            try {
                player.release();
                // Cleared only after a successful release; if release throws, the reference is
                // kept.
                player = null;
            }
            catch (Exception e) {
                Log.d("VideoPlayerView", "release MediaPlayer failure", e);
            }
        }
    }
}
