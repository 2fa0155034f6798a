/*
 * Lets a host supply the object returned by getImageLoader and its SourceSelectionListener.
 */
package io.topstory.news.subscription;

import com.c.a.b.d_2;

public interface SubscriptionAddHost {
    d_2 getImageLoader();
    SourceSelectionListener getSelectionListener();
}
