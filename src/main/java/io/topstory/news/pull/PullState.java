/*
 * States of a pull-to-refresh view; setRefreshing() enters MANUAL_REFRESHING without a drag.
 */
package io.topstory.news.pull;

enum PullState {
    RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
}
