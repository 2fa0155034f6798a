/*
 * Measures how far a user reads a news page and reports that along with the time spent. Views are
 * tagged with an AnalyticsLocation, a ViewType and a grade. collectProgress walks the view tree
 * and compares each tagged view against a bottom line taken from a bar view, producing a
 * grade.percent progress that only rises within a session. startTracking turns tracking on and
 * starts a session, and stopRead reports the session, unless it lasted under two seconds, and then
 * clears the state.
 */
package io.topstory.news.analytics;

import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.Log;

import io.topstory.news.data.News;
import io.topstory.news.readtrack.PageReadTrackRequest;
import io.topstory.now.R;

/**
 * 阅读时长统计
 */
public class PageReadTracker {

  /**
   * tracking gates tree walks and restarts, and started marks an open session that stopRead should
   * report.
   */
  private boolean tracking;
  private boolean started;

  private long startTime;
  private int currentGrade;
  private int currentPercent;
  /**
   * The window y of the bar view, used as the visible bottom. A value of 0 means unknown and
   * blocks progress updates.
   */
  private int bottomY;

  public static boolean hasReadTag(View view) {
    return view.getTag(R.id.pageViewTag) != null;
  }

  public static void tagViewWithGrade(View view, AnalyticsLocation location, int grade) {
    // The grade passed here becomes the percent part of the progress for a LIST_ITEM.
    setViewTags(view, location, ViewType.LIST_ITEM, grade);
  }

  public static void tagViewWithType(View view, AnalyticsLocation location, ViewType type) {
    setViewTags(view, location, type, 0);
  }

  private static void setViewTags(View v, AnalyticsLocation location, ViewType viewType, int viewGrade) {
    if (v == null) {
      return;
    }

    v.setTag(R.id.pageViewTag, location);
    v.setTag(R.id.pageViewTypeTag, viewType);
    v.setTag(R.id.pageViewGradeTag, Integer.valueOf(viewGrade));
  }

  private void setTracking(boolean tracking) {
    this.tracking = tracking;
  }

  /**
   * @param news 资讯信息
   */
  public void startRead(News news, View topSpacing, View bottomView) {
    Log.d("PageReadTrack", "readStart.");
    if (news == null) {
      return;
    }

    started = true;
    currentPercent = 0;
    currentGrade = 0;
    bottomY = 0;
    startTime = System.currentTimeMillis();

    updateBottomY(topSpacing, bottomView);
  }

  public void restartRead(News news, View topSpacing, View bottomView) {
    Log.d("PageReadTrack", "readRestart.");
    // Restarts only while tracking is on and no session is open, so a running session keeps its
    // start time.
    if (started || !tracking) {
      return;
    }

    startRead(news, topSpacing, bottomView);
  }

  public void reportRead(int from, long newsId) {
    long readTime = System.currentTimeMillis() - startTime;
    // Reads shorter than 2000 ms are dropped.
    if (readTime < 2000) {
      Log.d("PageReadTrack", "Read time too short.");
      return;
    }
    new PageReadTrackRequest().sendReadPosition(from, String.valueOf(newsId), getProgressText(),
        readTime, new ReadPositionCallback(this));
  }

  public void stopRead(int from, News news) {
    Log.d("PageReadTrack", "readStop.");
    if (news != null && started) {
      reportRead(from, news.getNewsId());
    }
    // The state is cleared even when nothing was reported, which lets restartRead open a new
    // session.
    started = false;
    currentPercent = 0;
    currentGrade = 0;
    bottomY = 0;
    startTime = 0;
  }

  public String getProgressText() {
    // For example, grade 3 with percent 7 gives "3.7".
    return currentGrade + "." + currentPercent;
  }

  public void restoreTags(View v) {
    AnalyticsLocation location = (AnalyticsLocation) v.getTag(R.id.pageViewTag);
    Integer grade = (Integer) v.getTag(R.id.pageViewGradeTag);
    ViewType viewType = (ViewType) v.getTag(R.id.pageViewTypeTag);
    updateReadProgress(v, location, viewType, grade);
  }

  /**
   * 记录阅读位置
   * @param container 页面中用于遍历的容器
   */
  public void startTracking(News news, View top, View bottom, View container) {
    setTracking(true);
    startRead(news, top, bottom);
    collectProgress(container);
  }

