// Stand-in for the statistics library's event queue (com.analytics.track.Tracker), written from its caller
// com.talsalin.TalsalinAnalytics: queues events (kept in files/<prefs name>_events.json across restarts) and posts them
// as JSON to TalsalinAnalytics.getTrackUrl() (http://<host>/track/1/logs, host as set through setHostIndex/setEnabled)
// every interval ms and on flush(); events stay queued until a 2xx answer.
package com.analytics.track;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.analytics.util.DeviceInfo;
import com.analytics.util.Logger;
import com.analytics.util.PrefsNameBuilder;
import com.talsalin.TalsalinAnalytics;
import com.talsalin.UserConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Tracker {

    private static final String TAG = "StatsAgent";
    // Oldest events are dropped beyond this many.
    private static final int MAX_QUEUED = 1000;
    // Events per POST.
    private static final int BATCH_SIZE = 200;
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final String appKey;
    private final File store;
    private final List<JSONObject> queue = new ArrayList<JSONObject>();
    private final ScheduledExecutorService worker;

    private String sessionId;

    public Tracker(Context context, int interval, String appKey) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.appKey = appKey != null ? appKey : "";
        this.store = this.context != null
                ? new File(this.context.getFilesDir(), PrefsNameBuilder.build(this.appKey) + "_events.json") : null;
        loadQueue();
        worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Tracker-" + Tracker.this.appKey);
                thread.setDaemon(true);
                return thread;
            }
        });
        long period = interval > 0 ? interval : 60000L;
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    public String getAppKey() {
        return appKey;
    }

    public synchronized void startSession() {
        sessionId = UUID.randomUUID().toString();
        Logger.info(TAG, "session start " + sessionId + " for " + appKey);
    }

    /** Ends the session and sends what is queued. */
    public void endSession() {
        synchronized (this) {
            Logger.info(TAG, "session end " + sessionId + " for " + appKey);
            sessionId = null;
        }
        flush();
    }

    public void addEvent(String id, String key, String segments, String count, String cd) {
        addEventAt(id, key, segments, count, cd, System.currentTimeMillis());
    }

    public void addEventAt(String id, String key, String segments, String count, String cd, long time) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", id);
            event.put("key", key);
            event.put("segments", segments);
            event.put("count", count);
            event.put("cd", cd);
            event.put("ts", time);
            synchronized (this) {
                if (sessionId != null) {
                    event.put("session", sessionId);
                }
                queue.add(event);
                while (queue.size() > MAX_QUEUED) {
                    queue.remove(0);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.toString());
            return;
        }
        Logger.debug(TAG, "queued " + event);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                saveQueue();
            }
        });
    }

    /** Sends the queued events now, on the tracker's own thread. */
    public void flush() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    // Runs on the worker thread only.
    private void send() {
        while (true) {
            List<JSONObject> batch;
            synchronized (this) {
                if (queue.isEmpty()) {
                    return;
                }
                batch = new ArrayList<JSONObject>(queue.subList(0, Math.min(BATCH_SIZE, queue.size())));
            }
            String url = TalsalinAnalytics.getTrackUrl();
            if (!post(url, buildPayload(batch))) {
                return;
            }
            synchronized (this) {
                // Only the events that were sent leave the queue; it may have grown meanwhile.
                queue.removeAll(batch);
            }
            saveQueue();
        }
    }

    private String buildPayload(List<JSONObject> batch) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("app_key", appKey);
            UserConfig config = context != null ? TalsalinAnalytics.getConfig(context) : null;
            if (config != null) {
                payload.put("app_id", config.getAppId());
                payload.put("channel", config.getChannel());
            }
            if (context != null) {
                payload.put("package", context.getPackageName());
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    payload.put("version_code", info.versionCode);
                    payload.put("version_name", info.versionName);
                } catch (Exception e) {
                    Logger.debug(TAG, "no package info: " + e);
                }
                payload.put("device", new JSONObject(DeviceInfo.getInstance(context).toString()));
            }
            payload.put("sent_at", System.currentTimeMillis());
            JSONArray events = new JSONArray();
            for (JSONObject event : batch) {
                events.put(event);
            }
            payload.put("events", events);
        } catch (JSONException e) {
            Logger.error(TAG, e.toString());
        }
        return payload.toString();
    }

    private boolean post(String trackUrl, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) mapHost(new URL(trackUrl)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            Logger.info(TAG, "POST " + trackUrl + " -> " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger.info(TAG, "POST " + trackUrl + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Sends the host elsewhere when the host map (system property topstory.hosts: host=host:port,...) names it. */
    private static URL mapHost(URL url) throws IOException {
        String setting = System.getProperty("topstory.hosts", System.getenv("TOPSTORY_HOSTS"));
        for (String entry : setting == null ? new String[0] : setting.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(url.getHost())) {
                return new URL("http://" + entry.substring(eq + 1).trim() + url.getFile());
            }
        }
        return url;
    }

    private void loadQueue() {
        if (store == null || !store.isFile()) {
            return;
        }
        try {
            JSONArray saved = new JSONArray(readFile(store));
            synchronized (this) {
                for (int i = 0; i < saved.length(); i++) {
                    queue.add(saved.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "cannot read " + store + ": " + e);
        }
    }

    private void saveQueue() {
        if (store == null) {
            return;
        }
        JSONArray events = new JSONArray();
        synchronized (this) {
            for (JSONObject event : queue) {
                events.put(event);
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(store);
            try {
                out.write(events.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "cannot write " + store + ": " + e);
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
