/*
 * Receives the outcome of the Olympic request for one CountDownView and its container, and exposes
 * both as package fields to CountDownContentBinder.
 */
package io.topstory.news.view;

import android.util.Log;
import android.widget.LinearLayout;

import com.lorsania.util.TaskRunner;

import io.topstory.news.OlympicListener;
import io.topstory.news.olympic.data.OlympicNews;

/**
 * Bridges the fetch callback to the UI. Success is posted through TaskRunner, and failure only
 * logs.
 */
class CountDownLoadListener implements OlympicListener {
	/**
	 * Set once in the constructor and read later by CountDownContentBinder when it runs.
	 */
	final CountDownView countDownView;
	final LinearLayout container;

	CountDownLoadListener(CountDownView countdownview, LinearLayout linearlayout) {
		countDownView = countdownview;
		container = linearlayout;
	}

	@Override
	public void onOlympicNews(final OlympicNews data) {
		// Views are touched inside the posted runnable, not in this callback.
		TaskRunner.post(new CountDownContentBinder(this, data));
		// The log line is written once the runnable is posted, before it has run.
		Log.d("CountDownView", "request count down data succeed.");
	}

	@Override
	public void onOlympicTitle(String title) {
		// The container is left untouched, so any previous content stays.
		Log.d("CountDownView", (new StringBuilder()).append("request count down data failure, ")
				.append(title).toString());
	}

}
