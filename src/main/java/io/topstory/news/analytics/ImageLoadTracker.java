/*
 * Counts image cache hits and misses, forwards hit URLs and load failures to TrackHelper, and
 * posts failures to the Parse tracking endpoint. reportProgress turns the counters into a hit-rate
 * bucket and then clears them, so each report covers only the events since the previous one.
 */
package io.topstory.news.analytics;

import android.content.Context;

import com.lorsania.util.NetworkUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;

import io.topstory.news.tracking.ParseTrackRequest;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

/**
 * 图片加载统计
 */
public class ImageLoadTracker {

  public static ImageLoadTracker getInstance() {
    return TrackerHolder.instance;
  }

  private long hitCount = 0;
  private long missCount = 0;

  ImageLoadTracker() {

  }

  /**
   * 记录缓存命中
   */
  public synchronized void recordHit(Context context, String url) {
    // Without a context or a network, the hit is neither counted nor tracked.
    if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
      return;
    }

    hitCount++;
    TrackHelper.trackImageUrl(url);
  }

  /**
   * 记录网络加载失败
   */
  public synchronized void notifyLoadFailure(Context context, String url, String failureReason,
      String device) {
    if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
      return;
    }

    TrackHelper.trackImageLoad(url, failureReason);

    // The server URL and app id come from string resources, and the final false is passed as is to
    // postImageError.
    String baseUrl = context.getResources().getString(R.string.parse_server_base_url);
    String appId = context.getResources().getString(R.string.parse_server_app_id);
    ParseTrackRequest.getInstance().postImageError(baseUrl, appId, url, device, false);
  }

  /**
   * 记录缓存未命中
   */
  public synchronized void recordMiss() {
    missCount++;
  }

  public void reportProgress() {
    // The rate must be read before the counters are cleared.
    reportHitRate();
    reset();
  }

  public synchronized static String describeFailure(FailReason failReason) {
    if (failReason == null) {
      return "unknown";
    }
    FailReason.FailType type = failReason.getType();
    return type == FailReason.FailType.UNKNOWN ? "unknown"
        : type == FailReason.FailType.IO_ERROR ? "io"
        : type == FailReason.FailType.OUT_OF_MEMORY ? "oom"
        : type == FailReason.FailType.DECODING_ERROR ? "decode"
        : type == FailReason.FailType.NETWORK_DENIED ? "denied"
        : "unknown";
  }

  private void reportHitRate() {
    // Adding 2 and then truncating to a multiple of 5 gives the nearest multiple of 5. For
    // example, 62 becomes 64 and then 60, 63 becomes 65, and 98 becomes 100.
    int percent = getHitPercent() + 2;
    TrackHelper.trackImageRatio(String.valueOf(percent - percent % 5) + "%");
  }

  private int getHitPercent() {
    // Math.max(1, …) avoids dividing by zero, so with no events the rate is 0 and the report is
    // "0%".
    return (int) (((float) hitCount) / Math.max(1, hitCount + missCount) * 100);
  }

  private void reset() {
    hitCount = 0;
    missCount = 0;
  }

}
