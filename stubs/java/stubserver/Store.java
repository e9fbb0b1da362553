// Stand-in for the app's backend, written for tests and local runs: the in-memory store, seeded
// from /stubserver/seed.json, plus the helpers the host handlers share (users, paging, uploads).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    /** An uploaded file kept in memory and served back at its path. */
    static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    final long started = System.currentTimeMillis();
    final Random random = new Random();
    int countryVersion;
    final List<JSONObject> countries = new ArrayList<>(), channels = new ArrayList<>(), articles = new ArrayList<>(),
            hotWords = new ArrayList<>(), newsComments = new ArrayList<>(), ads = new ArrayList<>(), users = new ArrayList<>(),
            labels = new ArrayList<>(), questions = new ArrayList<>(), answers = new ArrayList<>(), askComments = new ArrayList<>(),
            events = new ArrayList<>(), actComments = new ArrayList<>(), attends = new ArrayList<>(), journals = new ArrayList<>(),
            issues = new ArrayList<>(), pages = new ArrayList<>(), reports = new ArrayList<>(), feedback = new ArrayList<>(),
            shares = new ArrayList<>(), launches = new ArrayList<>(), otherChannels = new ArrayList<>(), places = new ArrayList<>();
    JSONObject reasons, version, agreements;

    final Set<String> likes = new HashSet<>();                    // "contentId:u<userId>" or "contentId:d<uuid>"
    final LinkedHashSet<String> newsCollects = new LinkedHashSet<>();   // "userId:contentId", oldest first
    final LinkedHashSet<String> follows = new LinkedHashSet<>();        // "fromUserId:toUserId"
    final LinkedHashSet<String> actCollects = new LinkedHashSet<>();    // "userId:actId"
    final Set<String> praises = new HashSet<>();                  // "answerId:u<userId>" or "answerId:d<uuid>"
    final LinkedHashSet<String> answerCollects = new LinkedHashSet<>(); // "userId:answerId"
    final Map<String, String> emailCodes = new HashMap<>();       // lower-case email -> code not used yet
    final Map<String, String> lastCodes = new HashMap<>();        // lower-case email -> last code sent
    final Map<String, Upload> uploads = new HashMap<>();          // "/stub/upload/..." -> file
    final Map<Integer, Integer> adShows = new HashMap<>(), adClicks = new HashMap<>();
    int recommendTurn, labelTurn;
    private int nextId = 100_000;

    Store() {
        load();
    }

    synchronized int id() {
        return nextId++;
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed /stubserver/seed.json is not on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        JSONObject s = JSON.parseObject(text, Feature.OrderedField);
        countryVersion = s.getIntValue("countryVersion");
        each(s, "countries", countries::add);
        each(s, "channels", channels::add);
        each(s, "otherChannels", otherChannels::add);
        each(s, "hotWords", hotWords::add);
        each(s, "labels", labels::add);
        reasons = s.getJSONObject("reportReasons");
        version = s.getJSONObject("version");
        agreements = s.getJSONObject("agreements");
        each(s, "places", places::add);

        each(s, "articles", a -> {
            int id = a.getIntValue("id"), type = a.getIntValue("itemType");
            a.put("created", ago(a));
            int n = a.containsKey("images") ? a.getIntValue("images") : new int[]{0, 0, 1, 3, 4, 1, 1, 0}[Math.min(type, 7)];
            JSONArray imgs = new JSONArray();
            for (int i = 1; i <= n; i++) imgs.add("/stub/img/article-" + id + "-" + i + "_640x360.png");
            a.put("imageList", imgs);
            a.put("url", "/stub/page/article/" + id + ".html");
            articles.add(a);
        });
        each(s, "users", u -> {
            u.put("userImge", "/stub/img/user-" + u.getIntValue("userId") + "_120x120.png");
            u.put("thirdTokens", new JSONArray());
            users.add(u);
        });
        for (Object f : s.getJSONArray("follows")) {
            JSONArray p = (JSONArray) f;
            follows.add(p.getIntValue(0) + ":" + p.getIntValue(1));
        }
        each(s, "newsComments", c -> {
            c.put("created", ago(c));
            newsComments.add(c);
        });
        each(s, "ads", a -> {
            int id = a.getIntValue("id");
            int w = a.containsKey("w") ? a.getIntValue("w") : 640, h = a.containsKey("h") ? a.getIntValue("h") : 360;
            a.put("img", "/stub/img/ad-" + id + "_" + w + "x" + h + ".png");
            a.put("url", "/stub/page/ad/" + id + ".html");
            a.put("end_time", started + (long) (a.getDoubleValue("daysLeft") * DAY));
            ads.add(a);
        });
        each(s, "questions", q -> {
            q.put("created", ago(q));
            q.put("content", images(q.getJSONArray("content")));
            questions.add(q);
        });
        each(s, "answers", a -> {
            a.put("created", ago(a));
            a.put("content", images(a.getJSONArray("content")));
            if (a.getString("title") == null) {
                String t = a.getJSONArray("content").getJSONObject(0).getString("text");
                a.put("title", t.length() > 30 ? t.substring(0, 30) : t);
            }
            answers.add(a);
        });
        for (Object p : s.getJSONArray("praises")) praises.add(((JSONArray) p).getIntValue(0) + ":u" + ((JSONArray) p).getIntValue(1));
        for (Object p : s.getJSONArray("answerCollects")) answerCollects.add(((JSONArray) p).getIntValue(0) + ":" + ((JSONArray) p).getIntValue(1));
        each(s, "askComments", c -> {
            c.put("created", ago(c));
            askComments.add(c);
        });
        each(s, "events", e -> {
            int id = e.getIntValue("actId");
            e.put("start", started + (long) (e.getDoubleValue("startDays") * DAY));
            e.put("end", started + (long) (e.getDoubleValue("endDays") * DAY));
            e.put("applyStart", started + (long) (e.getDoubleValue("applyStartDays") * DAY));
            e.put("applyEnd", started + (long) (e.getDoubleValue("applyEndDays") * DAY));
            e.put("img", "/stub/img/act-" + id + "_800x450.png");
            e.put("url", "/stub/page/act/" + id + ".html");
            JSONArray pics = new JSONArray();
            for (int i = 1; i <= e.getIntValue("pictures"); i++) pics.add("/stub/img/act-" + id + "-" + i + "_800x600.png");
            e.put("pictures", pics);
            e.put("created", started - 30 * DAY);
            events.add(e);
        });
        each(s, "actComments", c -> {
            c.put("created", ago(c));
            actComments.add(c);
        });
        each(s, "attends", a -> {
            a.put("created", started - 45 * DAY);
            attends.add(a);
        });
        for (Object p : s.getJSONArray("actCollects")) actCollects.add(((JSONArray) p).getIntValue(0) + ":" + ((JSONArray) p).getIntValue(1));
        each(s, "journals", this::loadJournal);
        // Replies remember whom they answer, so deleting the parent later keeps the name.
        replyUsers(newsComments, "replyTo", "commentId");
        replyUsers(actComments, "replyTo", "commentId");
        replyUsers(askComments, "parentId", "id");
    }

    private static void replyUsers(List<JSONObject> comments, String parentKey, String idKey) {
        for (JSONObject c : comments) {
            if (!c.containsKey(parentKey)) continue;
            JSONObject parent = find(comments, idKey, c.getLongValue(parentKey));
            c.put("replyUserId", parent == null ? 0 : parent.getIntValue("userId"));
        }
    }

    /** Expands a journal into dated issues (titles are yyyyMMdd, as the e-paper screen expects), pages and hot areas. */
    private void loadJournal(JSONObject j) {
        journals.add(j);
        int count = j.getIntValue("issueCount"), every = j.getIntValue("everyDays"), first = j.getIntValue("firstIssueId");
        int type = j.getIntValue("issueType");
        JSONArray tpl = j.getJSONArray("pages");
        j.put("journalLogo", "/stub/img/journal-" + j.getIntValue("journalId") + "_200x200.png");
        for (int i = 0; i < count; i++) {
            long issueId = first + i + 1;
            JSONObject is = new JSONObject(true);
            is.put("issueId", issueId);
            is.put("journalId", j.getLongValue("journalId"));
            is.put("issueTitle", new SimpleDateFormat("yyyyMMdd").format(new Date(started - (long) (count - 1 - i) * every * DAY)));
            is.put("issueType", type);
            JSONArray pageIds = new JSONArray();
            if (type == 1) {
                for (int p = 0; p < tpl.size(); p++) {
                    JSONObject t = tpl.getJSONObject(p);
                    JSONObject pg = new JSONObject(true);
                    long pageId = issueId * 100 + p + 1;
                    pg.put("pageId", pageId);
                    pg.put("issueId", issueId);
                    pg.put("pageTitle", t.getString("pageTitle"));
                    pg.put("areas", t.getJSONArray("areas"));
                    pages.add(pg);
                    pageIds.add(pageId);
                }
                is.put("firstPageImg", pageIds.isEmpty() ? "/stub/img/issue-" + issueId + "_600x900.png"
                        : "/stub/img/paper-" + pageIds.getLongValue(0) + "_600x900.png");
                is.put("issueLink", "");
            } else {
                is.put("firstPageImg", "/stub/img/issue-" + issueId + "_600x900.png");
                is.put("issueLink", "/stub/page/issue/" + issueId + ".html");
            }
            is.put("pageIds", pageIds);
            issues.add(is);
        }
    }

    private long ago(JSONObject o) {
        return started - (long) (o.getDoubleValue("hoursAgo") * HOUR);
    }

    /** Seeded content items name generated images; turn them into served paths. */
    private static JSONArray images(JSONArray content) {
        JSONArray out = new JSONArray();
        for (Object o : content) {
            JSONObject c = (JSONObject) o;
            JSONObject n = new JSONObject(true);
            n.put("text", c.getString("text") == null ? "" : c.getString("text"));
            String img = c.getString("img");
            n.put("img", img == null || img.isEmpty() ? "" : "/stub/img/" + img + ".png");
            out.add(n);
        }
        return out;
    }

    private static void each(JSONObject s, String key, java.util.function.Consumer<JSONObject> f) {
        JSONArray a = s.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) f.accept(a.getJSONObject(i));
    }

    // ------------------------------------------------------------------ lookups

    static JSONObject find(List<JSONObject> list, String key, long id) {
        for (JSONObject o : list) if (o.getLongValue(key) == id) return o;
        return null;
    }

    JSONObject user(int id) {
        return id <= 0 ? null : find(users, "userId", id);
    }

    JSONObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : users) if (value.equalsIgnoreCase(u.getString(key))) return u;
        return null;
    }

    JSONObject article(int id) { return find(articles, "id", id); }
    JSONObject channel(int id) { return find(channels, "channelId", id); }
    JSONObject question(int id) { return find(questions, "questionId", id); }
    JSONObject answer(int id) { return find(answers, "answerId", id); }
    JSONObject event(int id) { return find(events, "actId", id); }

    int fansOf(int uid) {
        int n = 0;
        for (String f : follows) if (f.endsWith(":" + uid)) n++;
        return n;
    }

    int followsOf(int uid) {
        int n = 0;
        for (String f : follows) if (f.startsWith(uid + ":")) n++;
        return n;
    }

    boolean following(int from, int to) {
        return follows.contains(from + ":" + to);
    }

    /** Same rule as the app's UserInfo.setUserLevel: any 0 or 1 digit means a normal user, a 2 means an ASK VIP. */
    static boolean askVip(int level) {
        String s = String.valueOf(level);
        return !(s.contains("0") || s.contains("1")) && s.contains("2");
    }

    /** The app's UserInfo: userId, userName, describe, userLevel, userPhone, areaCode, userEmail, userImge, hasPassword, fansNo, followNo. */
    JSONObject userInfo(JSONObject u, Req r) {
        JSONObject o = new JSONObject(true);
        if (u == null) {
            o.put("userId", 0);
            o.put("userName", "已注销用户");
            o.put("describe", "");
            o.put("userLevel", 1);
            o.put("userPhone", "");
            o.put("areaCode", "");
            o.put("userEmail", "");
            o.put("userImge", "");
            o.put("hasPassword", false);
            o.put("fansNo", 0);
            o.put("followNo", 0);
            return o;
        }
        int id = u.getIntValue("userId");
        o.put("userId", id);
        o.put("userName", u.getString("userName"));
        o.put("describe", nz(u.getString("describe")));
        o.put("userLevel", u.getIntValue("userLevel"));
        o.put("userPhone", nz(u.getString("phone")));
        o.put("areaCode", nz(u.getString("areaCode")));
        o.put("userEmail", nz(u.getString("email")));
        o.put("userImge", r.url(u.getString("userImge")));
        o.put("hasPassword", !nz(u.getString("password")).isEmpty());
        o.put("fansNo", fansOf(id));
        o.put("followNo", followsOf(id));
        return o;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** Checks a comma list of reason ids against one server's reasons; null if any id is unknown. */
    List<Integer> reasonIds(String ids, String which) {
        JSONArray known = reasons.getJSONArray(which);
        List<Integer> out = new ArrayList<>();
        for (String p : ids.split(",")) {
            p = p.trim();
            if (p.isEmpty()) continue;
            int id;
            try {
                id = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                return null;
            }
            boolean ok = false;
            for (int i = 0; i < known.size(); i++) ok |= known.getJSONObject(i).getIntValue("id") == id;
            if (!ok) return null;
            out.add(id);
        }
        return out.isEmpty() ? null : out;
    }

    /** Records a report once per (server, kind, target, user); false if it was already reported. */
    boolean report(String server, String kind, long target, int userId, Object reasons) {
        for (JSONObject o : this.reports)
            if (o.getString("server").equals(server) && o.getString("kind").equals(kind)
                    && o.getLongValue("target") == target && o.getIntValue("userId") == userId) return false;
        JSONObject o = new JSONObject(true);
        o.put("server", server);
        o.put("kind", kind);
        o.put("target", target);
        o.put("userId", userId);
        o.put("reasons", reasons);
        o.put("created", System.currentTimeMillis());
        this.reports.add(o);
        return true;
    }

    /** Keeps an uploaded part in memory; returns the path it is served at. */
    String saveUpload(Req.Part p) {
        String ext = "bin";
        String ct = p.contentType == null ? "" : p.contentType.toLowerCase();
        if (ct.contains("png")) ext = "png";
        else if (ct.contains("jpeg") || ct.contains("jpg")) ext = "jpg";
        else if (ct.contains("gif")) ext = "gif";
        else if (ct.contains("webp")) ext = "webp";
        else if (p.filename != null && p.filename.contains(".")) ext = p.filename.substring(p.filename.lastIndexOf('.') + 1);
        String path = "/stub/upload/" + id() + "." + ext;
        uploads.put(path, new Upload(ct.isEmpty() ? "application/octet-stream" : p.contentType, p.data));
        return path;
    }

    // ------------------------------------------------------------------ paging

    static final class Page {
        final List<JSONObject> items;
        final int page, size, total, pages;

        Page(List<JSONObject> all, int page, int size) {
            this.page = page;
            this.size = size;
            this.total = all.size();
            this.pages = (total + size - 1) / size;
            int from = Math.min(total, (page - 1) * size), to = Math.min(total, from + size);
            this.items = new ArrayList<>(all.subList(from, to));
        }
    }

    /** Paging shape of ACT, ASK, CMP and the follow lists: pageNum, pages, total, list. */
    static JSONObject numPage(Page p, JSONArray list) {
        JSONObject o = new JSONObject(true);
        o.put("pageNum", p.page);
        o.put("pageSize", p.size);
        o.put("pages", p.pages);
        o.put("total", p.total);
        o.put("list", list);
        return o;
    }
}
