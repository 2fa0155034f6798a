/*
 * Three-way result callback; the no-result case does nothing unless overridden.
 */
package io.topstory.news;

public abstract class ResultCallback<T> {
    public void onNoResult() {
    }

    public abstract void onSuccess(int statusCode, T result);

    public abstract void onError(int statusCode, String error);
}
