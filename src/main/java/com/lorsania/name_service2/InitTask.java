/*
 * Background task that reports the given push-enabled state to the web service and then records it
 * with the tracker, in that order. When it finishes it clears PushManager.initTask, so stop2 will
 * not cancel a completed task.
 */
package com.lorsania.name_service2;

import android.content.Context;

import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.push.gcm.webservice.GcmWebServiceClient;
import com.lorsania.util.BackgroundTask;

final class InitTask extends BackgroundTask<Void, Void, Void> {
    final Context context;
    final boolean enabled;

    InitTask(Context context, boolean enabled) {
        super();
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GcmWebServiceClient.reportPushStatus(context, enabled);
        GcmPushTracker.trackDeviceEnabled(context, enabled);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        PushManager.initTask = null;
    }
}
