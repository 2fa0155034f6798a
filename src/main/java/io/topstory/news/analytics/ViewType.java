package io.topstory.news.analytics;

/**
 * PageReadTracker advances the grade when SMALL_VIEW or LIST_ITEM_END is fully shown, and when
 * BIG_VIEW is fully shown.
 */
public enum ViewType {
  SMALL_VIEW,
  //一个大的视图布局
  BIG_VIEW,
  //一个列表布局
  LIST_ITEM,
  //列表布局在页面中的最后一条
  LIST_ITEM_END
}
