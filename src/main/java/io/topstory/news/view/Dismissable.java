/*
 * Contract for anything the caller can close through a single dismiss call.
 */
package io.topstory.news.view;

public interface Dismissable {

	void dismiss();
}
