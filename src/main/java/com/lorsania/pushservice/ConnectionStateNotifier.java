/*
 * Reads the connection state from the holder's client and announces it as a broadcast Intent
 * carrying the state's name under the connection_state extra.
 */
package com.lorsania.pushservice;

import android.content.Context;
import android.content.Intent;

class ConnectionStateNotifier {

    final PushServiceHolder holder;

    ConnectionStateNotifier(PushServiceHolder holder) {
        this.holder = holder;
    }

    void notifyState(ConnectionState state) {
        Context context = PushServiceHolder.getContext();
        // The context is held weakly by PushServiceHolder, so if it was never set or has been
        // collected the notification is dropped silently.
        if (context != null) {
            Intent intent = new Intent("com.lorsania.pushservice.action.CONNECTION_STATE");
            intent.putExtra("connection_state", state.name());
            context.sendBroadcast(intent);
        }
    }

    ConnectionState getState() {
        return holder.getClient().getState();
    }
}
