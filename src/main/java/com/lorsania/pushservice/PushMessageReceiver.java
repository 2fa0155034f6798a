/*
 * Forwards push messages from a broadcast to GCMDefaultIntentService. Only the MESSAGE action on
 * the push or handshake channel with a non-empty message is passed on, and only the message text
 * is copied into the service intent.
 */
package com.lorsania.pushservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.lorsania.annotation.KeepAll;
import com.lorsania.name_service2.GCMDefaultIntentService;

@KeepAll
public class PushMessageReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }

    if ("com.lorsania.pushservice.action.MESSAGE"
        .equals(intent.getAction())) {
      String channelId = intent.getStringExtra("channel_id");
      if (PushConfigImpl.CHANNEL_PUSH.equals(channelId)
          || PushConfigImpl.CHANNEL_HANDSHAKE.equals(channelId)) {
        String message = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
          Intent pushService = new Intent(context, GCMDefaultIntentService.class);
          pushService.putExtra("message", message);
          // Starting through WakefulBroadcastReceiver holds a wake lock for the started service.
          startWakefulService(context, pushService);
        }
      }
    }
  }
}
