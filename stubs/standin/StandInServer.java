// Stand-in for the app's own servers (news API, account, push API, CometD push, statistics,
// install-record and config/update hosts) and, through the HTTP client's host map, for the outside
// services the code names literally (comments at disqus.com, the URL shortener at
// www.googleapis.com, the translator, Parse REST). None of them can be had here.
//
// One small HTTP server on loopback only (127.0.0.1, default port 8790, the port the host strings in
// src/main/res/values/strings.xml name). It keeps what it is sent and answers from what it holds:
// NewsStore, seeded from the classpath resource /standin/news-data.json. A small router sends each
// path to one handler method; unknown paths answer 404. Every request is recorded (received()).
//
// Start it from a test:      StandInServer server = StandInServer.start(8790); ... server.stop();
// or from the command line:  java -cp <classes>:<android-all jar> standin.StandInServer [port]
// Hosts the code names literally reach it when the system property topstory.hosts (read by the
// OkHttp stand-in com.d.a.ae) is set to literalHosts(port); mapLiteralHosts() sets it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    public static final int DEFAULT_PORT = 8790;
    /** The system property the HTTP client stand-in (com.d.a.ae) reads its host map from. */
    public static final String HOSTS_PROPERTY = "topstory.hosts";
    /** Outside hosts the code names literally (comments, URL shortener, translator, Parse REST, statistics). */
    public static final String[] LITERAL_HOSTS = {
            "disqus.com", "www.googleapis.com", "api.microsofttranslator.com",
            "datamarket.accesscontrol.windows.net", "api.parse.com",
            "acn.tracker.example", "aen.tracker.example", "acns.tracker.example", "aens.tracker.example"};
    private static final int KEEP_RECEIVED = 1000;

    /** One request as the server saw it (query values decoded, first value of each name). */
    public record Received(String method, String host, String path, Map<String, String> query,
                           String body) {
    }

    /** What a handler answers. */
    public record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) {
            return json(200, json);
        }

        static Reply error(int status, String message) throws JSONException {
            return json(status, new JSONObject().put("status", status).put("error", message));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request as a handler reads it. */
    public final class Call {
        public final String method, host, path, body;
        public final Map<String, String> query;
        /** The groups of a pattern route, or null for an exact one. */
        public Matcher match;

        Call(String method, String host, String path, Map<String, String> query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        public int intParam(String name, int fallback) {
            return (int) longParam(name, fallback);
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(query.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The device id the app sends with every request ("did"). */
        public String did() {
            String did = query.get("did");
            return did == null ? "" : did;
        }

        /** The edition locale the app sends ("lc"), en_US when absent. */
        public String lc() {
            String lc = query.get("lc");
            return lc == null || lc.isEmpty() ? "en_US" : lc;
        }

        /** http:// and the host the app called, for links back to this server. */
        public String base() {
            return "http://" + (host == null ? "127.0.0.1:" + port() : host);
        }

        public JSONObject jsonBody() throws JSONException {
            return new JSONObject(body);
        }

        /** The body as a form (name=value&…), as the like and Parse requests send it. */
        public Map<String, String> form() {
            return parseQuery(body);
        }
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final NewsStore store;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<Pattern, Handler> patterns = new LinkedHashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final PushEndpoints push = new PushEndpoints();
    private final AdsEndpoints ads = new AdsEndpoints();
    private volatile boolean verbose;

    private StandInServer(int port, NewsStore store) throws IOException {
        this.store = store;
        routes();
        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the seed data. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, NewsStore.load());
        server.http.start();
        return server;
    }

    public static StandInServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port as the app's host strings give it. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** What the server holds: the news, configs and everything each device sent. */
    public NewsStore store() {
        return store;
    }

    /** The push servers' part: messages to queue for a device, acks, registrations. */
    public PushEndpoints push() {
        return push;
    }

    /** The ad, statistics and status servers' part: splash ads, promoted app, ad reports, events. */
    public AdsEndpoints ads() {
        return ads;
    }

    /** The requests received so far, oldest first (the last 1000). */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received so far for one path. */
    public List<Received> received(String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received()) {
            if (r.path().equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /** The topstory.hosts value that sends every literal outside host to this server. */
    public static String literalHosts(int port) {
        StringBuilder sb = new StringBuilder();
        for (String host : LITERAL_HOSTS) {
            sb.append(sb.length() == 0 ? "" : ",").append(host).append("=127.0.0.1:").append(port);
        }
        return sb.toString();
    }

    /** Sets topstory.hosts so the literal outside hosts reach this server. */
    public void mapLiteralHosts() {
        System.setProperty(HOSTS_PROPERTY, literalHosts(port()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in server on http://" + server.host() + "/ (Ctrl-C stops it)");
        System.out.println("Literal hosts: -D" + HOSTS_PROPERTY + "=" + literalHosts(server.port()));
    }

    // ---------------------------------------------------------------- router

    private void routes() {
        exact.put("/api/v2/infostream/tabs.json", this::tabs);
        exact.put("/api/v4/infostream/tab/infos.json", this::infos);
        exact.put("/api/infostream/tab/infos.json", this::infos);
        exact.put("/api/v2/infostream/weibo.json", this::weibo);
        exact.put("/api/infostream/relevance.json", this::relevance);
        exact.put("/api/infostream/top.json", this::top);
        exact.put("/api/infostream/latest.json", this::latest);
        exact.put("/api/infostream/offline.json", this::offline);
        exact.put("/api/infostream/tabranks.json", this::tabRanks);
        exact.put("/api/v2/infostream/location.json", this::location);
        exact.put("/api/infostream/weather.json", this::weather);
        exact.put("/api/infostream/user.json", this::user);
        exact.put("/api/infostream/operation_config.json", this::operationConfig);
        exact.put("/api/infostream/config.json", this::config);
        exact.put("/api/infostream/matrix_ad_config.json", this::adConfig);
        exact.put("/api/infostream/check_update.json", this::checkUpdate);
        exact.put("/api/infostream/notification.json", this::notification);
        exact.put("/api/infostream/servertime.json", this::serverTime);
        exact.put("/api/infostream/sign_out_ranks.json", this::signOutRanks);
        exact.put("/api/infostream/like.json", this::like);
        exact.put("/api/infostream/accusation.json", this::accusation);
        exact.put("/api/v2/infostream/topic.json", this::topic);
        exact.put("/v2/OAuth2-13", this::translatorToken);
        exact.put("/V2/Ajax.svc/Translate", this::translate);
        exact.put("/api/infostream/srctabs.json", this::srcTabs);
        exact.put("/api/v2/infostream/srclist.json", this::srcList);
        exact.put("/api/v3/infostream/ranks.json", this::discoveryRanks);
        exact.put("/api/v2/infostream/banner.json", this::banners);
        exact.put("/api/infostream/video_url.json", this::videoUrl);
        exact.put("/api/v2/infostream/subscribe.json", this::subscribed);
        exact.put("/api/infostream/subscribe_infos.json", this::subscribeInfos);
        exact.put("/api/v2/infostream/source.json", this::sourceNews);
        exact.put("/api/infostream/related_srclist.json", this::relatedSources);
        exact.put("/api/infostream/subscribe_query.json", this::subscribeQuery);
        exact.put("/api/infostream/query_id.json", this::queryId);
        exact.put("/api/infostream/query_hot.json", this::queryHot);
        exact.put("/api/infostream/query_search.json", this::querySearch);
        exact.put("/api/infostream/olympic.json", call -> infoData(NewsStore.copy(store.held("olympic"))
                .put("detail", call.base() + "/olympic/medals.html").put("share", call.base() + "/olympic/share.html")));
        exact.put("/api/infostream/exchange.json", call -> infoData(store.held("exchange")));
        exact.put("/olympic/medals.html", this::medalsPage);
        exact.put("/olympic/share.html", this::medalsPage);
        patterns.put(Pattern.compile("/legal/(privacy|terms)\\.html"), this::legalPage);
        patterns.put(Pattern.compile("/api/2/user/sso_login/([a-z]+)"), this::ssoLogin);
        exact.put("/api/2/user/logout", this::logout);
        exact.put("/api/infostream/cloud.json", this::cloud);
        exact.put("/api/infostream/tracklog.json", this::trackLog);
        exact.put("/api/3.0/threads/details.json", this::threadDetails);
        exact.put("/api/3.0/threads/listPosts.json", call -> threadPosts(call, false));
        exact.put("/api/3.0/posts/listPopular.json", call -> threadPosts(call, true));
        exact.put("/api/3.0/posts/getContext.json", this::postContext);
        exact.put("/api/3.0/posts/vote.json", this::votePost);
        exact.put("/api/3.0/threads/create.json", this::createThread);
        exact.put("/api/3.0/posts/create.json", this::createPost);
        exact.put("/urlshortener/v1/url", this::shortenUrl);
        push.routes(exact, patterns);
        ads.routes(exact, patterns);
        patterns.put(Pattern.compile("/([A-Za-z]{2,3}(?:[_-][A-Za-z0-9]{2,8})*)/detail\\.html"),
                this::detailPage);
        patterns.put(Pattern.compile("/img/([A-Za-z0-9_]+)\\.png"), this::image);
        patterns.put(Pattern.compile("/img/([A-Za-z0-9_]+)\\.gif"), call -> new Reply(200, "image/gif", GIF.clone()));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Received r = new Received(ex.getRequestMethod(), host, path,
                    Collections.unmodifiableMap(query), body);
            synchronized (received) {
                received.add(r);
                if (received.size() > KEEP_RECEIVED) {
                    received.remove(0);
                }
            }
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (body.isEmpty() ? "" : " " + body));
            }
            Call call = new Call(ex.getRequestMethod(), host, path, query, body);
            Handler handler = exact.get(path);
            for (Map.Entry<Pattern, Handler> e : patterns.entrySet()) {
                Matcher m = e.getKey().matcher(path);
                if (handler == null && m.matches()) {
                    call.match = m;
                    handler = e.getValue();
                }
            }
            reply = handler == null ? Reply.error(404, "no such path: " + path) : handler.handle(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.putIfAbsent(name, value);
        }
        return query;
    }

    // ---------------------------------------------------------------- news feed

    /**
     * Tab list. ltabs=2: the cities' local tabs (the city list); otherwise the main list for the
     * device (did): tabs it named as interests in user.json come on and first; sc caps the count.
     */
    private Reply tabs(Call call) throws JSONException {
        JSONArray out = new JSONArray();
        if (call.intParam("ltabs", 0) == 2) {
            for (NewsStore.Tab tab : store.cityTabs()) {
                out.put(NewsStore.tabJson(tab, List.of()));
            }
        } else {
            for (NewsStore.Tab tab : store.tabsFor(call.did(), call.intParam("sc", 0))) {
                // The app sorts tabs by order, so order is the place in this device's list.
                out.put(NewsStore.tabJson(tab, store.subtabs(tab)).put("order", out.length()));
            }
        }
        return Reply.json(out);
    }

    /**
     * One page of a tab's feed: tid (required), up (1: newer than id, 0: older than id), id (the
     * reference id, 0: from the newest), hid (the reference for HOT_SOURCE items), c (count,
     * default 10), topicid (only that topic's news), dtl=1 (detail content inline), did (items the
     * device disliked are left out).
     */
    private Reply infos(Call call) throws JSONException {
        if (call.param("tid") == null) {
            return Reply.error(400, "tid is required");
        }
        NewsStore.Tab tab = store.tab(call.intParam("tid", -1));
        if (tab == null) {
            return Reply.error(404, "no such tab: " + call.param("tid"));
        }
        int count = Math.max(1, Math.min(50, call.intParam("c", 10)));
        List<NewsStore.Item> page = store.page(tab, call.longParam("topicid", 0),
                call.intParam("up", 1) != 0, call.longParam("id", 0), call.longParam("hid", 0),
                count, call.did());
        return Reply.json(store.newsArray(page, tab, call.base(), call.lc(),
                call.intParam("dtl", 0) == 1));
    }

    /**
     * Detail content of one item (wid, required); srcid (the source the reader came from) is
     * listed first among its link sources. Each call counts as a read for the rankings.
     */
    private Reply weibo(Call call) throws JSONException {
        NewsStore.Item item = store.item(call.longParam("wid", -1));
        if (item == null || item.isTopic()) {
            return Reply.error(404, "no such news: " + call.param("wid"));
        }
        store.countRead(item.id);
        return Reply.json(store.detailJson(item, call.base(), call.lc(), call.intParam("srcid", -1)));
    }

    /** Items related to id (required): shared keywords first, then the same tab; c, default 4. */
    private Reply relevance(Call call) throws JSONException {
        if (store.item(call.longParam("id", -1)) == null) {
            return Reply.error(404, "no such news: " + call.param("id"));
        }
        JSONArray out = new JSONArray();
        for (NewsStore.Item it : store.related(call.longParam("id", -1), call.intParam("c", 4))) {
            out.put(store.compactJson(it, call.base(), call.lc()));
        }
        return Reply.json(out);
    }

    /**
     * An atlas's related atlases: the newest items of the tabs of type tid (a tab kind, not a tab
     * id; none for a kind no tab has), without the item id; c, default 6.
     */
    private Reply latest(Call call) throws JSONException {
        return Reply.json(store.newsArray(store.ofKind(call.intParam("tid", -1), call.longParam("id", -1),
                call.intParam("c", 6)), null, call.base(), call.lc(), false));
    }

    /** A video the player could not play (id: Base64 of 64 + its id, as the app writes it): kept as a report of the device. */
    private Reply offline(Call call) throws JSONException {
        long id;
        try {
            id = Long.parseLong(new String(java.util.Base64.getMimeDecoder().decode(call.param("id")),
                    StandardCharsets.UTF_8).trim()) - 64;
        } catch (RuntimeException e) {
            id = -1;
        }
        NewsStore.Item item = store.item(id);
        if (item == null || !item.isVideo()) {
            return Reply.error(404, "no such video: " + call.param("id"));
        }
        store.report(call.did(), new JSONObject().put("wid", item.id).put("reason", "offline"));
        return Reply.json(new JSONObject().put("status", 0));
    }

    /** The most read items of tab cid (all tabs when cid is absent or unknown); c, default 3. */
    private Reply top(Call call) throws JSONException {
        NewsStore.Tab tab = store.tab(call.intParam("cid", -1));
        return Reply.json(store.newsArray(store.top(tab, call.intParam("c", 3)), null, call.base(),
                call.lc(), false));
    }

    /**
     * The ranking lists [{name, name_en, feature, news[]}]; the request's feature (the number of
     * ranks the tab asks for) is the length of each list, 5 when absent.
     */
    private Reply tabRanks(Call call) throws JSONException {
        int count = Math.max(1, Math.min(20, call.intParam("feature", 5)));
        JSONArray out = new JSONArray();
        for (NewsStore.RankGroup g : store.rankings(count)) {
            JSONObject group = NewsStore.copy(g.head());
            group.put("news", store.newsArray(g.items(), null, call.base(), call.lc(), false));
            out.put(group);
        }
        return Reply.json(out);
    }

    // ---------------------------------------------------------------- local news and weather

    private static double[] geo(Call call) {
        String geo = call.param("geo");
        if (geo == null) {
            return null;
        }
        String[] parts = geo.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The city at geo=lat,lng (the nearest within 300 km) with its local tab:
     * {location{woeid, city, country_code, local_name}, tab{…}}; {} when there is none.
     */
    private Reply location(Call call) throws JSONException {
        double[] geo = geo(call);
        JSONObject city = geo == null ? null : store.cityNear(geo[0], geo[1]);
        JSONObject out = new JSONObject();
        if (city != null) {
            JSONObject location = new JSONObject();
            for (String key : new String[]{"woeid", "city", "country_code", "local_name"}) {
                location.put(key, city.getString(key));
            }
            out.put("location", location);
            out.put("tab", NewsStore.tabJson(store.tab(city.getInt("tab")), List.of()));
        }
        return Reply.json(out);
    }

    /**
     * Weather of the city given by geo=lat,lng, city_key=woeid or city_name:
     * {status 0, data{temp, min, max, icon, text, link, mobileLink, time}}, or {status -1}.
     */
    private Reply weather(Call call) throws JSONException {
        double[] geo = geo(call);
        JSONObject city = geo != null ? store.cityNear(geo[0], geo[1])
                : store.city(call.param("city_key"), call.param("city_name"));
        if (city == null) {
            return Reply.json(new JSONObject().put("status", -1));
        }
        JSONObject data = NewsStore.copy(city.getJSONObject("weather"));
        data.put("link", "");
        data.put("mobileLink", "");
        data.put("time", store.serverTime());
        return Reply.json(new JSONObject().put("status", 0).put("data", data));
    }

    // ---------------------------------------------------------------- what the app sends

    /**
     * POST: keeps a user action of the device (did): {its[]}, {favorite}, {share, channel},
     * {unitd{id, reason[]}}, {read{feature, id, position, time}}, {subscribe[{id, type, action}]}.
     * GET: what the device has sent so far.
     */
    private Reply user(Call call) throws JSONException {
        if ("GET".equals(call.method)) {
            return Reply.json(store.deviceJson(call.did()));
        }
        JSONObject body;
        try {
            body = call.jsonBody();
        } catch (JSONException e) {
            return Reply.error(400, "body is no JSON object");
        }
        List<String> applied = store.applyUserAction(call.did(), body);
        if (applied.isEmpty()) {
            return Reply.error(400, "no known user action in the body");
        }
        return Reply.json(new JSONObject().put("status", 0).put("applied", new JSONArray(applied)));
    }

    // ---------------------------------------------------------------- account

    /**
     * POST form uid, token (the platform's), region, client_type, client_id to
     * /api/2/user/sso_login/{facebook|vk|twitter|google|ok}: {status 0, data{token, user_name,
     * user_id, expire_time, picture, email, nick_name}} for a held account of that platform and
     * uid; 401 otherwise.
     */
    private Reply ssoLogin(Call call) throws JSONException {
        Map<String, String> form = call.form();
        JSONObject account = store.signIn(call.match.group(1), form.get("uid"), form.get("token"));
        if (account == null) {
            return Reply.error(401, "no such account");
        }
        return Reply.json(new JSONObject().put("status", 0).put("data", account));
    }

    /** POST form uid, token (the session's): ends the session; 401 when it is none of uid's. */
    private Reply logout(Call call) throws JSONException {
        Map<String, String> form = call.form();
        if (!store.signOut(form.get("uid"), form.get("token"))) {
            return Reply.error(401, "not signed in");
        }
        return Reply.json(new JSONObject().put("status", 0));
    }

    /**
     * Cloud sync: userid, type (1 favourites, 2 subscriptions), version; POST {"data": [records]}.
     * Applies the records and answers {status 0, version, data}: the user's whole list (feed news
     * for type 1, sources for type 2); {status -1} without a userid.
     */
    private Reply cloud(Call call) throws JSONException {
        String userId = call.param("userid");
        int type = call.intParam("type", 1);
        if (userId == null || userId.isEmpty()) {
            return Reply.json(new JSONObject().put("status", -1));
        }
        JSONArray records = call.body.isEmpty() ? null : call.jsonBody().optJSONArray("data");
        int version = store.applyCloud(userId, type, records);
        JSONArray data = new JSONArray();
        for (long id : store.cloudIds(userId, type)) {
            if (type == 1 && store.item(id) != null) {
                data.put(store.newsArray(List.of(store.item(id)), null, call.base(), call.lc(), false).get(0));
            } else if (type == 2 && store.sourceJson(call.base(), (int) id) != null) {
                data.put(store.sourceJson(call.base(), (int) id));
            }
        }
        return Reply.json(new JSONObject().put("status", 0).put("version", version).put("data", data));
    }

    /** POST form id, like (1 like, 0 dislike), did: kept for the device; the item's counts follow. */
    private Reply like(Call call) throws JSONException {
        Map<String, String> form = call.form();
        NewsStore.Item item = store.item(parseLong(form.get("id")));
        if (item == null) {
            return Reply.error(404, "no such news: " + form.get("id"));
        }
        store.like(form.getOrDefault("did", ""), item.id, "1".equals(form.get("like")));
        return Reply.json(new JSONObject().put("status", 0));
    }

    /** POST ?wid body {reason, channel, [channel_extra], [reason_extra]}: kept as a report of the device. */
    private Reply accusation(Call call) throws JSONException {
        if (store.item(call.longParam("wid", -1)) == null) {
            return Reply.error(404, "no such news: " + call.param("wid"));
        }
        JSONObject body = call.jsonBody();
        if (!body.has("reason")) {
            return Reply.error(400, "reason is required");
        }
        store.report(call.did(), body.put("wid", call.longParam("wid", -1)));
        return Reply.json(new JSONObject().put("status", 0));
    }

    /**
     * The topic wid (required): {id, type, title, summary, images[], categories[{title, news[]}]},
     * one category per tab its news come from.
     */
    private Reply topic(Call call) throws JSONException {
        NewsStore.Item topic = store.item(call.longParam("wid", -1));
        if (topic == null || !topic.isTopic()) {
            return Reply.error(404, "no such topic: " + call.param("wid"));
        }
        Map<Integer, List<NewsStore.Item>> byTab = new LinkedHashMap<>();
        for (long id : topic.topicNews) {
            NewsStore.Item it = store.item(id);
            byTab.computeIfAbsent(it.tab, k -> new ArrayList<>()).add(it);
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<Integer, List<NewsStore.Item>> e : byTab.entrySet()) {
            categories.put(new JSONObject().put("title", store.tab(e.getKey()).name)
                    .put("news", store.newsArray(e.getValue(), null, call.base(), call.lc(), false)));
        }
        return Reply.json(new JSONObject().put("id", topic.id).put("type", 0).put("title", topic.title)
                .put("summary", topic.summary)
                .put("images", new JSONArray().put(NewsStore.image(call.base(), topic.id, 0, true)))
                .put("categories", categories));
    }

    /** The translator's token: {access_token, expires_in} for any client credentials. */
    private Reply translatorToken(Call call) throws JSONException {
        // Any request gets this fixed token. The reply holds only access_token and expires_in; the
        // translator's token service also returns token_type and scope.
        return Reply.json(new JSONObject().put("access_token", "standin").put("expires_in", "600"));
    }

    /** The translator translates nothing: it answers the text it was sent (from, to, text). */
    private Reply translate(Call call) {
        String text = call.param("text");
        // The appId token is never read, so any caller or none is served. The text comes back
        // unchanged as bare text/plain, whereas the translator's Ajax interface answers with the
        // translation as a quoted JSON string.
        return new Reply(200, "text/plain; charset=utf-8",
                (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * POST {"data": "<record JSON as a string>"} (a video play: {videoId, type list|detail, time})
     * with lc, did, pn, appvc, chn: keeps the record; 400 when data holds no JSON object.
     */
    private Reply trackLog(Call call) throws JSONException {
        JSONObject record;
        try {
            record = new JSONObject(call.jsonBody().getString("data"));
        } catch (JSONException e) {
            return Reply.error(400, "data is no JSON object");
        }
        store.addTrackLog(call.did(), record);
        return Reply.json(new JSONObject().put("status", 0));
    }

    // ---------------------------------------------------------------- comment service

    /** The comment service's envelope: {code, response}; code 0 with HTTP 200, else HTTP 400. */
    private static Reply comments(int code, Object response) throws JSONException {
        return Reply.json(code == 0 ? 200 : 400, new JSONObject().put("code", code).put("response", response));
    }

    /**
     * The author that remote_auth ("base64-JSON hmac timestamp", HMAC-SHA1 of "base64-JSON
     * timestamp" with the SSO secret) signs in: {name, url, avatar{cache}, id}; null when the
     * signature does not hold.
     */
    private JSONObject ssoAuthor(String remoteAuth) throws Exception {
        String[] parts = remoteAuth == null ? new String[0] : remoteAuth.split(" ");
        if (parts.length != 3) {
            return null;
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(store.ssoSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((parts[0] + " " + parts[2]).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equals(parts[1])) {
            return null;
        }
        JSONObject user = new JSONObject(new String(java.util.Base64.getMimeDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        return new JSONObject().put("id", user.optString("id")).put("name", user.optString("username"))
                .put("url", user.optString("url")).put("avatar", new JSONObject().put("cache", user.optString("avatar")));
    }

    /** GET forum, thread:ident: {id, identifier, title, posts (the count)}; code 2 when there is none. */
    private Reply threadDetails(Call call) throws JSONException {
        JSONObject thread = store.thread(call.param("forum"), call.param("thread:ident"));
        return thread == null ? comments(2, "Invalid argument, 'thread': Unable to find thread") : comments(0, thread);
    }

    /** GET thread, limit, cursor (an offset; absent: 0): newest first, or by likes when popular. */
    private Reply threadPosts(Call call, boolean popular) throws JSONException {
        List<JSONObject> all = store.threadPosts(String.valueOf(call.param("thread")), popular);
        // Here cursor and next are plain list offsets, and prev steps back by one page length; the
        // comment service hands out opaque cursor strings instead. limit has no upper bound here,
        // while that service caps it at 100.
        int from = Math.min(all.size(), Math.max(0, call.intParam("cursor", 0)));
        int to = Math.min(all.size(), from + Math.max(1, call.intParam("limit", 25)));
        JSONObject out = new JSONObject().put("code", 0).put("response", new JSONArray(all.subList(from, to)));
        out.put("cursor", new JSONObject().put("hasNext", to < all.size()).put("next", String.valueOf(to))
                .put("hasPrev", from > 0).put("prev", String.valueOf(Math.max(0, from - (to - from)))));
        return Reply.json(out);
    }

    /** GET post: the post and the posts it answers, nearest first. */
    private Reply postContext(Call call) throws JSONException {
        JSONArray chain = new JSONArray();
        for (JSONObject p = store.post(call.param("post")); p != null;
                p = p.isNull("parent") ? null : store.post(p.getString("parent"))) {
            chain.put(p);
        }
        return chain.length() == 0 ? comments(2, "Invalid argument, 'post'") : comments(0, chain);
    }

    /** POST form remote_auth, post, vote (1, 0, -1): {vote, post}; code 4 without a signed user. */
    private Reply votePost(Call call) throws Exception {
        Map<String, String> form = call.form();
        JSONObject author = ssoAuthor(form.get("remote_auth"));
        if (author == null) {
            return comments(4, "You must be authenticated to perform this action");
        }
        if (store.post(form.get("post")) == null) {
            return comments(2, "Invalid argument, 'post'");
        }
        int vote = store.vote(form.get("post"), author.getString("id"), Integer.parseInt(form.get("vote")));
        return comments(0, new JSONObject().put("vote", vote).put("post", store.post(form.get("post"))));
    }

    /** POST form remote_auth, forum, identifier, title, url: the new thread; code 4 without a user. */
    private Reply createThread(Call call) throws Exception {
        Map<String, String> form = call.form();
        if (ssoAuthor(form.get("remote_auth")) == null) {
            return comments(4, "You must be authenticated to perform this action");
        }
        if (store.thread(form.get("forum"), form.get("identifier")) != null) {
            return comments(2, "Invalid argument, 'identifier': thread already exists");
        }
        return comments(0, store.createThread(form.get("forum"), form.get("identifier"), form.get("title"), form.get("url")));
    }

    /** POST form remote_auth, thread or parent, message: the new post; code 4 / 2 when refused. */
    private Reply createPost(Call call) throws Exception {
        Map<String, String> form = call.form();
        JSONObject author = ssoAuthor(form.get("remote_auth"));
        if (author == null) {
            return comments(4, "You must be authenticated to perform this action");
        }
        String message = form.get("message");
        if (message == null || message.trim().isEmpty()) {
            return comments(2, "Invalid argument, 'message'");
        }
        author.remove("id");
        JSONObject post = store.createPost(form.get("thread"), form.get("parent"), message, author);
        return post == null ? comments(2, "Invalid argument, 'thread'") : comments(0, post);
    }

    // ---------------------------------------------------------------- URL shortener

    /** Short links made so far, by long URL; the same long URL keeps its short link. */
    private final Map<String, String> shortUrls = new LinkedHashMap<>();

    /** POST {longUrl}: {kind, id (the short link), longUrl}; 400 without a longUrl. */
    private Reply shortenUrl(Call call) throws JSONException {
        String longUrl = call.body.isEmpty() ? "" : call.jsonBody().optString("longUrl");
        if (longUrl.isEmpty()) {
            return Reply.error(400, "longUrl is required");
        }
        String id;
        synchronized (shortUrls) {
            // Short links are numbered in order of first request: the map's size before insertion
            // plus one gives s1, s2 and so on. The same long URL always gets the same link. The
            // real shortener issued opaque codes instead.
            id = shortUrls.computeIfAbsent(longUrl, k -> "https://goo.gl/s" + (shortUrls.size() + 1));
        }
        return Reply.json(new JSONObject().put("kind", "urlshortener#url").put("id", id).put("longUrl", longUrl));
    }

    // ---------------------------------------------------------------- config, update, notices

    /** {grey_switch{<edition>: 0|1}, max_ad_invalid_shown{news_list, floating}} as held. */
    private Reply operationConfig(Call call) throws JSONException {
        return Reply.json(store.held("operation_config"));
    }

    /** {push{collect_push, push_config{id, switch, time_list[]}}} as held. */
    private Reply config(Call call) throws JSONException {
        return Reply.json(store.held("config"));
    }

    /** {privilege{}, interval{news_list{interval}}, ad_id{}} as held: no ad network is offered. */
    private Reply adConfig(Call call) throws JSONException {
        return Reply.json(store.held("ad_config"));
    }

    /**
     * The held update when it is newer than the caller's appvc: {version_code, version_name,
     * title, content, download_url (market link of pn), online_url}; {} otherwise.
     */
    private Reply checkUpdate(Call call) throws JSONException {
        JSONObject update = NewsStore.copy(store.held("update"));
        if (call.intParam("appvc", 0) >= update.getInt("version_code")) {
            return Reply.json(new JSONObject());
        }
        update.put("download_url", "market://details?id=" + call.param("pn"));
        update.put("online_url", "");
        return Reply.json(update);
    }

    /**
     * The first held notice that still has something for the device: a subscription notice
     * {type 1, id, title, sources[{srcid, name, srctype, abstract, img, likes}]} lists only
     * sources the device has not subscribed; an important notice {type 2, id, title, content,
     * image_url, button_text, url}. {} when none is left.
     */
    private Reply notification(Call call) throws JSONException {
        JSONArray notices = store.data.getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = NewsStore.copy(notices.getJSONObject(i));
            if (notice.getInt("type") == 1) {
                JSONArray sources = new JSONArray();
                JSONArray ids = notice.getJSONArray("sources");
                for (int j = 0; j < ids.length(); j++) {
                    if (!store.isSubscribed(call.did(), 1, ids.getInt(j))) {
                        sources.put(store.sourceJson(call.base(), ids.getInt(j)));
                    }
                }
                if (sources.length() == 0) {
                    continue;
                }
                notice.put("sources", sources);
            } else {
                notice.put("image_url", call.base() + "/img/notice" + notice.getInt("id") + ".png");
            }
            return Reply.json(notice);
        }
        return Reply.json(new JSONObject());
    }

    // ---------------------------------------------------------------- subscriptions

    /** Source categories [{cid, name, order}]. */
    private Reply srcTabs(Call call) throws JSONException {
        return Reply.json(store.data.getJSONArray("source_categories"));
    }

    /** Sources of category cid (-2: a new user's default sources, -3: all, most subscribed first), each with news [{images}] of its newest three. */
    private Reply srcList(Call call) throws JSONException {
        JSONArray out = new JSONArray();
        for (int id : store.sourcesIn(call.intParam("cid", 0))) {
            out.put(sourceWithImages(call, id));
        }
        return Reply.json(out);
    }

    /**
     * The discovery tab's cards [{type 0 (ranking), title, news[]}], one per ranking list; count
     * (default 20) is shared out over the lists.
     */
    private Reply discoveryRanks(Call call) throws JSONException {
        JSONArray out = new JSONArray();
        List<NewsStore.RankGroup> groups = store.rankings(Integer.MAX_VALUE);
        int each = Math.max(1, call.intParam("count", 20) / Math.max(1, groups.size()));
        for (NewsStore.RankGroup g : groups) {
            List<NewsStore.Item> items = g.items().subList(0, Math.min(each, g.items().size()));
            out.put(new JSONObject().put("type", 0).put("title", g.head().getString("name"))
                    .put("news", store.newsArray(items, null, call.base(), call.lc(), false)));
        }
        return Reply.json(out);
    }

    /** {wid, url}: where the video of item wid plays (its first video's url). */
    private Reply videoUrl(Call call) throws JSONException {
        NewsStore.Item item = store.item(call.longParam("wid", -1));
        if (item == null) {
            return Reply.error(404, "no such news: " + call.param("wid"));
        }
        JSONArray videos = store.detailJson(item, call.base(), call.lc(), -1).optJSONArray("nvideo");
        return Reply.json(new JSONObject().put("wid", item.id)
                .put("url", videos == null ? "" : videos.getJSONObject(0).getString("url")));
    }

    /** The discovery banners [{title, image_url, action_url}] of the data file. */
    private Reply banners(Call call) throws JSONException {
        JSONArray held = store.data.optJSONArray("banners");
        JSONArray out = new JSONArray();
        for (int i = 0; held != null && i < held.length(); i++) {
            out.put(NewsStore.copy(held.getJSONObject(i)).put("image_url", call.base() + "/img/banner" + i + ".png"));
        }
        return Reply.json(out);
    }

    private JSONObject sourceWithImages(Call call, int srcId) throws JSONException {
        JSONArray news = new JSONArray();
        for (NewsStore.Item it : store.sourceItems(1, srcId, 0, 0, 3)) {
            news.put(store.compactJson(it, call.base(), call.lc()));
        }
        return store.sourceJson(call.base(), srcId).put("news", news);
    }

    /**
     * POST {srcids[{id, type, newsid}]}: each source with upCount (its news newer than newsid)
     * and news (its newest c, feed shape).
     */
    private Reply subscribed(Call call) throws JSONException {
        JSONArray ids = new JSONObject(call.body).getJSONArray("srcids");
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject k = ids.getJSONObject(i);
            int type = k.optInt("type", 1);
            JSONObject src = store.anySourceJson(call.base(), type, k.getInt("id"));
            if (src == null) {
                continue;
            }
            src.put("upCount", store.sourceItems(type, k.getInt("id"), k.optLong("newsid"), 0, 1000).size());
            src.put("news", store.newsArray(store.sourceItems(type, k.getInt("id"), 0, 0, call.intParam("c", 0)),
                    null, call.base(), call.lc(), false));
            out.put(src);
        }
        return Reply.json(out);
    }

    /**
     * POST {srcids[{id, type, maxid, minid}]}: the newest c news of those sources, newer than
     * each maxid (up=1) or older than each minid (up=0), each as in the news lists with its "source".
     */
    private Reply subscribeInfos(Call call) throws JSONException {
        JSONArray ids = new JSONObject(call.body).getJSONArray("srcids");
        boolean up = call.intParam("up", 1) == 1;
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject k = ids.getJSONObject(i);
            int type = k.optInt("type", 1);
            JSONObject src = store.anySourceJson(call.base(), type, k.getInt("id"));
            for (NewsStore.Item it : store.sourceItems(type, k.getInt("id"), up ? k.optLong("maxid") : 0,
                    up ? 0 : k.optLong("minid"), 1000)) {
                JSONObject o = store.newsJson(it, null, call.base(), call.lc(), false);
                all.add(o.put("source", src));
            }
        }
        all.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return Reply.json(new JSONArray(all.subList(0, Math.min(all.size(), call.intParam("c", 20)))));
    }

    /** News of one source (srcid, srctype): c items newer (up=1) or older (up=0) than id; id 0: the newest. */
    private Reply sourceNews(Call call) throws JSONException {
        long id = call.longParam("id", 0);
        boolean up = call.intParam("up", 1) == 1;
        return Reply.json(store.newsArray(store.sourceItems(call.intParam("srctype", 1), call.intParam("srcid", 0),
                up ? id : 0, up ? 0 : id, call.intParam("c", 20)), null, call.base(), call.lc(), call.intParam("dtl", 0) == 1));
    }

    /** The other sources of the source's category. */
    private Reply relatedSources(Call call) throws JSONException {
        JSONObject src = store.source(call.intParam("srcid", 0));
        JSONArray out = new JSONArray();
        for (int id : store.sourcesIn(src == null ? -1 : src.optInt("cid"))) {
            if (id != call.intParam("srcid", 0)) {
                out.put(sourceWithImages(call, id));
            }
        }
        return Reply.json(out);
    }

    /** {likes}: the subscribers of a source (srcid, srctype) or of a keyword (q). */
    private Reply subscribeQuery(Call call) throws JSONException {
        JSONObject src = call.param("q") != null
                ? store.anySourceJson(call.base(), 2, store.keywordId(call.param("q")))
                : store.anySourceJson(call.base(), call.intParam("srctype", 1), call.intParam("srcid", 0));
        return Reply.json(new JSONObject().put("likes", String.valueOf(src == null ? 0 : src.optInt("likes"))));
    }

    /** {message}: the id of the keyword q (Base64 of its UTF-8). */
    private Reply queryId(Call call) throws JSONException {
        String q = new String(java.util.Base64.getMimeDecoder().decode(call.param("q")), StandardCharsets.UTF_8);
        return Reply.json(new JSONObject().put("message", String.valueOf(store.keywordId(q.trim()))));
    }

    /** The hot keywords [{name,code}]: the items' keywords, most read (hot) first; c, default 20. */
    private Reply queryHot(Call call) throws JSONException {
        Map<String, Integer> hot = new LinkedHashMap<>();
        synchronized (store) {
            for (NewsStore.Item it : store.items) {
                for (String k : it.kws) {
                    hot.merge(k, it.hot, Integer::sum);
                }
            }
        }
        JSONArray out = new JSONArray();
        hot.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(call.intParam("c", 20))
                .forEach(e -> out.put(new JSONObject(Map.of("name", e.getKey(), "code", e.getKey().toLowerCase(java.util.Locale.ROOT)))));
        return Reply.json(out);
    }

    /**
     * Search (q: Base64 of the UTF-8 query): a source named q is answered as the source object;
     * otherwise the items naming q in a keyword or title, up=1 newer than id, else older than id; c.
     */
    private Reply querySearch(Call call) throws JSONException {
        String q = new String(java.util.Base64.getMimeDecoder().decode(call.param("q")), StandardCharsets.UTF_8).trim();
        synchronized (store) {
            for (Map.Entry<Integer, JSONObject> e : store.sources.entrySet()) {
                if (e.getValue().getString("name").equalsIgnoreCase(q)) {
                    return Reply.json(store.sourceJson(call.base(), e.getKey()));
                }
            }
        }
        long id = call.longParam("id", 0);
        boolean up = call.intParam("up", 1) == 1;
        return Reply.json(store.newsArray(store.sourceItems(2, store.keywordId(q), up ? id : 0, up ? 0 : id,
                call.intParam("c", 20)), null, call.base(), call.lc(), false));
    }

    /** The Olympic detail and share page: the held medal table. */
    private Reply medalsPage(Call call) throws JSONException {
        JSONObject olympic = store.held("olympic");
        StringBuilder html = new StringBuilder("<html><body><h1>Medal table</h1><p>")
                .append(olympic.optString("update_date")).append("</p><table>");
        JSONArray medals = olympic.optJSONArray("medal");
        for (int i = 0; medals != null && i < medals.length(); i++) {
            JSONObject m = medals.getJSONObject(i);
            html.append("<tr><td>").append(m.optInt("rank")).append("</td><td>").append(m.optString("country"))
                    .append("</td><td>").append(m.optInt("gold")).append("</td><td>").append(m.optInt("silver"))
                    .append("</td><td>").append(m.optInt("copper")).append("</td></tr>");
        }
        return Reply.html(html.append("</table></body></html>").toString());
    }

    /** {info_data:{data}}: the form of the header requests (olympic, exchange). */
    private static Reply infoData(JSONObject data) throws JSONException {
        return Reply.json(new JSONObject().put("info_data", new JSONObject().put("data", data)));
    }

    /** The exit guide's news: {news[… + read_num]}, the most read of all tabs (at most 10). */
    private Reply signOutRanks(Call call) throws JSONException {
        List<NewsStore.Item> top = store.top(null, 10);
        JSONArray news = store.newsArray(top, null, call.base(), call.lc(), false);
        for (int i = 0; i < news.length(); i++) {
            news.getJSONObject(i).put("read_num", String.valueOf(store.readCount(top.get(i).id)));
        }
        return Reply.json(new JSONObject().put("news", news));
    }

    /** {tm}: the server's time in ms (store.setServerTimeOffset moves it). */
    private Reply serverTime(Call call) throws JSONException {
        return Reply.json(new JSONObject().put("tm", store.serverTime()));
    }

    // ---------------------------------------------------------------- pages and images

    /** The settings' privacy policy and terms of use, /legal/privacy.html and /legal/terms.html: one plain page each, for any lang=. */
    private Reply legalPage(Call call) {
        String title = "privacy".equals(call.match.group(1)) ? "Privacy policy" : "Terms of service";
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1><p>The " + title.toLowerCase(java.util.Locale.ROOT) + " of Top Story.</p></body></html>");
    }

    /**
     * The web detail page /<lc>/detail.html#detail<id>: the id travels in the fragment, which no
     * server sees, so the page reads it and loads weibo.json itself.
     */
    private Reply detailPage(Call call) {
        String lc = call.match.group(1);
        return Reply.html("<!DOCTYPE html>\n<html lang=\"" + lc.replace('_', '-') + "\"><head>"
                + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>News</title></head>\n<body><h1 id=\"t\"></h1><p id=\"s\"></p><div id=\"c\"></div>\n"
                + "<script>\nvar m = /detail(\\d+)/.exec(location.hash + location.search);\n"
                + "if (m) fetch('/api/v2/infostream/weibo.json?lc=" + lc + "&wid=' + m[1])\n"
                + "  .then(function (r) { return r.json(); }).then(function (n) {\n"
                + "    document.getElementById('t').textContent = n.ntt;\n"
                + "    document.getElementById('s').textContent = n.anm;\n"
                + "    document.getElementById('c').innerHTML = n.ncnt; });\n"
                + "</script></body></html>\n");
    }

    /** A 1x1 GIF, served for any .gif image name the JSON gives out. */
    public static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** A solid-colour PNG for any image name the JSON gives out; names ending in "m" are larger. */
    private Reply image(Call call) throws IOException {
        String name = call.match.group(1);
        boolean mid = name.endsWith("m");
        return new Reply(200, "image/png", png(mid ? 320 : 160, mid ? 180 : 120,
                0x404040 | (name.hashCode() & 0xbfbfbf)));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
