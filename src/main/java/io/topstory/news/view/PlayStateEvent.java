/*
 * Plain holder whose package-private fields are set once in the constructor and can be read only
 * from this package. listMode chooses between the list player and the detail player.
 */
package io.topstory.news.view;

/**
 * Posted when the fullscreen player closes, so the list or detail player of the same video takes
 * the player back. action is 0 for paused, 1 for finished and -1 for anything else; state is the
 * player state saved when the fullscreen screen paused.
 */
public class PlayStateEvent {
    long videoId;
    int action;
    PlayerState state;
    boolean listMode;

    public PlayStateEvent(long videoId, int action, PlayerState state, boolean listMode) {
        this.videoId = videoId;
        this.action = action;
        this.state = state;
        this.listMode = listMode;
    }
}
