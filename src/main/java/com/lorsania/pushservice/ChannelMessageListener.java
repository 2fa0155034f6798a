/*
 * Handles each message on one channel in two steps: it may queue an acknowledgement, and it always
 * passes the message to HandshakeMessageParser.broadcastMessage with the app context. For
 * /meta/handshake the acknowledged ids are the ext keys; for other channels they are the data
 * keys, and only when f() on the message is false. Each acknowledgement is a PushRequest posted to
 * the push handler under what code 4 with an AffirmRetryCallback that re-posts it on error.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import com.lorsania.util.Log;

import java.util.Map;
import java.util.Set;

class ChannelMessageListener implements org.b.a.a.e {

    private final String channelId;

    public ChannelMessageListener(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public void a(org.b.a.a.c channel, org.b.a.e message) {
        String strChannel = channel.a();

        Log.d("ChannelMessageListener", "onMessage: channel = %s, message = %s, thread_id = %s", strChannel, message, Thread.currentThread().getId());

        // Handshake messages are matched by channel name and always take the ext-key path,
        // whatever f() returns.
        if ("/meta/handshake".equals(strChannel)) {
            affirmMessage(strChannel, message, true);
        } else if (!message.f()) {
            affirmMessage(strChannel, message, false);
        }

        // Broadcasting happens even when no acknowledgement was queued.
        HandshakeMessageParser.broadcastMessage(PushServiceHolder.getContext(), channel.a(), message);
    }

    private static void affirmMessage(String channel, org.b.a.e message, boolean isExtData) {
        PushConfig config = PushServiceHolder.getPushConfig();
        String affrimChannel = config.getAffrimChannelId(channel);
        // A channel with no acknowledgement channel in the config gets no acknowledgement at all.
        if (TextUtils.isEmpty(affrimChannel)) {
            return;
        }
        Set<String> msgIds = isExtData ? HandshakeMessageParser.getExtKeys(message) : HandshakeMessageParser.getDataKeys(message);
        if (msgIds != null && !msgIds.isEmpty()) {
            Map<String, Object> data = HandshakeMessageParser.buildAckPayload(msgIds);
            AffirmRetryCallback retryCallback = new AffirmRetryCallback();
            PushRequest request = new PushRequest(affrimChannel, data, retryCallback, true);
            // The request and its callback refer to each other, so the request is built first and
            // then stored in the callback, which re-posts exactly this request.
            retryCallback.message = request;
            PushHandler2 pushHandler = PushServiceHolder.getInstance().getPushHandler();
            // The first post waits a random 0 to under 15000 ms, without the count-based part that
            // retries add.
            long delay = RetryUtils.randomJitter();
            pushHandler.sendMessageDelayed(4, request, delay);
            Log.d("ChannelMessageListener", "affirmMessage: channel = %s, data = %s", affrimChannel, data);
        }
    }
}
