/*
 * Declares a single no-argument method, onFinished, returning nothing.
 */
package io.topstory.news;

public interface Callback {
	void onFinished();
}
