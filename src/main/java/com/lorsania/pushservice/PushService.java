/*
 * A background service that takes commands as integer extras in start intents and applies them to
 * the push client, channel registry and connection notifier held by PushServiceHolder. Every
 * command except enable and disable checks the enabled flag in PushSettings, and the service stops
 * itself when push is disabled. onDestroy then saves the session and removes the client callback.
 * The screen-on receiver is registered only while push is enabled.
 */
package com.lorsania.pushservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorsania.annotation.KeepAll;
import com.lorsania.util.Log;

import java.util.Map;

@KeepAll
public class PushService extends Service {
  private static final String TAG = "PushService";

  /**
   * Intent extra keys read by onStartCommand; a missing command defaults to COMMAND_START.
   */
  static final String EXTRA_COMMAND = "extra_command";
  static final String EXTRA_CHANNEL = "extra_channel";
  static final String EXTRA_PUSH_CONTENT = "extra_push_content";

  static final int COMMAND_START = 0;
  static final int COMMAND_RESTART = 1;
  static final int COMMAND_REGISTER_CHANNEL = 2;
  static final int COMMAND_UNREGISTER_CHANNEL = 3;
  static final int COMMAND_PUSH = 4;
  static final int COMMAND_REFRESH_CONNECTION_STATE = 5;
  static final int COMMAND_ENABLE = 6;
  static final int COMMAND_DISABLE = 7;

  /**
   * Non-null only while the screen-on receiver is registered, and used as the guard against
   * registering it twice.
   */
  private BroadcastReceiver mScreenOnReceiver;
  private IntentFilter mIntentFilter;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
    // The holder's context is set here, before any command from onStartCommand is handled.
    PushServiceHolder.setContext(getApplicationContext());
    if (PushSettings.isPushEnabled(this)) {
      registerScreenOnReceiver();
    }
  }

  private void registerScreenOnReceiver() {
    if (mScreenOnReceiver == null) {
      mScreenOnReceiver = new ScreenOnReceiver();
      mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
      getApplicationContext().registerReceiver(mScreenOnReceiver, mIntentFilter);
    }
    Log.d(TAG, "registerScreenOnReceiver");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent arrives when the system restarts this sticky service, and it is treated as a
    // plain start.
    if (intent == null) {
      startConnect();
    } else {
      int command = intent.getIntExtra(EXTRA_COMMAND, COMMAND_START);
      String channel = intent.getStringExtra(EXTRA_CHANNEL);
      String content = intent.getStringExtra(EXTRA_PUSH_CONTENT);
      switch (command) {
        case COMMAND_START:
          startConnect();
          break;
        case COMMAND_RESTART:
          restartConnect();
          break;
        case COMMAND_REGISTER_CHANNEL:
          registerChannel(channel);
          break;
        case COMMAND_UNREGISTER_CHANNEL:
          unregisterChannel(channel);
          break;
        case COMMAND_PUSH:
          publish(channel, content);
          break;
        case COMMAND_REFRESH_CONNECTION_STATE:
          refreshConnectionState();
          break;
        case COMMAND_ENABLE:
          enablePushService();
          break;
        case COMMAND_DISABLE:
          disablePushService();
          break;
        default:
          startConnect();
          break;
      }
      Log.d(TAG, "onStartCommand");
    }
    // START_STICKY asks the system to recreate the service after it is killed, which delivers a
    // null intent.
    return START_STICKY;
  }

  /**
   * Starts the handler, restores the saved session and only then adds a callback to the client.
   */
  private void startConnect() {
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    } else {
      PushServiceHolder encapService = PushServiceHolder.getInstance();
      encapService.getPushHandler().start();

      encapService.getSessionStore().restore(getApplicationContext());
      PushClient client = encapService.getClient();
      client.addCallback(null);
    }
    Log.d(TAG, "startConnect");
  }

  /**
   * Works like startConnect, except that the client callback is replaced instead of added.
   */
  private void restartConnect() {
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    } else {
      PushServiceHolder encapService = PushServiceHolder.getInstance();
      encapService.getPushHandler().start();

      encapService.getSessionStore().restore(getApplicationContext());
      PushClient client = encapService.getClient();
      client.replaceCallback(null);
    }
    Log.d(TAG, "restartConnect");
  }

  private void publish(String channelId, String channelData) {
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    } else {
      PushServiceHolder encapService = PushServiceHolder.getInstance();
      // Parses the content from JSON into a map and sends it straight through the client, not
      // through PushHandler.
      Map<String, Object> data = HandshakeMessageParser.parseJson(channelData);
      PushRequest request = new PushRequest(channelId, data, null);
      PushClient client = encapService.getClient();
      client.sendRequest(request);
    }
    Log.d(TAG, "publish: channel=%s, data=%s", channelId, channelData);
  }

  /**
   * The channel is recorded even when push is disabled, and the service then stops.
   */
  private void registerChannel(String channelId) {
    PushServiceHolder encapService = PushServiceHolder.getInstance();
    encapService.getChannelRegistry().addChannel(channelId);
    Log.d(TAG, "registerChannel: %s", channelId);
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    }
  }

  private void unregisterChannel(String channelId) {
    PushServiceHolder encapService = PushServiceHolder.getInstance();
    encapService.getChannelRegistry().removeChannel(channelId);
    Log.d(TAG, "unregisterChannel: %s", channelId);
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    }
  }

  private void refreshConnectionState() {
    PushServiceHolder encapService = PushServiceHolder.getInstance();
    ConnectionStateNotifier provider = encapService.getConnectionNotifier();
    ConnectionState connectionState = provider.getState();
    provider.notifyState(connectionState);
    Log.d(TAG, "refreshConnectionState: %s", connectionState.name());
    if (!PushSettings.isPushEnabled(this)) {
      stopSelf();
    }
  }

  private void enablePushService() {
    // The flag is saved first so that the enabled check inside startConnect passes.
    PushSettings.setPushEnabled(this, true);
    startConnect();
    registerScreenOnReceiver();
  }

  private void disablePushService() {
    PushSettings.setPushEnabled(this, false);
    // Stopping leads to onDestroy, which unregisters the screen-on receiver and saves the session.
    stopSelf();
  }

  private void unregisterScreenOnReceiver() {
    if (mScreenOnReceiver != null) {
      getApplicationContext().unregisterReceiver(mScreenOnReceiver);
    }
    // The fields are cleared even if nothing was registered, so a later registerScreenOnReceiver
    // registers again.
    mScreenOnReceiver = null;
    mIntentFilter = null;
    Log.d(TAG, "unregisterScreenOnReceiver");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterScreenOnReceiver();
    PushServiceHolder encapService = PushServiceHolder.getInstance();
    // The session is saved before the client callback is removed. A failure while removing it is
    // logged and does not stop destruction.
    encapService.getSessionStore().save(getApplicationContext());
    try {
      PushClient client = encapService.getClient();
      client.removeCallback(new StopPushCallback());
    } catch (Exception e) {
      Log.w(TAG, e);
    }

    Log.d(TAG, "onDestroy");
  }
}
