package io.topstory.news.reminder;

/**
 * Action on one row of the subscription reminder list.
 */
public interface ItemActionListener {
    void onSubscribe(int position);
}
