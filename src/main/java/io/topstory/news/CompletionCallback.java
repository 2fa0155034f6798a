/*
 * Declares a single no-argument, no-result callback method, onComplete.
 */
package io.topstory.news;

public interface CompletionCallback {
    public void onComplete();
}
