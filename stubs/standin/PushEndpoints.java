// Stand-in for the app's push servers, part of standin.StandInServer: the CometD push host (a small
// long-polling Bayeux handler at /cometd, as cometd-java-server 2.9.1 would answer it) and the push API
// (<push host>/api/v1/notification/...: device registration, click/dismiss tracking, time delta, delay
// reports, message pull) plus the install-record host's message check (/api/infostream/message.json).
// It keeps what devices send (registrations, acks, tracks) and hands out the messages a test queued
// for a device id: over Bayeux on /service/news/push and through messages.json.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class PushEndpoints {
    static final String PUSH_API = "/api/v1/notification";
    static final String CHANNEL_PUSH = "/service/news/push";
    static final String CHANNEL_AFFIRM = "/service/news/affirm";
    /** How long a /meta/connect is held when nothing is queued (real ms, short: the server has few threads). */
    private static final long HOLD_MS = 500;
    /** Seconds the app waits between registration updates. */
    static final long REQUEST_INTERVAL = 86400;

    /** Messages waiting for each device id (Bayeux) and for each push user id (messages.json). */
    private final Map<String, List<JSONObject>> queued = new HashMap<>();
    private final Map<String, List<JSONObject>> pullQueued = new HashMap<>();
    /** Bayeux client id → the device_id of its handshake ext. */
    private final Map<String, String> clients = new LinkedHashMap<>();
    /** The data of each ack published on /service/news/affirm, oldest first. */
    private final List<JSONObject> affirms = new ArrayList<>();
    /** push_user_id → the fields of the device's last register/update. */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** Last time of a new message for each app package, for message.json (0: none). */
    private volatile long lastModified;

    void routes(Map<String, StandInServer.Handler> exact, Map<Pattern, StandInServer.Handler> patterns) {
        patterns.put(Pattern.compile("/cometd(/.*)?"), this::bayeux);
        exact.put(PUSH_API + "/userdevice/register.json", call -> register(call, false));
        exact.put(PUSH_API + "/userdevice/update.json", call -> register(call, true));
        exact.put(PUSH_API + "/at", this::track);
        exact.put(PUSH_API + "/timedelta.json", this::timeDelta);
        exact.put(PUSH_API + "/delay_report_tracks.json", call -> ok(null));
        exact.put(PUSH_API + "/messages.json", this::messages);
        exact.put("/api/infostream/message.json", this::messageCheck);
        exact.put("/api/v2/infostream/schedule.json", this::schedule);
        exact.put("/api/infostream/pull.json", this::pull);
    }

    /** Alerts waiting for each device (did) for the scheduled pull. */
    private final Map<String, List<JSONObject>> alerts = new HashMap<>();

    /** Queues an alert {id, alert, description, iconUrl, type, url} for the next pull.json of device did. */
    public synchronized void queueAlert(String did, JSONObject alert) {
        alerts.computeIfAbsent(did, k -> new ArrayList<>()).add(alert);
    }

    /** pull.json?did: the alerts queued for the device (each once), as a JSON array. */
    private synchronized StandInServer.Reply pull(StandInServer.Call call) {
        List<JSONObject> waiting = alerts.remove(call.did());
        return StandInServer.Reply.json(waiting == null ? new JSONArray() : new JSONArray(waiting));
    }

    /** The schedule of local notifications and pulls that schedule.json hands out. */
    private JSONObject schedule;

    /** Sets the schedule {timestamp, schedule_push_config[], schedule_pull_config[]} the server holds. */
    public synchronized void setSchedule(JSONObject schedule) {
        this.schedule = schedule;
    }

    /**
     * schedule.json?mt: the held schedule; by default an evening briefing every day at 20:00 (type 3,
     * the discovery tab) and a pull every day at 08:00. The app saves the answer whatever mt it sent.
     */
    private synchronized StandInServer.Reply schedule(StandInServer.Call call) throws JSONException {
        if (schedule == null) {
            JSONArray week = new JSONArray("[0,1,2,3,4,5,6]");
            schedule = new JSONObject().put("timestamp", "1")
                    .put("schedule_push_config", new JSONArray().put(new JSONObject()
                            .put("titles", new JSONArray().put(new JSONObject().put("title", "Your evening briefing")
                                    .put("subtitle", "The day's top stories")))
                            .put("iconUrl", call.base() + "/img/schedule.png").put("type", 3)
                            .put("alarm", new JSONArray().put(new JSONObject().put("date", week)
                                    .put("time", new JSONArray().put("20:00"))))))
                    .put("schedule_pull_config", new JSONArray().put(new JSONObject()
                            .put("alarm", new JSONArray().put(new JSONObject().put("date", week)
                                    .put("time", new JSONArray().put("08:00"))))));
        }
        return StandInServer.Reply.json(schedule);
    }

    // ---------------------------------------------------------------- what tests give and read

    /**
     * Queues a push message (the fields the app reads: message_id, title, description,
     * display_style, action, action_values, publish_time, valid_to, targets …) for the device that
     * handshakes with this device_id; the next /meta/connect delivers it.
     */
    public synchronized void queue(String deviceId, JSONObject message) {
        queued.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(message);
        notifyAll();
    }

    /** Queues a message for the next messages.json pull of push user puid; message.json reports it. */
    public synchronized void queuePull(String puid, JSONObject message) {
        pullQueued.computeIfAbsent(puid, k -> new ArrayList<>()).add(message);
        lastModified = System.currentTimeMillis();
    }

    /** The device_id of every client still connected, oldest handshake first. */
    public synchronized List<String> handshakes() {
        return new ArrayList<>(clients.values());
    }

    /** The data of each ack ({device_id, msg_ids, recv_time}), oldest first. */
    public synchronized List<JSONObject> affirms() {
        return new ArrayList<>(affirms);
    }

    /** push_user_id → the fields the device last registered or updated. */
    public synchronized Map<String, Map<String, String>> devices() {
        return new LinkedHashMap<>(devices);
    }

    // ---------------------------------------------------------------- Bayeux

    /** One POST of a JSON array of Bayeux messages; answers a JSON array of replies and deliveries. */
    private StandInServer.Reply bayeux(StandInServer.Call call) throws JSONException, InterruptedException {
        String body = call.body.trim();
        JSONArray in = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject msg = in.getJSONObject(i);
            String channel = msg.optString("channel");
            String clientId = msg.optString("clientId", null);
            JSONObject reply = new JSONObject().put("channel", channel).put("successful", true);
            if (msg.has("id")) {
                reply.put("id", msg.get("id"));
            }
            if ("/meta/handshake".equals(channel)) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                JSONObject ext = msg.optJSONObject("ext");
                synchronized (this) {
                    clients.put(clientId, ext == null ? "" : ext.optString("device_id"));
                }
                reply.put("version", "1.0").put("clientId", clientId)
                        .put("supportedConnectionTypes", new JSONArray().put("long-polling"))
                        .put("advice", new JSONObject().put("reconnect", "retry").put("interval", 0)
                                .put("timeout", HOLD_MS));
                out.put(reply);
                continue;
            }
            String deviceId;
            synchronized (this) {
                deviceId = clientId == null ? null : clients.get(clientId);
            }
            if (deviceId == null && !"/meta/disconnect".equals(channel)) {
                out.put(reply.put("successful", false).put("error", "402::Unknown client")
                        .put("advice", new JSONObject().put("reconnect", "handshake").put("interval", 0)));
                continue;
            }
            reply.put("clientId", clientId);
            if ("/meta/connect".equals(channel)) {
                for (JSONObject m : take(deviceId, msg.optJSONObject("advice") != null
                        && msg.getJSONObject("advice").optLong("timeout", -1) == 0 ? 0 : HOLD_MS)) {
                    // data.data{<message id>: "{\"message\":{…}}"}, as the app's push engine reads it.
                    JSONObject inner = new JSONObject().put(m.optString("message_id"),
                            new JSONObject().put("message", m).toString());
                    out.put(new JSONObject().put("channel", CHANNEL_PUSH)
                            .put("data", new JSONObject().put("data", inner)));
                }
                // The advice timeout is HOLD_MS (500 ms), so a client polls again every half
                // second or so, whereas a CometD server's default long-poll timeout is 30 seconds.
                reply.put("advice", new JSONObject().put("reconnect", "retry").put("interval", 0)
                        .put("timeout", HOLD_MS));
            } else if ("/meta/subscribe".equals(channel) || "/meta/unsubscribe".equals(channel)) {
                // No subscription is recorded: subscribe and unsubscribe always succeed and change
                // nothing, and queued messages go out on /service/news/push whether or not the
                // client subscribed. A CometD server keeps the subscriptions of broadcast channels
                // and delivers only to subscribers.
                reply.put("subscription", msg.opt("subscription"));
            } else if ("/meta/disconnect".equals(channel)) {
                synchronized (this) {
                    // A disconnect succeeds even for a client id that never handshook, because the
                    // unknown-client check above lets /meta/disconnect through. A CometD server
                    // answers such a disconnect with 402::Unknown client.
                    clients.remove(clientId);
                }
            } else if (CHANNEL_AFFIRM.equals(channel)) {
                synchronized (this) {
                    affirms.add(msg.optJSONObject("data") == null ? new JSONObject() : msg.getJSONObject("data"));
                }
            }
            out.put(reply);
        }
        return StandInServer.Reply.json(out);
    }

    /** The device's queued messages, waiting up to holdMs for one to come. */
    private synchronized List<JSONObject> take(String deviceId, long holdMs) throws InterruptedException {
        long end = System.currentTimeMillis() + holdMs;
        List<JSONObject> list = queued.get(deviceId);
        while ((list == null || list.isEmpty()) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
            list = queued.get(deviceId);
        }
        List<JSONObject> out = list == null ? new ArrayList<>() : new ArrayList<>(list);
        queued.remove(deviceId);
        return out;
    }

    // ---------------------------------------------------------------- push API

    private static StandInServer.Reply ok(JSONObject data) throws JSONException {
        JSONObject out = new JSONObject().put("status", 0).put("msg", "ok");
        return StandInServer.Reply.json(data == null ? out : out.put("data", data));
    }

    private static StandInServer.Reply status(int status, String msg) throws JSONException {
        return StandInServer.Reply.json(new JSONObject().put("status", status).put("msg", msg));
    }

    /** The request's fields: the form body of a POST, else the query. */
    private static Map<String, String> fields(StandInServer.Call call) {
        return call.body.isEmpty() ? call.query : call.form();
    }

    /**
     * register.json: keeps the device's fields under a new push_user_id; update.json: the fields of
     * a known puid (2010101 when the puid is unknown, which makes the app register again). Both
     * need app_id and app_key (2010100 otherwise); data{push_user_id, request_interval}.
     */
    private StandInServer.Reply register(StandInServer.Call call, boolean update) throws JSONException {
        Map<String, String> f = fields(call);
        if (isEmpty(f.get("app_id")) || isEmpty(f.get("app_key"))) {
            return status(2010100, "app_id and app_key are required");
        }
        String puid = update ? f.get("puid") : "pu" + Integer.toHexString(f.hashCode() & 0xfffffff);
        synchronized (this) {
            if (update && (puid == null || !devices.containsKey(puid))) {
                return status(2010101, "unknown push user");
            }
            devices.put(puid, new LinkedHashMap<>(f));
        }
        return ok(new JSONObject().put("push_user_id", puid).put("request_interval", REQUEST_INTERVAL));
    }

    /** at?puid&mid&action=click|deleted: kept in received(); a known puid and a mid are required. */
    private StandInServer.Reply track(StandInServer.Call call) throws JSONException {
        synchronized (this) {
            if (!devices.containsKey(call.param("puid")) || isEmpty(call.param("mid"))) {
                return status(2010101, "unknown push user or message");
            }
        }
        return ok(null);
    }

    /** data{now (server seconds), text}. */
    private StandInServer.Reply timeDelta(StandInServer.Call call) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        return ok(new JSONObject().put("now", now).put("text", String.valueOf(now)));
    }

    /** messages.json?puid&sync_key: the messages queued for puid; data{…, sync_key, messages[]}. */
    private StandInServer.Reply messages(StandInServer.Call call) throws JSONException {
        String puid = call.param("puid");
        JSONArray list = new JSONArray();
        synchronized (this) {
            if (!devices.containsKey(puid)) {
                return status(2010101, "unknown push user");
            }
            List<JSONObject> waiting = pullQueued.remove(puid);
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                list.put(waiting.get(i).toString());
            }
        }
        return ok(new JSONObject().put("request_interval", REQUEST_INTERVAL).put("message_interval", 3600)
                .put("sync_key", String.valueOf(System.currentTimeMillis())).put("messages", list));
    }

    /** message.json?t=<last lastModified the app saw>: {lastModified} when a newer message waits, else 304. */
    private StandInServer.Reply messageCheck(StandInServer.Call call) throws JSONException {
        long last = lastModified;
        if (last == 0 || call.longParam("t", 0) >= last) {
            return new StandInServer.Reply(304, "application/json", new byte[0]);
        }
        return StandInServer.Reply.json(new JSONObject().put("lastModified", last));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
