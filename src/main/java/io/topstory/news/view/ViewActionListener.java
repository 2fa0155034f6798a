/*
 * Contract for a single parameterless action notification.
 */
package io.topstory.news.view;

public interface ViewActionListener {

	void onAction();
}
