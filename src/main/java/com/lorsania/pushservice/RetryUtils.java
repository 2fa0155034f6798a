/*
 * Computes retry delays and schedules handshake and connect retries on the push handler.
 */
package com.lorsania.pushservice;

class RetryUtils {

    public static long getRetryDelay(int retryCount) {
        // Linear growth capped at one minute: count 3 gives 6000 ms, count 30 exactly 60000, count
        // 31 is clamped from 62000.
        long retryDelay = 2000L * retryCount;
        if (retryDelay > 60000)
            retryDelay = 60000;
        return retryDelay;
    }

    public static void scheduleRetry(org.b.a.e message, int retryCount) {
        String reconnect = HandshakeMessageParser.getReconnect(message);
        // A retry is posted only when the message's reconnect value is none; removing pending code
        // 3, the code replaceCallback posts, leaves one retry scheduled.
        if ("none".equals(reconnect)) {
            PushHandler2 pushHandler = PushServiceHolder.getInstance().getPushHandler();
            long retryDelay = RetryUtils.getRetryDelay(retryCount);
            pushHandler.removeMessages(3);
            pushHandler.sendEmptyDelayed(3, retryDelay);
        }
    }

    public static long getRetryDelayWithJitter(int retryCount) {
        // Not capped: count 3 yields 6000 ms plus 0 to under 15000 ms.
        return 2000L * retryCount + randomJitter();
    }

    public static long randomJitter() {
        // 1000 * 15 = 15000
        return (long)(Math.random() * 15000);
    }
}
