/*
 * Player states; volume, brightness and seek gestures act only in PLAY or PAUSE.
 */
package io.topstory.news.view;

public enum PlayerState {
    STOP, LOADING, PLAY, PAUSE, FINISH
}
