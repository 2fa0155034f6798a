/*
 * Single-method callback through which implementers receive a chosen integer index.
 */
package io.topstory.news.view;

public interface IndexListener {

	public void onIndexSelected(int index);
}
