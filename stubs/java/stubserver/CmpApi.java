// Stand-in for the app's backend, written for tests and local runs: the CMP host (e-paper
// journals, issues, pages and hot areas; the other version's news lists, sub-channels and ads).
// Its envelope carries the payload in "info".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Req.bad;
import static stubserver.Req.none;
import static stubserver.Req.ok;

final class CmpApi {
    static final String ISSUE = "/app/epms/issue/v1/", HOTAREA = "/app/epms/hotarea/v1/list/";
    static final int PAGE_W = 600, PAGE_H = 900;

    static void register(Map<String, Req.Api> m, Store s) {
        m.put("/app/epms/journal/v1/list", r -> journals(s, r));
        m.put("/app/epms/issue/v1/list", r -> issues(s, r));
        m.put(ISSUE + "*", r -> issue(s, r));          // /app/epms/issue/v1/{issueId}
        m.put(HOTAREA + "*", r -> hotAreas(s, r));     // /app/epms/hotarea/v1/list/{pageId}
        m.put("/app/statistics/launch", r -> launch(s, r));
        m.put("/app/cms/content/v1/list", r -> contentList(s, r));
        m.put("/app/cms/content/v1/video", r -> videoList(s, r));
        m.put("/app/cms/channel/v1/sub", r -> subChannels(s, r));
        m.put("/app/ams/adv/v1/list", r -> adInfos(s, r));
    }

    // ---- the other version's news lists (entity News, ListPage articleList/bannerList, Travel, AdInfo)

    /** seed "otherChannels": string ids of the other version, each over some channels of the seed. */
    private static JSONObject otherChannel(Store s, String id) {
        for (JSONObject c : s.otherChannels) if (c.getString("channelId").equals(id)) return c;
        return null;
    }

    /** The app's News: contentTypeId 1100 text, 1101 small picture, 1103 three pictures, 1200 gallery, 1300 video, 1600 audio. */
    static JSONObject news(Store s, JSONObject a, Req r) {
        int type = a.getIntValue("itemType"), id = a.getIntValue("id");
        JSONObject o = new JSONObject(true);
        o.put("contentId", id);
        o.put("contentTitle", a.getString("title"));
        o.put("contentStaticPage", r.url(a.getString("url")));
        o.put("shareUrl", r.url(a.getString("url")));
        o.put("contentReleaseTime", a.getLongValue("created"));
        o.put("contentSource", a.getString("institution"));
        JSONObject ch = s.channel(a.getIntValue("channelId"));
        o.put("contentChannelName", ch == null ? "" : ch.getString("channelName"));
        JSONArray imgs = new JSONArray();
        for (Object i : a.getJSONArray("imageList")) imgs.add(r.url((String) i));
        o.put("contentListImg", imgs);
        if (!imgs.isEmpty()) {
            o.put("contentTitleImg", imgs.get(0));
            o.put("contentTitleImgWidth", 640);
            o.put("contentTitleImgHeight", 360);
        }
        o.put("contentTypeId", new int[]{1100, 1100, 1101, 1103, 1200, 1300, 1600, 1600}[Math.min(type, 7)]);
        if (type == 6 || type == 7) o.put("contentVoicePath", r.url("/stub/audio/article-" + id + ".wav"));
        return o;
    }

    /** ListPage of the other version: articleList {pageNum, pages, total, list of News}, bannerList (NewsListItem) on page 1. */
    private static Req.Res newsPage(Store s, List<JSONObject> all, Req r) {
        all.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray(), banners = new JSONArray();
        for (JSONObject a : p.items) list.add(news(s, a, r));
        if (p.page == 1)
            for (JSONObject a : all) if (a.getBooleanValue("carousel")) banners.add(CmsApi.newsItem(a, r));
        JSONObject o = new JSONObject(true);
        o.put("articleList", Store.numPage(p, list));
        o.put("bannerList", banners);
        return list.isEmpty() ? none(o) : ok(o);
    }

    /** GET ?channelId=id[,id...]&pageNum&pageSize: the articles of those channels, newest first. */
    private static Req.Res contentList(Store s, Req r) {
        if (!r.has("channelId")) return bad("频道参数错误");
        List<Integer> channels = new ArrayList<>();
        for (String id : r.str("channelId").split(",")) {
            JSONObject c = otherChannel(s, id.trim());
            if (c != null) channels.addAll(c.getJSONArray("channels").toJavaList(Integer.class));
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : s.articles) if (channels.contains(a.getIntValue("channelId"))) all.add(a);
        return newsPage(s, all, r);
    }

