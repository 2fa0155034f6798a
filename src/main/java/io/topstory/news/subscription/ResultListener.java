/*
 * Base callback whose two result hooks do nothing unless overridden, while every subclass must
 * implement onError.
 */
package io.topstory.news.subscription;

import java.util.List;

/**
 * The result listener callback
 */
public abstract class ResultListener<T> {

    public void onResult(int errorCode, T result) {
    }

    public void onListResult(int errorCode, List<T> results) {
    }

    public abstract void onError(int errorCode, String errorMessage);
}
