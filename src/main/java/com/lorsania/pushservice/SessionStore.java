/*
 * Turns connectivity broadcasts into Observable notifications. restore registers a single
 * anonymous receiver on the application context. Each broadcast reads the active network, and
 * observers get that NetworkInfo as the update argument. save unregisters and drops the receiver,
 * so a later restore registers a fresh one. Both methods are synchronized on the instance, which
 * keeps the null check and the field assignment together.
 */
package com.lorsania.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorsania.util.Log;

import java.util.Observable;

/**
 * Network state of the push session. restore starts listening for connectivity changes while the
 * service runs and save stops it; every change is handed to the observers (NetworkObserver) as the
 * active NetworkInfo.
 */
class SessionStore extends Observable {

    /**
     * Set by restore and cleared by save; the null check in each method decides whether there is
     * anything to do.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Registers on the application context, once, so repeat calls keep a single receiver.
     */
    synchronized void restore(Context context) {
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetworkChanged(context);
                }
            };
            context.getApplicationContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            Log.d("SessionStore", "restore: network receiver registered");
        }
    }

    synchronized void save(Context context) {
        if (networkReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is only logged, and the field is still cleared below.
            try {
                context.getApplicationContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("SessionStore", e);
            }
            networkReceiver = null;
            Log.d("SessionStore", "save: network receiver unregistered");
        }
    }

    private void onNetworkChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        Log.d("SessionStore", "network changed: %s", networkInfo);
        if (networkInfo != null) {
            // setChanged must come first, because notifyObservers does nothing unless the changed
            // flag is set; with no active network the observers are not told at all.
            setChanged();
            notifyObservers(networkInfo);
        }
    }
}
