/*
 * Runs on /meta/disconnect messages and broadcasts the client's current connection state through
 * ConnectionStateNotifier, but only when it differs from the last state broadcast.
 */
package com.lorsania.pushservice;

import com.lorsania.util.Log;

class ConnectStateListener implements org.b.a.a.e {

    /**
     * Static, so all instances share it; a listener made for a new client compares against what an
     * earlier one broadcast.
     */
    private static ConnectionState lastState = ConnectionState.UNKNOW;

    @Override
    public void a(org.b.a.a.c channel, org.b.a.e message) {
        ConnectionStateNotifier notifier = PushServiceHolder.getInstance().getConnectionNotifier();
        ConnectionState newState = notifier.getState();
        Log.d("ConnectStateListener", "oldstatus: %s; new status: %s; thread_id: %s", lastState.name(), newState.name(), Thread.currentThread().getId());
        if (lastState != newState) {
            lastState = newState;
            notifier.notifyState(newState);
        }
    }

}
