/*
 * Runs push client work on the thread of the given Looper by mapping message codes to PushClient
 * calls. Callback codes pass message.obj on as a PushCallback, and the publish code passes it on
 * as a PushRequest. Code 5 drives a poll of the connection state that reschedules itself.
 */
package com.lorsania.pushservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PushHandler
        extends Handler {
  private PushClient listener;

  public PushHandler(Looper looper, PushClient cometdListener) {
    super(looper);
    this.listener = cometdListener;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      default:
        super.handleMessage(message);
        return;
      case 1:
        this.listener.addCallback(getMessageCallback(message));
        return;
      case 2:
        this.listener.removeCallback(getMessageCallback(message));
        return;
      case 3:
        this.listener.replaceCallback(getMessageCallback(message));
        return;
      case 5:
        pollConnectionState();
        return;
      case 4:
        handlePublish(message);
        return;
      case 800:
        this.listener.reconnect();
    }
  }

  /**
   * Returns null when obj is not a PushCallback, and that null is still passed on to the listener.
   */
  private static PushCallback getMessageCallback(Message message) {
    Object obj = message.obj;
    if ((obj instanceof PushCallback)) {
      return (PushCallback) obj;
    }
    return null;
  }

  private void handlePublish(Message message) {
    Object obj = message.obj;
    if ((obj instanceof PushRequest)) {
      PushRequest request = (PushRequest) obj;
      // Anything that is not a PushRequest, or is not valid, is dropped without notice.
      if (request.isValid()) {
        this.listener.sendRequest(request);
      }
    }
  }

  // Notifies the current state and keeps polling every second until disconnected.
  private void pollConnectionState() {
    PushServiceHolder encapService = PushServiceHolder.getInstance();
    ConnectionStateNotifier provider = encapService.getConnectionNotifier();
    ConnectionState connectionState = provider.getState();
    provider.notifyState(connectionState);
    // Clearing pending polls first keeps at most one poll queued, even if code 5 arrives again
    // while one is waiting.
    removeMessages(5);
    if (connectionState != ConnectionState.DISCONNECTED) {
      sendEmptyMessageDelayed(5, 1000L);
    }
  }
}
