/*
 * Runs one delayed message check per process. A start intent may carry a "delay" extra; the check
 * is posted on the main-thread handler after that delay and then run on a CheckThread. The check
 * fetches the newest message time from the server when MessageServiceManager says enough time has
 * passed since the last check. It then starts the in-package pull action when the stored pull
 * interval has elapsed. Finally the service stops itself and kills its own process. The fetch is
 * gated by times kept in MessageServiceManager's "c2dm" preferences; the pull is gated by the
 * "gcm_push_store" preferences.
 */
package io.topstory.news.message;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;

import java.io.IOException;

public class C2DMService extends Service {
    private static final String TAG = "C2DMService";
    private MessageServiceManager serviceManager;
    private MessageFetcher messageFetcher;
    private PullRequest pullRequest;
    /**
     * The handler binds to the thread that builds the service, which is the main thread, so
     * checkRunnable only spawns the worker and does no blocking work there.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        serviceManager = MessageServiceManager.getInstance();
        messageFetcher = MessageFetcher.getInstance();
        pullRequest = new PullRequest(C2DMService.this, createPendingIntent());
        pullRequest.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand with flags %d", flags);
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // A missing extra gives 0, so the check is posted to run at once. A null intent
            // schedules nothing. START_NOT_STICKY keeps the system from recreating the service
            // with no intent after its process dies.
            long delay = intent.getLongExtra("delay", 0L);
            scheduleCheck(delay);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Killing the process here clears the singletons and checkThread, so the next start begins
        // from freshly loaded preferences.
        Process.killProcess(Process.myPid());
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, C2DMService.class);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * This runs on CheckThread, so the blocking fetch stays off the main thread. The order
     * matters: the fetch and the pull check go first, and shutdown goes last because it ends the
     * process.
     */
    final void checkMessages() {
        if (serviceManager.shouldCheck()) {
            fetchMessage();
        }
        if (shouldPull()) {
            startService(createPullIntent());
            Log.d(TAG, "START gcm push service to pull messages.");
        }
        shutdown();
    }

    private void scheduleCheck(long delay) {
        Log.d(TAG, "check message delay..." + delay + "ms");
        // Dropping any pending post first collapses repeated start commands into one check, timed
        // from the most recent delay. For example, a start with 30000 followed by a start with 0
        // gives a single immediate check.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, delay);
    }

    Thread checkThread = null;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is set once and never cleared, so later posts in the same process start no
            // second check.
            if (checkThread == null) {
                checkThread = new CheckThread(C2DMService.this);
                checkThread.start();
            }
        }
    };

    @SuppressLint("CommitPrefEdits")
    private boolean shouldPull() {
        boolean pull = false;
        if (!AppEnvironment.getInstance().isSettingEnabled()) {
            Log.d(TAG, "gcm push is disabled in this package.");
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE);
            String user = sharedPreferences.getString("push_user_id", "");
            if (TextUtils.isEmpty(user)) {
                Log.d(TAG, "Not yet registered or invalid uid, skip pulling.");
            } else {
                long lastMessageTime = sharedPreferences.getLong("last_message_time", 0L);
                long messageInterval = sharedPreferences.getLong("pull_message_interval", 0L);
                // With nothing recorded yet, this writes last_message_time = 1 and returns false.
                // On the next call the else branch runs, and with an interval of 0 it pulls, since
                // currentTime - 1 is never below 0.
                if (lastMessageTime == 0 && messageInterval == 0) {
                    EditorCommitter.getInstance().commitEditor(sharedPreferences.edit().putLong("last_message_time", 1));
                } else {
                    pull = true;
                    long currentTime = System.currentTimeMillis();
                    Log.d(TAG, "lastMessageTime:%d messageInterval:%d currentTime:%d", lastMessageTime, messageInterval, currentTime);
                    // Example: last time 1000, interval 3600000, now 2000000. The difference is
                    // 1999000, which is less than 3600000, so there is no pull.
                    if (currentTime - lastMessageTime < messageInterval) {
                        pull = false;
                    }
                }
            }
        }
        return pull;
    }

    private Intent createPullIntent() {
        Intent intent = new Intent("com.lorsania.push.gcm.PULL_MESSAGES");
        // Setting the package limits this implicit intent to components of this app.
        intent.setPackage(getPackageName());
        return intent;
    }

    private void shutdown() {
        stopSelf();
        Process.killProcess(Process.myPid());
    }

    private void fetchMessage() {
        MessageServiceManager manager = serviceManager;
        try {
            Log.d(TAG, "Start checking message...");
            // The stored last message time is sent as the "t" parameter, and a 304 reply comes
            // back as null.
            PushMessage2 message = messageFetcher.fetch(manager.getLastMessageTime());
            if (message != null) {
                Log.d(TAG, "Receive message " + message);
                handleMessage(message);
            } else {
                Log.d(TAG, "Checking message returned null");
            }
            // A success or a null result both record the check, so the next fetch waits the full
            // interval.
            manager.markChecked();
        } catch (IOException e) {
            // An IOException leaves the check time unchanged, so shouldCheck stays true and the
            // next run retries.
            Log.d(TAG, "Retrieve message error", e);
        } catch (Exception e) {
            // Any other exception, including the plain Exception that fetch throws for an
            // unexpected status, still records the check and delays the next fetch.
            manager.markChecked();
            Log.d(TAG, "Retrieve message error", e);
        }
    }

    private void handleMessage(PushMessage2 message) {
        // Only lastModified is kept, and it becomes the next request's "t". A body that fails to
        // parse yields 0 here.
        serviceManager.setLastMessageTime(message.getLastModified());
    }
}
