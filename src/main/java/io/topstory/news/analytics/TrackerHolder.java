package io.topstory.news.analytics;

/**
 * Singleton helper class for lazily initialization.
 */
final class TrackerHolder {

  /**
   * Created once when the class is first used.
   */
  public static final ImageLoadTracker instance = new ImageLoadTracker();

}
