/*
 * Owns the background HandlerThread named push thread and the PushHandler bound to its looper, and
 * wraps posting and removing messages so they tolerate a missing handler. start creates both under
 * the lock or, if already running, cancels a pending stop; scheduleStop posts stopTask one second
 * later, which quits the thread and clears both fields under the same lock. Each send method reads
 * the handler field into a local first, so posts made while stopped are dropped.
 */
package com.lorsania.pushservice;

import android.os.Handler;
import android.os.HandlerThread;

import com.lorsania.util.Log;

class PushHandler2 {
    /**
     * Both are null before start and after stopTask runs; they are set and cleared together under
     * lock.
     */
    HandlerThread thread;
    Handler handler;
    Object lock = new Object();

    void start() {
        Log.d("PushHandlerHelper", "begin start");
        synchronized (lock) {
            if (handler == null) {
                thread = new HandlerThread("push thread");
                thread.start();
                // Needs the holder singleton to exist already; PushServiceHolder's constructor
                // creates this object but does not call start.
                handler = new PushHandler(thread.getLooper(), PushServiceHolder.getInstance().getClient());
                Log.d("PushHandlerHelper", "Start PushThread!");
            } else {
                // Cancelling stopTask lets a start within a second of scheduleStop keep the
                // running thread.
                handler.removeCallbacks(stopTask);
                Log.d("PushHandlerHelper", "PushThread is already started!");
            }
        }
        Log.d("PushHandlerHelper", "end start");
    }

    void scheduleStop() {
        Log.d("PushHandlerHelper", "send stop message");
        Handler handler = this.handler;
        if (handler != null) {
            // The 1000 ms delay is the window in which start can cancel the stop; stopTask then
            // runs on the push thread itself.
            handler.postDelayed(stopTask, 1000);
        }
    }

    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            Log.d("PushHandlerHelper", "execute stop");
            synchronized (lock) {
                // With the thread already cleared, a second stop only logs.
                if (thread != null) {
                    thread.quit();
                    thread = null;
                    handler = null;
                    Log.d("PushHandlerHelper", "Push thread stoped!");
                } else {
                    Log.d("PushHandlerHelper", "PushThread is null, thread is already stoped!");
                }
            }
        }
    };

    final boolean isCurrentThread() {
        Log.d("PushHandlerHelper", "current thread: %s, push thread: %s", Thread.currentThread(), thread);
        // Before start or after a stop, no thread matches, so HandlerPushClient posts instead of
        // running directly, and those posts are dropped because handler is null.
        return Thread.currentThread() == thread;
    }

    void sendEmpty(int what) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    void sendMessage(int what, Object obj) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(this.handler.obtainMessage(what, obj));
        }
    }

    void sendMessageDelayed(int what, Object obj, long ms) {
        Handler handler = this.handler;
        if (handler != null) {
            // Android treats a negative delay as zero, so the message then runs as soon as the
            // queue reaches it.
            handler.sendMessageDelayed(this.handler.obtainMessage(what, obj), ms);
        }
    }

    void sendEmptyDelayed(int what, long ms) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, ms);
        }
    }

    void removeMessages(int what) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(what);
        }
    }
}