  /**
   * 更新阅读位置
   * @param container 页面中用于遍历的容器
   */
  public void updateProgress(View container) {
    collectProgress(container);
  }

  private void updateBottomY(View topSpacing, View bottomView) {
    // Prefers the bottom view when it is visible and otherwise uses the top spacing. If the chosen
    // view is hidden, bottomY keeps the 0 set by startRead.
    View barView = bottomView != null && bottomView.getVisibility() == View.VISIBLE ?
        bottomView : topSpacing;
    if (barView == null || barView.getVisibility() != View.VISIBLE) {
      return;
    }

    int[] location = new int[2];
    barView.getLocationInWindow(location);
    bottomY = location[1];
    Log.d("PageReadTrack", "mBottomY : %s", bottomY);
    bottomY = bottomY >= 0 ? bottomY : 0;
  }

  private void updateReadProgress(View v, AnalyticsLocation location, ViewType viewType, int viewGrade) {
    Log.d("PageReadTrack", "Start update read position ");
    int tmpGrade = location.getGrade();
    if (bottomY == 0) {
      return;
    }

    // Views from earlier grades cannot move progress back.
    if (tmpGrade < currentGrade) {
      Log.d("PageReadTrack", "Return, grade < mCurrentGrade, gradeValue : %s, itemId :  %s, viewGrade : %s , mCurrentGrade : %s",
          location, viewGrade, tmpGrade, currentGrade);
      return;
    }

    float viewShownPercent = getShownPercent(v);
    Log.d("PageReadTrack", "Return, grade < mCurrentGrade, gradeValue : %s, itemId : %s , viewShownPercent : %s",
                        location, viewGrade, viewShownPercent);
    // Only a BIG_VIEW may count while partly shown. Every other type must lie fully above the
    // bottom line.
    if (viewShownPercent <= 0
        || (viewType != ViewType.BIG_VIEW && viewShownPercent < 1))
      return;

    int tmpPercent;
    // A LIST_ITEM uses its own grade as the percent. SMALL_VIEW and LIST_ITEM_END finish their
    // grade. A BIG_VIEW that is 0.46 shown gives percent 4, and a fully shown one finishes its
    // grade.
    switch (viewType) {
      case LIST_ITEM:
        tmpPercent = viewGrade;
        break;
      case SMALL_VIEW:
      case LIST_ITEM_END:
        tmpGrade ++;
        tmpPercent = 0;
        break;
      case BIG_VIEW:
        if (viewShownPercent < 1) {
          Log.d("PageReadTrack", "Case BIG_VIEW, viewShownPercent : %s.", viewShownPercent);
          tmpPercent = (int) (viewShownPercent * 10.0f);
        }
        else {
          tmpGrade ++;
          tmpPercent = 0;
        }
        break;
      default:
        return;
    }

    // A higher grade replaces both parts, while at the same grade only a larger percent is kept.
    if (tmpGrade > currentGrade){
      currentGrade = tmpGrade;
      currentPercent = tmpPercent;
    } else if (tmpGrade == currentGrade) {
      currentPercent = (tmpPercent <= currentPercent ? currentPercent : tmpPercent);
    }
    Log.d("PageReadTrack", "Update read process readStop, sPageProcess = : %s ", getProgressText());
  }

  private float getShownPercent(View v) {
    if (v == null || v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
      return 0;
    }

      int[] location = new int[2];
      v.getLocationInWindow(location);
      int height = v.getHeight();
      float y = location[1];
      // This is the fraction of the view above bottomY. A view with its top at 400, height 200 and
      // bottomY 500 gives 0.5, and the result is clamped to 0..1.
      float process = (bottomY - y) / height;
      Log.d("PageReadTrack", "Return, grade < mCurrentGrade, viewHeight : %s, mBottomY :  %s, y : %s , process : %s",
          height, bottomY, y, process);
      process = process < 0 ? 0 : process;
      return process > 1 ? 1 : process;
  }

  private void collectProgress(View container) {
    if (container == null || !tracking) {
      return;
    }

    // A tagged view is measured as one unit, and its children are not visited.
    if (hasReadTag(container)) {
      restoreTags(container);
      return;
    }

    if (container instanceof ViewGroup) {
      ViewGroup root = (ViewGroup) container;
      int count = root.getChildCount();
      for (int i = 0; i < count; i++) {
        collectProgress(root.getChildAt(i));
      }
    }
  }

}
