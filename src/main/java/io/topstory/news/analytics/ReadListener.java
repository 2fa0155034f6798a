/*
 * A callback pair for the start and the stop of reading.
 */
package io.topstory.news.analytics;

public interface ReadListener {
  public void onStart();

  public void onStop();
}
