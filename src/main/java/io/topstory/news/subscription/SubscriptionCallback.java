/*
 * Listener for edit-mode changes, cancel and refresh requests.
 */
package io.topstory.news.subscription;

public interface SubscriptionCallback {
    void onEditModeChanged(boolean editMode);

    void onCancel();

    void onRefresh();
}
