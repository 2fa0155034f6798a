// Stand-in for the data behind the app's own news servers (news API, account, config, update hosts):
// the store that standin.StandInServer answers from. It is seeded from the classpath resource
// /standin/news-data.json (tabs, two cities with their local tabs, sources in two source categories,
// a topic, ranking lists, configs, notices and ~40 short news items) and keeps what each device
// (the "did" query parameter) sends: interests, favourites, shares, dislikes, reads, likes and
// subscriptions. Every answer is built from what it holds, so what the app posts shows in later
// answers (a disliked item leaves that device's feed, reads and favourites move the rankings).
// Plain Java and org.json only, so it runs on a plain JVM as well as inside Robolectric tests.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NewsStore {
    /** Tab types as the app numbers them (common.data.NewsChannel). */
    static final int TAB_NORMAL = 1, TAB_LOCAL = 6, TAB_VIDEO = 7;
    /** Item types as the app numbers them (data.TabKind). */
    static final int KIND_VIDEO = 14;
    /** A video the app plays in its own player screen (VideoActivity). */
    static final int KIND_NEW_VIDEO = 16;
    /** The tag of items the app pages apart from the others (data.ChannelType.HOT_SOURCE). */
    static final int TAG_HOT_SOURCE = 30;
    private static final long MINUTE = 60_000L;

    /** A tab of the main list, a subtab, or a city's local tab. */
    public static final class Tab {
        public final int id, feature, type, order, parent;
        public final String name, cityKey;
        public final boolean on, all;

        Tab(JSONObject o, int order, int parent, String cityKey) throws JSONException {
            id = o.getInt("id");
            name = o.getString("name");
            feature = o.optInt("feature", 7);
            type = o.optInt("type", TAB_NORMAL);
            on = o.optBoolean("on", true);
            all = o.optBoolean("all");
            this.order = order;
            this.parent = parent;
            this.cityKey = cityKey;
        }

        Tab(int id, String name, int feature, int type, int order, String cityKey) {
            this.id = id;
            this.name = name;
            this.feature = feature;
            this.type = type;
            this.order = order;
            this.cityKey = cityKey;
            parent = -1;
            on = true;
            all = false;
        }
    }

    /** A news item, or a topic when topicNews is set. */
    public static final class Item {
        public final long id;
        public final int tab, src, hot, tag, type, imgs;
        public final String title, summary;
        /** A video shown with its player in the list (big_video). */
        public final boolean big;
        /** "gif": its images are GIFs; "missing": its image URLs answer 404. */
        public final String img;
        /** Set for a reminder row (info type 5): the URL its image opens. */
        public final String action;
        public final List<String> kws = new ArrayList<>();
        public final long pub;
        public final List<Long> topicNews;

        Item(JSONObject o, long pub) throws JSONException {
            id = o.getLong("id");
            tab = o.getInt("tab");
            src = o.optInt("src", -1);
            title = o.getString("title");
            summary = o.optString("summary");
            hot = o.optInt("hot");
            tag = o.optInt("tag");
            type = o.optInt("type");
            imgs = o.optInt("imgs", 1);
            big = o.optBoolean("big");
            img = o.optString("img");
            action = o.optString("action_url", null);
            JSONArray k = o.optJSONArray("kws");
            for (int i = 0; k != null && i < k.length(); i++) {
                kws.add(k.getString(i));
            }
            JSONArray t = o.optJSONArray("news");
            if (t != null) {
                topicNews = new ArrayList<>();
                for (int i = 0; i < t.length(); i++) {
                    topicNews.add(t.getLong(i));
                }
            } else {
                topicNews = null;
            }
            this.pub = pub;
        }

        public boolean isTopic() {
            return topicNews != null;
        }

        /** Neither a topic nor a reminder row: an item to rank and relate. */
        boolean isNews() {
            return topicNews == null && action == null;
        }

        /** A video, played in the list's player or in the app's own player screen. */
        boolean isVideo() {
            return type == KIND_VIDEO || type == KIND_NEW_VIDEO;
        }
    }

    /** What one device has sent. */
    public static final class Device {
        public final List<String> interests = new ArrayList<>();
        public final LinkedHashSet<Long> favorites = new LinkedHashSet<>();
        public final Map<Long, List<String>> dislikes = new LinkedHashMap<>();
        public final List<JSONObject> reads = new ArrayList<>();
        public final List<JSONObject> shares = new ArrayList<>();
        /** Reports (accusation.json) the device sent: {wid, reason, channel, …}. */
        public final List<JSONObject> reports = new ArrayList<>();
        public final Map<Long, Boolean> likes = new LinkedHashMap<>();
        /** "type:id" of each subscribed source, in the order they were added. */
        public final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("its", new JSONArray(interests));
            o.put("favorites", new JSONArray(favorites));
            JSONObject d = new JSONObject();
            for (Map.Entry<Long, List<String>> e : dislikes.entrySet()) {
                d.put(String.valueOf(e.getKey()), new JSONArray(e.getValue()));
            }
            o.put("dislikes", d);
            o.put("reads", new JSONArray(reads));
            o.put("shares", new JSONArray(shares));
            JSONObject l = new JSONObject();
            for (Map.Entry<Long, Boolean> e : likes.entrySet()) {
                l.put(String.valueOf(e.getKey()), e.getValue() ? 1 : 0);
            }
            o.put("likes", l);
            o.put("subscriptions", new JSONArray(subscriptions.values()));
            return o;
        }
    }

    final JSONObject data;
    final List<Tab> tabs = new ArrayList<>();
    final List<Tab> cityTabs = new ArrayList<>();
    final Map<Integer, Tab> tabById = new HashMap<>();
    final List<JSONObject> cities = new ArrayList<>();
    final Map<Integer, JSONObject> sources = new LinkedHashMap<>();
    /** Newest first. */
    final List<Item> items = new ArrayList<>();
    final Map<Long, Item> itemById = new HashMap<>();
    final Map<String, Device> devices = new HashMap<>();
    final Map<Long, Integer> readCount = new HashMap<>();
    final Map<Long, Integer> favoriteCount = new HashMap<>();
    final Map<Long, Integer> shareCount = new HashMap<>();
    private long serverTimeOffset;

    /** Loads the seed resource /standin/news-data.json. */
    public static NewsStore load() {
        try (InputStream in = NewsStore.class.getResourceAsStream("/standin/news-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/standin/news-data.json is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new NewsStore(new JSONObject(out.toString(StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    NewsStore(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray t = data.getJSONArray("tabs");
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            Tab tab = new Tab(o, i, -1, "");
            tabs.add(tab);
            tabById.put(tab.id, tab);
            JSONArray subs = o.optJSONArray("subtabs");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                Tab sub = new Tab(subs.getJSONObject(j), j, tab.id, "");
                tabById.put(sub.id, sub);
            }
        }
        JSONArray c = data.getJSONArray("cities");
        for (int i = 0; i < c.length(); i++) {
            JSONObject city = c.getJSONObject(i);
            cities.add(city);
            Tab tab = new Tab(city.getInt("tab"), city.getString("city"), 7, TAB_LOCAL, i,
                    city.getString("woeid"));
            cityTabs.add(tab);
            tabById.put(tab.id, tab);
        }
        JSONArray s = data.getJSONArray("sources");
        for (int i = 0; i < s.length(); i++) {
            sources.put(s.getJSONObject(i).getInt("srcid"), s.getJSONObject(i));
        }
        List<JSONObject> seed = new ArrayList<>();
        JSONArray n = data.getJSONArray("news");
        for (int i = 0; i < n.length(); i++) {
            seed.add(n.getJSONObject(i));
        }
        JSONArray tp = data.getJSONArray("topics");
        for (int i = 0; i < tp.length(); i++) {
            seed.add(tp.getJSONObject(i));
        }
        long newest = 0;
        for (JSONObject o : seed) {
            newest = Math.max(newest, o.getLong("id"));
        }
        long now = System.currentTimeMillis();
        for (JSONObject o : seed) {
            add(new Item(o, now - (newest + 1 - o.getLong("id")) * 40 * MINUTE));
        }
    }

    private void add(Item item) {
        items.add(item);
        itemById.put(item.id, item);
        items.sort(Comparator.comparingLong((Item it) -> it.id).reversed());
    }

    /**
     * Adds a news item given in the seed file's form (id, tab, title, summary, src, kws, hot, tag,
     * type, imgs), published now; tests use it to have something new for a refresh.
     */
    public synchronized Item addNews(JSONObject compact) throws JSONException {
        Item item = new Item(compact, System.currentTimeMillis());
        add(item);
        return item;
    }

    public synchronized Device device(String did) {
        return devices.computeIfAbsent(did == null ? "" : did, k -> new Device());
    }

    /** What one device has sent: its, favorites, dislikes, reads, shares, likes, subscriptions. */
    public synchronized JSONObject deviceJson(String did) throws JSONException {
        return device(did).toJson();
    }

    /** Everything every device has sent, keyed by device id. */
    public synchronized JSONObject devicesJson() throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            o.put(e.getKey(), e.getValue().toJson());
        }
        return o;
    }

    public synchronized void setServerTimeOffset(long millis) {
        serverTimeOffset = millis;
    }

    public synchronized long serverTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /**
     * The held object under the data file's key (config, operation_config, ad_config, update);
     * a test may change it in place to change the answers.
     */
    public synchronized JSONObject held(String key) throws JSONException {
        return data.getJSONObject(key);
    }

    // ---------------------------------------------------------------- what devices send

    /**
     * Applies one posted user.json body: its, favorite, share (+channel), unitd {id, reason},
     * read {feature, id, position, time}, subscribe [{id, type, action}]. Returns the keys it
     * understood.
     */
    public synchronized List<String> applyUserAction(String did, JSONObject body) throws JSONException {
        Device d = device(did);
        List<String> done = new ArrayList<>();
        JSONArray its = body.optJSONArray("its");
        if (its != null) {
            d.interests.clear();
            for (int i = 0; i < its.length(); i++) {
                d.interests.add(its.getString(i));
            }
            done.add("its");
        }
        if (body.has("favorite")) {
            long id = Long.parseLong(body.get("favorite").toString());
            if (d.favorites.add(id)) {
                favoriteCount.merge(id, 1, Integer::sum);
            }
            done.add("favorite");
        }
        if (body.has("share")) {
            long id = Long.parseLong(body.get("share").toString());
            d.shares.add(new JSONObject().put("id", id).put("channel", body.optString("channel")));
            shareCount.merge(id, 1, Integer::sum);
            done.add("share");
        }
        JSONObject unitd = body.optJSONObject("unitd");
        if (unitd != null) {
            List<String> reasons = new ArrayList<>();
            JSONArray r = unitd.optJSONArray("reason");
            for (int i = 0; r != null && i < r.length(); i++) {
                reasons.add(r.getString(i));
            }
            d.dislikes.put(unitd.getLong("id"), reasons);
            done.add("unitd");
        }
        JSONObject read = body.optJSONObject("read");
        if (read != null) {
            d.reads.add(read);
            // "position" carries the news id, "id" the topic (PageReadTrackRequest).
            String newsId = read.optString("position", read.optString("id"));
            try {
                countRead(Long.parseLong(newsId));
            } catch (NumberFormatException ignored) {
                // a read of something that is no news item counts for nothing
            }
            done.add("read");
        }
        JSONArray sub = body.optJSONArray("subscribe");
        if (sub != null) {
            for (int i = 0; i < sub.length(); i++) {
                JSONObject s = sub.getJSONObject(i);
                String key = s.optInt("type", 1) + ":" + s.getInt("id");
                if ("del".equals(s.optString("action"))) {
                    d.subscriptions.remove(key);
                } else {
                    d.subscriptions.put(key, new JSONObject().put("id", s.getInt("id"))
                            .put("type", s.optInt("type", 1)));
                }
            }
            done.add("subscribe");
        }
        return done;
    }

    public synchronized void countRead(long newsId) {
        readCount.merge(newsId, 1, Integer::sum);
    }

    /** How often an item was read (weibo.json calls and reads the devices sent). */
    public synchronized int readCount(long newsId) {
        return readCount.getOrDefault(newsId, 0);
    }

    /** Records a like (true) or dislike (false) of a news item by a device. */
    public synchronized void report(String did, JSONObject report) {
        device(did).reports.add(report);
    }

    public synchronized void like(String did, long newsId, boolean like) {
        device(did).likes.put(newsId, like);
    }

    synchronized int likes(long newsId, boolean like) {
        int n = 0;
        for (Device d : devices.values()) {
            if (Boolean.valueOf(like).equals(d.likes.get(newsId))) {
                n++;
            }
        }
        return n;
    }

    synchronized boolean isSubscribed(String did, int srcType, int srcId) {
        return device(did).subscriptions.containsKey(srcType + ":" + srcId);
    }

    synchronized int subscribers(int srcId) {
        int n = 0;
        for (Device d : devices.values()) {
            n += d.subscriptions.containsKey("1:" + srcId) ? 1 : 0;
        }
        return n;
    }

    /**
     * Ids of the held sources of category cid in order; cid -2: those marked "default" (a new
     * user's); cid -3: all, the most subscribed (likes plus the devices' subscriptions) first.
     */
    synchronized List<Integer> sourcesIn(int cid) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : sources.entrySet()) {
            JSONObject s = e.getValue();
            if (cid == -3 || (cid == -2 ? s.optBoolean("default") : s.optInt("cid") == cid)) {
                out.add(e.getKey());
            }
        }
        if (cid == -3) {
            out.sort(Comparator.comparingInt((Integer id) -> sources.get(id).optInt("likes") + subscribers(id)).reversed());
        }
        return out;
    }

    /** The keyword sources (type 2) by id; query_id.json hands out ids from 5001 on. */
    final List<String> keywords = new ArrayList<>();

    synchronized int keywordId(String keyword) {
        if (!keywords.contains(keyword)) {
            keywords.add(keyword);
        }
        return 5001 + keywords.indexOf(keyword);
    }

    /**
     * News of a source, newest first, with above < id < below (below 0: no bound): a type-1
     * source's own items, a keyword source's items that name the keyword in a keyword or title.
     * Videos are left out: the subscription lists these fill have no video card.
     */
    synchronized List<Item> sourceItems(int srcType, int srcId, long above, long below, int count) {
        String kw = srcType == 2 && srcId > 5000 && srcId - 5001 < keywords.size()
                ? keywords.get(srcId - 5001).toLowerCase(Locale.ROOT) : null;
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            boolean mine = srcType == 2 ? kw != null && (it.title.toLowerCase(Locale.ROOT).contains(kw)
                    || it.kws.stream().anyMatch(k -> k.equalsIgnoreCase(kw))) : it.src == srcId;
            if (mine && !it.isVideo() && it.id > above && (below <= 0 || it.id < below) && out.size() < count) {
                out.add(it);
            }
        }
        out.sort((a, b) -> Long.compare(b.id, a.id));
        return out;
    }

    /** A source as the app's BaseSource reads it; keyword sources are named by their keyword. */
    JSONObject anySourceJson(String base, int srcType, int srcId) throws JSONException {
        if (srcType != 2) {
            return sourceJson(base, srcId);
        }
        int n = 0;
        for (Device d : devices.values()) {
            n += d.subscriptions.containsKey("2:" + srcId) ? 1 : 0;
        }
        return new JSONObject().put("srcid", srcId).put("srctype", 2).put("abstract", "").put("img", "")
                .put("likes", n).put("name", srcId - 5001 < keywords.size() ? keywords.get(srcId - 5001) : "");
    }

    // ---------------------------------------------------------------- accounts

    /** Session token -> user_id of the accounts signed in through sso_login. */
    private final Map<String, String> sessions = new HashMap<>();

    /**
     * Signs in the held account ("accounts" in the data file) of platform whose uid is the
     * platform's user id, given any platform token: {token (a new session), user_name, user_id,
     * expire_time, picture, email, nick_name}; null when no such account is held.
     */
    public synchronized JSONObject signIn(String platform, String uid, String platformToken) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("platform").equals(platform) && a.getString("uid").equals(uid)
                    && platformToken != null && !platformToken.isEmpty()) {
                JSONObject out = copy(a);
                out.remove("platform");
                out.remove("uid");
                String session = "session-" + a.getString("user_id") + "-" + (sessions.size() + 1);
                sessions.put(session, a.getString("user_id"));
                out.put("token", session);
                out.put("expire_time", serverTime() / 1000 + 30L * 24 * 3600);
                return out;
            }
        }
        return null;
    }

    /** Ends the session token of user_id; false when it is no session of that user. */
    public synchronized boolean signOut(String userId, String token) {
        if (userId == null || !userId.equals(sessions.get(token))) {
            return false;
        }
        sessions.remove(token);
        return true;
    }

    /** The user_id of a live session token, or null. */
    public synchronized String sessionUser(String token) {
        return sessions.get(token);
    }

    // ---------------------------------------------------------------- cloud sync

    /** "userid/type" -> the ids the user keeps (type 1: favourite news, 2: subscribed sources). */
    private final Map<String, Set<Long>> cloud = new HashMap<>();
    private final Map<String, Integer> cloudVersions = new HashMap<>();

    /**
     * Applies a user's sync records of one type ({news_id, op} or {subscr_id, subscr_type, op},
     * op "add" or "del"); each change moves the version on. Seeds come from "cloud" in the data
     * file ({userid: {favorites[], subscriptions[]}}).
     */
    public synchronized int applyCloud(String userId, int type, JSONArray records) throws JSONException {
        Set<Long> ids = cloudIds(userId, type);
        String key = userId + "/" + type;
        int version = cloudVersions.getOrDefault(key, 1);
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            long id = r.optLong(type == 1 ? "news_id" : "subscr_id");
            boolean changed = "del".equals(r.optString("op")) ? ids.remove(id) : ids.add(id);
            version += changed ? 1 : 0;
        }
        cloudVersions.put(key, version);
        return version;
    }

    /** The ids a user keeps in the cloud for type (1 favourites, 2 subscriptions). */
    public synchronized Set<Long> cloudIds(String userId, int type) throws JSONException {
        String key = userId + "/" + type;
        if (!cloud.containsKey(key)) {
            Set<Long> ids = new LinkedHashSet<>();
            JSONObject seed = data.optJSONObject("cloud");
            JSONArray held = seed == null || seed.optJSONObject(userId) == null ? null
                    : seed.getJSONObject(userId).optJSONArray(type == 1 ? "favorites" : "subscriptions");
            for (int i = 0; held != null && i < held.length(); i++) {
                ids.add(held.getLong(i));
            }
            cloud.put(key, ids);
        }
        return cloud.get(key);
    }

    // ---------------------------------------------------------------- comments

    private final Map<String, JSONObject> threads = new LinkedHashMap<>();
    /** Posts in creation order, in the comment service's shape (vote counts kept in place). */
    private final List<JSONObject> posts = new ArrayList<>();
    /** post id -> (user id -> vote 1, 0 or -1). */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private boolean commentsSeeded;

    private void seedComments() throws JSONException {
        if (commentsSeeded) {
            return;
        }
        commentsSeeded = true;
        JSONArray seed = data.getJSONObject("comments").getJSONArray("threads");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject t = seed.getJSONObject(i);
            JSONObject thread = createThread(t.getString("forum"), t.getString("ident"), t.getString("title"), "");
            JSONArray ps = t.getJSONArray("posts");
            for (int j = 0; j < ps.length(); j++) {
                JSONObject p = ps.getJSONObject(j);
                JSONObject author = new JSONObject().put("name", p.getString("author")).put("url", "")
                        .put("avatar", new JSONObject().put("cache", ""));
                String parent = p.has("parent") ? posts.get(p.getInt("parent")).getString("id") : null;
                createPost(thread.getString("id"), parent, p.getString("message"), author).put("likes", p.optInt("likes"));
            }
        }
    }

    /** The comment service's SSO secret, which checks every remote_auth. */
    public synchronized String ssoSecret() throws JSONException {
        return data.getJSONObject("comments").getString("sso_secret");
    }

    /** The thread of forum with identifier ident, or null. */
    public synchronized JSONObject thread(String forum, String ident) throws JSONException {
        seedComments();
        for (JSONObject t : threads.values()) {
            if (t.getString("forum").equals(forum) && t.getString("identifier").equals(ident)) {
                return threadJson(t);
            }
        }
        return null;
    }

    private JSONObject threadJson(JSONObject t) throws JSONException {
        int count = 0;
        for (JSONObject p : posts) {
            count += p.getString("thread").equals(t.getString("id")) ? 1 : 0;
        }
        return copy(t).put("posts", count);
    }

    public synchronized JSONObject createThread(String forum, String ident, String title, String url) throws JSONException {
        JSONObject t = new JSONObject().put("id", String.valueOf(5000 + threads.size())).put("forum", forum)
                .put("identifier", ident).put("title", title).put("link", url);
        threads.put(t.getString("id"), t);
        return threadJson(t);
    }

    /** Adds a post to thread (or, with parent, to the parent's thread); null when neither exists. */
    public synchronized JSONObject createPost(String thread, String parent, String message, JSONObject author)
            throws JSONException {
        seedComments();
        JSONObject parentPost = parent == null ? null : post(parent);
        String threadId = parentPost != null ? parentPost.getString("thread") : thread;
        if (threadId == null || !threads.containsKey(threadId)) {
            return null;
        }
        // Each post's createdAt is one fixed day at 10:mm, where the minute is the number of
        // earlier posts modulo 60, so the 61st post repeats the first one's time. A live comment
        // service stamps the moment the post is made; the order in threadPosts comes from the
        // posts list and not from this field.
        JSONObject p = new JSONObject().put("id", String.valueOf(9000 + posts.size()))
                .put("forum", threads.get(threadId).getString("forum")).put("thread", threadId)
                .put("parent", parentPost == null ? JSONObject.NULL : parentPost.getString("id"))
                .put("message", "<p>" + escape(message) + "</p>").put("raw_message", message)
                .put("createdAt", String.format(Locale.US, "2026-01-01T10:%02d:00", posts.size() % 60))
                .put("likes", 0).put("dislikes", 0).put("isApproved", true).put("isDeleted", false)
                .put("author", author).put("moderationLabels", new JSONArray());
        posts.add(p);
        return p;
    }

    public synchronized JSONObject post(String id) throws JSONException {
        seedComments();
        for (JSONObject p : posts) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** A thread's posts, newest first, or by likes when popular. */
    public synchronized List<JSONObject> threadPosts(String thread, boolean popular) throws JSONException {
        seedComments();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts) {
            if (p.getString("thread").equals(thread)) {
                out.add(0, p);
            }
        }
        if (popular) {
            out.sort(Comparator.comparingInt((JSONObject p) -> -p.optInt("likes")));
        }
        return out;
    }

    /** Records user's vote (1, 0, -1) on post and moves its counts; the vote kept. */
    public synchronized int vote(String postId, String userId, int vote) throws JSONException {
        JSONObject p = post(postId);
        Map<String, Integer> byUser = votes.computeIfAbsent(postId, k -> new HashMap<>());
        int old = byUser.getOrDefault(userId, 0);
        p.put("likes", p.getInt("likes") - (old == 1 ? 1 : 0) + (vote == 1 ? 1 : 0));
        p.put("dislikes", p.getInt("dislikes") - (old == -1 ? 1 : 0) + (vote == -1 ? 1 : 0));
        byUser.put(userId, vote);
        return vote;
    }

    // ---------------------------------------------------------------- track log

    private final List<JSONObject> trackLogs = new ArrayList<>();

    /** Keeps one posted track-log record with the device that sent it. */
    public synchronized void addTrackLog(String did, JSONObject record) throws JSONException {
        trackLogs.add(copy(record).put("did", did));
    }

    /** The track-log records kept so far, oldest first. */
    public synchronized List<JSONObject> trackLogs() {
        return new ArrayList<>(trackLogs);
    }

    // ---------------------------------------------------------------- queries

    /**
     * The main tab list for a device: tabs whose name the device picked as an interest are
     * switched on and placed right after the first tab; at most max tabs (max <= 0: all).
     */
    public synchronized List<Tab> tabsFor(String did, int max) throws JSONException {
        List<String> picked = new ArrayList<>();
        for (String s : device(did).interests) {
            picked.add(s.toLowerCase(Locale.ROOT));
        }
        List<Tab> first = new ArrayList<>();
        List<Tab> rest = new ArrayList<>();
        for (Tab tab : tabs) {
            boolean chosen = picked.contains(tab.name.toLowerCase(Locale.ROOT));
            (chosen && tab.order > 0 ? first : rest).add(chosen && !tab.on
                    ? new Tab(new JSONObject().put("id", tab.id).put("name", tab.name)
                            .put("feature", tab.feature).put("type", tab.type), tab.order, -1, "")
                    : tab);
        }
        List<Tab> out = new ArrayList<>();
        if (!rest.isEmpty() && rest.get(0).order == 0) {
            out.add(rest.remove(0));
        }
        out.addAll(first);
        out.addAll(rest);
        return max > 0 && out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    public synchronized List<Tab> cityTabs() {
        return new ArrayList<>(cityTabs);
    }

    public synchronized Tab tab(int id) {
        return tabById.get(id);
    }

    /** The ids of the tabs whose items a tab shows: itself and its subtabs, or every news tab. */
    private Set<Integer> tabsShownIn(Tab tab) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Tab t : tabById.values()) {
            boolean news = t.type == TAB_NORMAL && !t.all;
            if (t.id == tab.id || t.parent == tab.id || (tab.all && news)) {
                ids.add(t.id);
            }
        }
        return ids;
    }

    /**
     * One page of a tab's feed for a device, newest first. up=1 asks for items newer than the
     * reference id, up=0 for older ones; id 0 means "from the newest". Items tagged HOT_SOURCE
     * page by their own reference hid (the app keeps them apart), others by id. Items the device
     * disliked are left out. topicId > 0 narrows the feed to that topic's news.
     */
    public synchronized List<Item> page(Tab tab, long topicId, boolean newer, long id, long hid,
                                        int count, String did) {
        Set<Integer> shown = tabsShownIn(tab);
        Item topic = topicId > 0 ? itemById.get(topicId) : null;
        Map<Long, List<String>> disliked = device(did).dislikes;
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (topic != null ? !(topic.isTopic() && topic.topicNews.contains(it.id))
                    : !shown.contains(it.tab)) {
                continue;
            }
            // A reminder row heads its own tab's feed only, not the feeds that gather tabs.
            if (disliked.containsKey(it.id) || (it.action != null && it.tab != tab.id)) {
                continue;
            }
            long ref = it.tag == TAG_HOT_SOURCE && hid > 0 ? hid : id;
            if (ref > 0 && (newer ? it.id <= ref : it.id >= ref)) {
                continue;
            }
            out.add(it);
            if (out.size() >= count) {
                break;
            }
        }
        return out;
    }

    /** The items of the tabs of type kind, newest first, without the item except; at most count. */
    public synchronized List<Item> ofKind(int kind, long except, int count) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (it.isNews() && tabById.get(it.tab).type == kind && it.id != except && out.size() < count) {
                out.add(it);
            }
        }
        return out;
    }

    /** The most read items of a tab (or of all tabs for tab null), at most count. */
    public synchronized List<Item> top(Tab tab, int count) {
        Set<Integer> shown = tab == null ? null : tabsShownIn(tab);
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (it.isNews() && (shown == null || shown.contains(it.tab))) {
                out.add(it);
            }
        }
        out.sort(Comparator.comparingInt((Item it) -> it.hot + readCount.getOrDefault(it.id, 0))
                .reversed().thenComparing(Comparator.comparingLong((Item it) -> it.id).reversed()));
        return out.size() > count ? new ArrayList<>(out.subList(0, count)) : out;
    }

    /**
     * Items related to one: those sharing most keywords first, then those of the same tab; the
     * item itself and unrelated items are left out.
     */
    public synchronized List<Item> related(long newsId, int count) {
        Item base = itemById.get(newsId);
        List<Item> out = new ArrayList<>();
        if (base == null) {
            return out;
        }
        Map<Long, Integer> score = new HashMap<>();
        for (Item it : items) {
            if (it.id == base.id || !it.isNews()) {
                continue;
            }
            int s = 0;
            for (String k : it.kws) {
                s += base.kws.contains(k) ? 2 : 0;
            }
            s += it.tab == base.tab ? 1 : 0;
            if (s > 0) {
                score.put(it.id, s);
                out.add(it);
            }
        }
        out.sort(Comparator.comparingInt((Item it) -> score.get(it.id)).reversed()
                .thenComparing(Comparator.comparingLong((Item it) -> it.id).reversed()));
        return out.size() > count ? new ArrayList<>(out.subList(0, count)) : out;
    }

    /** A ranking list: its head (name, name_en, feature) and its items, best first. */
    public record RankGroup(JSONObject head, List<Item> items) {
    }

    /**
     * The ranking lists of the data file, each with its count best items by what the devices
     * sent: "reads" (reads plus the seed clicks), "favorites" or "shares" (seed clicks break ties).
     */
    public synchronized List<RankGroup> rankings(int count) throws JSONException {
        List<RankGroup> groups = new ArrayList<>();
        JSONArray r = data.getJSONArray("rankings");
        for (int i = 0; i < r.length(); i++) {
            JSONObject g = r.getJSONObject(i);
            String by = g.optString("by");
            Map<Long, Integer> counts = "favorites".equals(by) ? favoriteCount
                    : "shares".equals(by) ? shareCount : readCount;
            boolean withSeed = "reads".equals(by);
            List<Item> ranked = new ArrayList<>();
            for (Item it : items) {
                if (it.isNews() && tabById.get(it.tab).type != TAB_LOCAL) {
                    ranked.add(it);
                }
            }
            ranked.sort(Comparator.comparingInt((Item it) -> counts.getOrDefault(it.id, 0)
                            + (withSeed ? it.hot : 0)).reversed()
                    .thenComparing(Comparator.comparingInt((Item it) -> it.hot).reversed())
                    .thenComparing(Comparator.comparingLong((Item it) -> it.id).reversed()));
            JSONObject head = new JSONObject();
            head.put("name", g.getString("name"));
            head.put("name_en", g.getString("name_en"));
            head.put("feature", g.getInt("feature"));
            groups.add(new RankGroup(head, ranked.size() > count
                    ? new ArrayList<>(ranked.subList(0, count)) : ranked));
        }
        return groups;
    }

    public synchronized Item item(long id) {
        return itemById.get(id);
    }

    public synchronized JSONObject source(int srcId) {
        return sources.get(srcId);
    }

    /** The city nearest to lat,lng within 300 km, or null. */
    public synchronized JSONObject cityNear(double lat, double lng) throws JSONException {
        JSONObject best = null;
        double bestKm = 300;
        for (JSONObject c : cities) {
            double dLat = Math.toRadians(c.getDouble("lat") - lat);
            double dLng = Math.toRadians(c.getDouble("lng") - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(c.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 12742 * Math.asin(Math.sqrt(a));
            if (km <= bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    /** The city with that woeid, or whose name or local name is that name (any case), or null. */
    public synchronized JSONObject city(String woeid, String name) throws JSONException {
        for (JSONObject c : cities) {
            if ((woeid != null && woeid.equals(c.getString("woeid"))) || (name != null
                    && (name.equalsIgnoreCase(c.getString("city"))
                    || name.equalsIgnoreCase(c.optString("local_name"))))) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON in the app's shapes

    /** An image this server draws (StandInServer's /img/ path). */
    static String image(String base, long id, int n, boolean mid) {
        return base + "/img/n" + id + "_" + n + (mid ? "m" : "") + ".png";
    }

    /** An item's image: a GIF for img "gif", a path this server has nothing at for "missing". */
    static String image(String base, Item it, int n, boolean mid) {
        String png = image(base, it.id, n, mid);
        return "gif".equals(it.img) ? png.replace(".png", ".gif")
                : "missing".equals(it.img) ? png.replace("/img/", "/img/missing/") : png;
    }

    static String detailPage(String base, String lc, long id) {
        return base + "/" + lc + "/detail.html#detail" + id;
    }

    static JSONObject tabJson(Tab tab, List<Tab> subtabs) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", tab.id);
        o.put("name", tab.name);
        o.put("feature", tab.feature);
        o.put("order", tab.order);
        o.put("on", tab.on);
        o.put("type", tab.type);
        o.put("issubtab", tab.parent >= 0);
        o.put("city_key", tab.cityKey);
        JSONArray subs = new JSONArray();
        for (Tab s : subtabs) {
            subs.put(tabJson(s, List.of()));
        }
        o.put("subtabs", subs);
        return o;
    }

    synchronized List<Tab> subtabs(Tab tab) {
        List<Tab> subs = new ArrayList<>();
        for (Tab t : tabById.values()) {
            if (t.parent == tab.id) {
                subs.add(t);
            }
        }
        subs.sort(Comparator.comparingInt(t -> t.order));
        return subs;
    }

    JSONObject sourceJson(String base, int srcId) throws JSONException {
        JSONObject s = source(srcId);
        if (s == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        o.put("srcid", srcId);
        o.put("name", s.getString("name"));
        o.put("abstract", s.optString("abstract"));
        o.put("img", base + "/img/s" + srcId + ".png");
        o.put("likes", s.optInt("likes") + subscribers(srcId));
        o.put("adUrl", "");
        o.put("srctype", 1);
        o.put("cid", s.optInt("cid"));
        return o;
    }

    private JSONArray images(String base, Item it, boolean mid) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < it.imgs; i++) {
            a.put(image(base, it, i, mid));
        }
        return a;
    }

    private String author(Item it) throws JSONException {
        JSONObject s = source(it.src);
        return s == null ? "" : s.getString("name");
    }

    /**
     * A feed item as the list parsers read it (data.News.parseSource): info_type 0 with the text
     * under "data", info_type 3 for a topic, or info_type 5 for a reminder row (an item with an
     * action_url); tabType is the tab it is served in; "detail"
     * (the detail page content) comes along for videos and when the request asked for it.
     */
    synchronized JSONObject newsJson(Item it, Tab servedIn, String base, String lc, boolean dtl) throws JSONException {
        JSONObject tabType = tabJson(servedIn == null ? tabById.get(it.tab) : servedIn, List.of());
        if (it.isTopic()) {
            JSONObject info = new JSONObject();
            info.put("id", it.id);
            info.put("title", it.title);
            info.put("type", 1);
            info.put("summary", it.summary);
            info.put("images", images(base, it, false));
            info.put("tabType", tabType);
            return new JSONObject().put("info_type", 3).put("info_data", info);
        }
        if (it.action != null) {
            // A reminder row (data.BaseNews.parseAction): its image, and the URL a tap opens.
            JSONObject info = new JSONObject();
            info.put("id", it.id);
            info.put("type", it.type);
            info.put("images", images(base, it, false));
            info.put("action_url", it.action);
            info.put("tabType", tabType);
            return new JSONObject().put("info_type", 5).put("info_data", info);
        }
        JSONObject data = new JSONObject();
        data.put("authorName", author(it));
        data.put("newsTitle", it.title);
        data.put("summary", it.summary);
        data.put("pubDate", it.pub);
        if (it.imgs > 0) {
            data.put("images", images(base, it, false));
            data.put("midImages", images(base, it, true));
        }
        JSONArray kws = new JSONArray();
        for (String k : it.kws) {
            kws.put(new JSONObject().put("name", k).put("code", k.toLowerCase(Locale.ROOT)));
        }
        data.put("kws", kws);
        JSONObject o = new JSONObject();
        o.put("info_type", 0);
        o.put("id", it.id);
        o.put("type", it.type);
        o.put("tag", it.tag);
        o.put("lnk", detailPage(base, lc, it.id));
        o.put("big_video", it.big);
        o.put("data", data);
        o.put("tabType", tabType);
        if (dtl || it.isVideo()) {
            o.put("detail", detailJson(it, base, lc, -1));
        } else {
            o.put("detailFlag", true);
        }
        return o;
    }

    /** A related item as data.News.parseNormal reads it (flat, "title"). */
    synchronized JSONObject compactJson(Item it, String base, String lc) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", it.id);
        o.put("title", it.title);
        o.put("authorName", author(it));
        o.put("images", images(base, it, false));
        o.put("big_video", false);
        o.put("lnk", detailPage(base, lc, it.id));
        return o;
    }

    /**
     * The detail content of an item as data.NewsItem reads it; fromSrcId (the source the reader
     * came from, -1 for none) is listed first among the link sources.
     */
    synchronized JSONObject detailJson(Item it, String base, String lc, int fromSrcId) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("wid", it.id);
        o.put("ntt", it.title);
        o.put("anm", author(it));
        o.put("pub", it.pub);
        o.put("type", it.type);
        o.put("lnk", detailPage(base, lc, it.id));
        o.put("scnt", it.summary);
        JSONArray nimg = new JSONArray();
        for (int i = 0; i < it.imgs; i++) {
            nimg.put(new JSONObject().put("id", "img" + it.id + "_" + i).put("src", image(base, it, i, true))
                    .put("width", 320).put("height", 180));
        }
        o.put("nimg", nimg);
        if (it.isVideo()) {
            // The app takes a video item's video id from the content (BaseNews.getVideoId).
            o.put("ncnt", "v" + it.id);
            o.put("nvideo", new JSONArray().put(new JSONObject().put("id", "v" + it.id)
                    .put("url", it.type == KIND_NEW_VIDEO ? base + "/watch?v=v" + it.id // the player's id is v
                            : base + "/video/v" + it.id + ".mp4").put("time_length", "60000")));
        } else {
            StringBuilder html = new StringBuilder("<p>").append(escape(it.summary)).append("</p>");
            for (int i = 0; i < it.imgs; i++) {
                // The app's image placeholder, filled from nimg by the image id.
                html.append("<p><dolphinimagestart--img").append(it.id).append("_").append(i).append("--dolphinimageend></p>");
            }
            html.append("<p>").append(escape(it.title)).append(". ").append(escape(author(it)))
                    .append(" reports.</p>");
            o.put("ncnt", html.toString());
        }
        JSONArray links = new JSONArray();
        if (fromSrcId >= 0 && fromSrcId != it.src && source(fromSrcId) != null) {
            links.put(sourceJson(base, fromSrcId));
        }
        if (source(it.src) != null) {
            links.put(sourceJson(base, it.src));
        }
        o.put("linksources", links);
        o.put("like", likes(it.id, true));
        o.put("dislike", likes(it.id, false));
        o.put("shared_num", shareCount.getOrDefault(it.id, 0));
        // tid: the item's tab (the hot news under the page are that tab's); cat: its category.
        o.put("tid", it.tab);
        o.put("cat", it.tab);
        o.put("political", 0);
        return o;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Lists the items as feed JSON (see newsJson). */
    JSONArray newsArray(List<Item> list, Tab servedIn, String base, String lc, boolean dtl) throws JSONException {
        JSONArray a = new JSONArray();
        for (Item it : list) {
            a.put(newsJson(it, servedIn, base, lc, dtl));
        }
        return a;
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }
}
