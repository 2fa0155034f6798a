/*
 * Runnable that reports a notification click for one message key to the web service, off the
 * caller's thread.
 */
package com.lorsania.push.gcm.webservice;

import android.content.Context;

final class TrackClickTask implements Runnable {
    final Context context;
    final String messageKey;

    TrackClickTask(Context context, String messageKey) {
        this.context = context;
        this.messageKey = messageKey;
    }

    @Override
    public void run() {
        GcmWebServiceClient.reportTrack(context, messageKey, "click");
    }
}
