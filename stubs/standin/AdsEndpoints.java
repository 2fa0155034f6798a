// Stand-in for the app's ad, statistics and status servers, part of standin.StandInServer: splash ads
// (/api/infostream/splash.json), ad impression/click statistics (/api/infostream/ad_statistics.json),
// the silent app promotion (/api/infostream/secret_download.json and the apk it names, /apk/<pkg>.apk),
// the statistics library's event posts (/track/1/logs), the server status page
// (/check-status/check-<lc>.html), the install activation (/api/promotion/active.json), Parse REST
// object posts (/parse/classes/<name>) and the reachable-IP pages (/gfw/ip<n>.html). It keeps what
// the app sends and answers from what a test set.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AdsEndpoints {
    /** The splash ads handed out ({id, image_url[], action_url, show_time, start_time, end_time, …}). */
    private JSONArray splash = new JSONArray();
    /** The promoted app {ad_package_name, download_url, title, description}; empty: none. */
    private JSONObject silentApp = new JSONObject();
    /** Edition (lc) → the status page's text ("error" shows the app's server notice). */
    private final Map<String, String> status = new HashMap<>();
    /** The address the reachable-IP pages name. */
    private String gfwIp = "127.0.0.1";
    /** Every ad statistics report (its query) and every statistics event posted, oldest first. */
    private final List<Map<String, String>> adStatistics = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();

    void routes(Map<String, StandInServer.Handler> exact, Map<Pattern, StandInServer.Handler> patterns) {
        exact.put("/api/infostream/splash.json", call -> StandInServer.Reply.json(splash()));
        exact.put("/api/infostream/ad_statistics.json", this::adStatistics);
        exact.put("/api/infostream/secret_download.json", this::silentApp);
        exact.put("/track/1/logs", this::trackLogs);
        // The install activation (form ref, did, pn, appvn, appvc, lc, channel_id): kept in received().
        exact.put("/api/promotion/active.json", call -> call.form().get("channel_id") == null
                ? StandInServer.Reply.error(400, "channel_id is required")
                : StandInServer.Reply.json(new JSONObject().put("status", 0)));
        // The body is only the text "apk " and the package name, not an installable package: a
        // real APK is a ZIP archive, so anything that opens or installs this download fails on it.
        patterns.put(Pattern.compile("/apk/([A-Za-z0-9_.]+)\\.apk"), call -> new StandInServer.Reply(200,
                "application/vnd.android.package-archive", ("apk " + call.match.group(1)).getBytes(StandardCharsets.UTF_8)));
        // Parse REST object creation (classes/Track events, classes/ImageError reports): kept in received().
        patterns.put(Pattern.compile("/parse/classes/([A-Za-z]+)"), call -> StandInServer.Reply.json(201,
                new JSONObject().put("objectId", Long.toString(System.nanoTime(), 36)).put("createdAt", "2026-01-01T00:00:00.000Z")));
        // The pages GfwIpCrawler reads: one element marked @@#$|<Base64 IP>|@@#$ naming this machine.
        patterns.put(Pattern.compile("/gfw/ip[0-9]+\\.html"), call -> StandInServer.Reply.html("<html><body><p>@@#$|"
                + java.util.Base64.getEncoder().encodeToString(gfwIp().getBytes(StandardCharsets.UTF_8)) + "|@@#$</p></body></html>"));
        patterns.put(Pattern.compile("/check-status/check-([A-Za-z_-]*)\\.html"), call -> new StandInServer.Reply(200,
                "text/html; charset=utf-8", status(call.match.group(1)).getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- what tests give and read

    /** Sets the splash ads handed out (an empty array: none). */
    public synchronized void setSplash(JSONArray ads) {
        splash = ads;
    }

    public synchronized void setSilentApp(JSONObject app) {
        silentApp = app;
    }

    /** Sets the address the reachable-IP pages name (an address of this machine; default 127.0.0.1). */
    public synchronized void setGfwIp(String ip) {
        gfwIp = ip;
    }

    private synchronized String gfwIp() {
        return gfwIp;
    }

    public synchronized void setStatus(String lc, String text) {
        status.put(lc, text);
    }

    public synchronized List<Map<String, String>> adStatistics() {
        return new ArrayList<>(adStatistics);
    }

    /** The statistics events posted to /track/1/logs, each with the payload's app_key added. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    // ---------------------------------------------------------------- handlers

    private synchronized JSONArray splash() throws JSONException {
        return new JSONArray(splash.toString());
    }

    private synchronized String status(String lc) {
        return status.getOrDefault(lc, "ok");
    }

    /** occasion (0 shown, 1 clicked), ad_type (placement), ad_source, ad_style, cat, sys_language. */
    private synchronized StandInServer.Reply adStatistics(StandInServer.Call call) throws JSONException {
        if (call.param("occasion") == null || call.param("ad_type") == null) {
            return StandInServer.Reply.error(400, "occasion and ad_type are required");
        }
        adStatistics.add(call.query);
        return StandInServer.Reply.json(new JSONObject().put("status", 0));
    }

    /** The promoted app with download_url made absolute on this server; {} when none is set. */
    private synchronized StandInServer.Reply silentApp(StandInServer.Call call) throws JSONException {
        JSONObject out = new JSONObject(silentApp.toString());
        if (out.has("download_url") && out.getString("download_url").startsWith("/")) {
            out.put("download_url", call.base() + out.getString("download_url"));
        }
        return StandInServer.Reply.json(out);
    }

    /** POST {app_key, app_id, channel, …, events[{id, key, segments, count, cd, ts, session}]}. */
    private synchronized StandInServer.Reply trackLogs(StandInServer.Call call) throws JSONException {
        JSONObject body;
        try {
            body = call.jsonBody();
        } catch (JSONException e) {
            return StandInServer.Reply.error(400, "body is no JSON object");
        }
        JSONArray posted = body.optJSONArray("events");
        for (int i = 0; posted != null && i < posted.length(); i++) {
            events.add(posted.getJSONObject(i).put("app_key", body.optString("app_key")));
        }
        return StandInServer.Reply.json(new JSONObject().put("status", 0));
    }
}
