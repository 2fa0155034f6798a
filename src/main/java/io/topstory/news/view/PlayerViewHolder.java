/*
 * Holds one VideoPlayerView set at construction; there is no setter, only a getter.
 */
package io.topstory.news.view;

public class PlayerViewHolder {
    private VideoPlayerView videoPlayer;

    public PlayerViewHolder(VideoPlayerView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public VideoPlayerView getVideoPlayer() {
        return videoPlayer;
    }
}
