/*
 * Handler that passes messages to an activity held only weakly, so queued messages don't keep it
 * alive. After the activity is collected, messages are dropped.
 */
package io.topstory.news;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakActivityHandler<T extends BaseActionBarActivity> extends Handler {

	private WeakReference<T> activityRef;

	public WeakActivityHandler(T activity) {
		activityRef = new WeakReference<T>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActionBarActivity activity = activityRef.get();
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}
}
