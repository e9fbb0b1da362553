// Stand-in for the app's backend, written for tests and local runs: the CMP host (e-paper
// journals, issues, pages and hot areas). Its envelope carries the payload in "info".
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
