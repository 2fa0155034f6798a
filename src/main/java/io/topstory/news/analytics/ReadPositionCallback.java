/*
 * Handles the reply to a read-position report sent by PageReadTracker, and both outcomes are only
 * logged.
 */
package io.topstory.news.analytics;

import com.lorsania.util.Log;

import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONObject;

class ReadPositionCallback extends SimpleJsonCallback {

  final PageReadTracker tracker;

  ReadPositionCallback(PageReadTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onRequestError(int statusCode, String responseString) {
    Log.d("PageReadTrack", "Send read position onFailure.");
  }

  @Override
  public void onJsonSuccess(int statusCode, JSONObject json) {
    Log.d("PageReadTrack", "Send read position onSuccess.");
  }
}
