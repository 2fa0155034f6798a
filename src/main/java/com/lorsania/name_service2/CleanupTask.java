/*
 * Background task that reports and then clears the stored push delay report without blocking the
 * caller's thread.
 */
package com.lorsania.name_service2;

import android.content.Context;

import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.util.BackgroundTask;

final class CleanupTask extends BackgroundTask<Void, Void, Void> {
    final Context context;

    CleanupTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GcmPushTracker.reportAndClearDelayReport(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Clears the shared field so a later stop2 does not cancel an already finished task.
        PushManager.cleanupTask = null;
    }
}
