/*
 * Single-method callback through which implementers receive a chosen string.
 */
package io.topstory.news.view;

public interface StringListener {

	public void onStringSelected(String string);
}
