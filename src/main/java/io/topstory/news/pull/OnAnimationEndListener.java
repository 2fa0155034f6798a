/*
 * Callback that SmoothScrollRunnable calls when its scroll ends.
 */
package io.topstory.news.pull;

interface OnAnimationEndListener {

    void onAnimationEnd();

}
