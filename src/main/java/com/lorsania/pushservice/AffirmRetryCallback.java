/*
 * Re-posts an acknowledgement PushRequest to the push handler under what code 4 when its result
 * carries an error message, at most three times and with a randomized delay that grows with each
 * try.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import com.lorsania.util.Log;

class AffirmRetryCallback implements PushCallback {

    PushRequest message;
    private int retryCount;
    private static int maxRetries = 3;

    @Override
    public boolean onResult(PushError error) {
        String strError = error.getMessage();
        // An empty or null error message ends retrying, as does reaching three retries; the n-th
        // retry waits 2000 times n ms plus 0 to under 15000 ms of jitter, so the second waits 4000
        // to under 19000 ms.
        if (!TextUtils.isEmpty(strError) && retryCount < maxRetries) {
            retryCount++;
            PushHandler2 pushHandler = PushServiceHolder.getInstance().getPushHandler();
            long delay = RetryUtils.getRetryDelayWithJitter(retryCount);
            pushHandler.sendMessageDelayed(4, message, delay);
            Log.d("ChannelMessageListener", "Retry affirmMessage: error = %s, retryCount = %s", strError, retryCount);
        }
        return true;
    }
}