    /** GET ?pageNum&pageSize: every video article. */
    private static Req.Res videoList(Store s, Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : s.articles) if (a.getIntValue("itemType") == 5) all.add(a);
        return newsPage(s, all, r);
    }

    /** The app's Travel list: the sub-channels (channelId, channelName, channelImage) of a channel. */
    private static Req.Res subChannels(Store s, Req r) {
        JSONObject c = otherChannel(s, r.str("channelId"));
        if (c == null) return bad("频道不存在");
        JSONArray list = new JSONArray();
        JSONArray subs = c.getJSONArray("sub");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            JSONObject sub = otherChannel(s, subs.getString(i)), o = new JSONObject(true);
            o.put("channelId", sub.getString("channelId"));
            o.put("channelName", sub.getString("channelName"));
            o.put("channelImage", r.url("/stub/img/channel-" + sub.getString("channelId") + "_320x180.png"));
            o.put("containSubcolumn", false);
            list.add(o);
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    /** GET ?type=slot&num=count: the slot's running ads as the app's AdInfo (type 1 text, 2 picture). */
    private static Req.Res adInfos(Store s, Req r) {
        int slot = r.num("type", -1), num = r.num("num", 1);
        if (slot < 0) return bad("广告位参数错误");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (JSONObject a : s.ads) {
            if (list.size() >= Math.max(1, num)) break;
            if (a.getIntValue("slot") != slot || a.getLongValue("end_time") < now) continue;
            s.adShows.merge(a.getIntValue("id"), 1, Integer::sum);
            JSONObject o = new JSONObject(true);
            o.put("id", a.getIntValue("id"));
            o.put("type", a.getIntValue("itemType") == 11 ? 1 : 2);
            o.put("itemType", a.getIntValue("itemType"));
            o.put("url", r.url(a.getString("url")));
            o.put("img", r.url(a.getString("img")));
            list.add(o);
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    /** App start statistics (launchDeviceId, launchAppVersion, launch*Channel, launchTypeCode, ...); info = running count. */
    private static Req.Res launch(Store s, Req r) {
        if (!r.has("launchDeviceId")) return bad("缺少设备标识");
        JSONObject o = new JSONObject(true);
        o.putAll(r.params);
        o.put("created", System.currentTimeMillis());
        s.launches.add(o);
        return ok("已记录", String.valueOf(s.launches.size()));
    }

    private static List<JSONObject> issuesOf(Store s, long journalId) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = s.issues.size() - 1; i >= 0; i--) // newest first
            if (s.issues.get(i).getLongValue("journalId") == journalId) l.add(s.issues.get(i));
        return l;
    }

    /** The app's NewspaperSelect: journalId, journalName, journalLogo, latestIssueTitle. */
    private static Req.Res journals(Store s, Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject j : s.journals) {
            List<JSONObject> is = issuesOf(s, j.getLongValue("journalId"));
            JSONObject o = new JSONObject(true);
            o.put("journalId", j.getLongValue("journalId"));
            o.put("journalName", j.getString("journalName"));
            o.put("journalLogo", r.url(j.getString("journalLogo")));
            o.put("latestIssueTitle", is.isEmpty() ? "" : is.get(0).getString("issueTitle"));
            list.add(o);
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    /** The app's PaperList of NewspaperListBean: issueId, issueTitle, firstPageImg, issueType (1 pages, 2 link), issueLink. */
    private static Req.Res issues(Store s, Req r) {
        long journalId = r.lng("journalId", 0);
        if (Store.find(s.journals, "journalId", journalId) == null) return bad("刊物不存在");
        Store.Page p = new Store.Page(issuesOf(s, journalId), r.page(), r.size(9));
        JSONArray list = new JSONArray();
        for (JSONObject is : p.items) {
            JSONObject o = new JSONObject(true);
            o.put("issueId", is.getLongValue("issueId"));
            o.put("issueTitle", is.getString("issueTitle"));
            o.put("firstPageImg", r.url(is.getString("firstPageImg")));
            o.put("issueType", is.getIntValue("issueType"));
            o.put("issueLink", r.url(is.getString("issueLink")));
            list.add(o);
        }
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static long tail(Req r, String prefix) {
        try {
            return Long.parseLong(r.path.substring(prefix.length()).replace("/", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** NewspaperDetailBean: issueTitle and pageList (pageId, pageTitle, page image, thumbnail, left/top/right/bottom page extent). */
    private static Req.Res issue(Store s, Req r) {
        JSONObject is = Store.find(s.issues, "issueId", tail(r, ISSUE));
        if (is == null) return bad("期刊不存在");
        JSONArray pages = new JSONArray();
        for (Object pid : is.getJSONArray("pageIds")) {
            JSONObject pg = Store.find(s.pages, "pageId", ((Number) pid).longValue());
            long id = pg.getLongValue("pageId");
            JSONObject o = new JSONObject(true);
            o.put("pageId", id);
            o.put("pageTitle", pg.getString("pageTitle"));
            o.put("pagePath", r.url("/stub/img/paper-" + id + "_" + PAGE_W + "x" + PAGE_H + ".png"));
            o.put("pageThumbnailPath", r.url("/stub/img/paper-" + id + "_" + PAGE_W / 5 + "x" + PAGE_H / 5 + ".png"));
            o.put("left", 0);
            o.put("top", 0);
            o.put("right", PAGE_W);
            o.put("bottom", PAGE_H);
            pages.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("issueId", is.getLongValue("issueId"));
        o.put("journalId", is.getLongValue("journalId"));
        o.put("issueTitle", is.getString("issueTitle"));
        o.put("issueType", is.getIntValue("issueType"));
        o.put("pageList", pages);
        return pages.isEmpty() ? none(o) : ok(o);
    }

    /** HotAreaList: pageId and hotareaList of HotArea (start/end x/y in page units, article title and page URL). */
    private static Req.Res hotAreas(Store s, Req r) {
        long pageId = tail(r, HOTAREA);
        JSONObject pg = Store.find(s.pages, "pageId", pageId);
        if (pg == null) return bad("版面不存在");
        JSONArray list = new JSONArray();
        JSONArray areas = pg.getJSONArray("areas");
        for (int i = 0; i < areas.size(); i++) {
            JSONObject a = areas.getJSONObject(i), o = new JSONObject(true);
            o.put("hotareaId", pageId * 100 + i + 1);
            o.put("hotareaStartX", a.getIntValue("x1"));
            o.put("hotareaStartY", a.getIntValue("y1"));
            o.put("hotareaEndX", a.getIntValue("x2"));
            o.put("hotareaEndY", a.getIntValue("y2"));
            o.put("hotareaArticleTitle", a.getString("title"));
            o.put("hotareaArticlePage", r.url("/stub/page/paper/" + pageId + "-" + (i + 1) + ".html"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("pageId", pageId);
        o.put("hotareaList", list);
        return list.isEmpty() ? none(o) : ok(o);
    }
}
