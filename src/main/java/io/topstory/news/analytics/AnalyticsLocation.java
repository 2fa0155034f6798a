/*
 * Maps each page region to a fixed integer grade from 0 to 5. The grade is passed in explicitly,
 * so it does not depend on declaration order.
 */
package io.topstory.news.analytics;

/**
 * 阅读进度统计中视图所在的区域, 按页面自上而下排序.
 * PageReadTracker takes getGrade() as the grade of a tagged view: ZERO is the article body,
 * FIVE the last block of the page.
 */
public enum AnalyticsLocation {
  ZERO(0),
  ONE(1),
  TWO(2),
  THREE(3),
  FOUR(4),
  FIVE(5);

  private final int grade;

  AnalyticsLocation(int grade) {
    this.grade = grade;
  }

  public int getGrade() {
    return grade;
  }
}
