// Stand-in for the app's backend, written for tests and local runs: the ACT host (events,
// their comments, collections, sign-ups, photos and reports).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Req.bad;
import static stubserver.Req.none;
import static stubserver.Req.ok;

final class ActApi {

    static void register(Map<String, Req.Api> m, Store s) {
        m.put("/app/act/getList", r -> list(s, r));
        m.put("/app/act/getActDtl/actId", r -> detail(s, r));   // literal "actId" segment, as the app sends it
        m.put("/app/comment/list", r -> comments(s, r));
        m.put("/app/comment/insert", r -> addComment(s, r));
        m.put("/app/act/checkActInfo", r -> checkInfo(s, r));
        m.put("/app/act/collect", r -> collect(s, r));
        m.put("/app/act/imglist", r -> pictures(s, r));
        m.put("/app/act/uploadImg", r -> upload(s, r));
        m.put("/app/attned/insert", r -> attend(s, r));           // path spelled as the app spells it
        m.put("/app/comment/reportType", r -> ok(s.reasons.getJSONArray("act")));
        m.put("/app/comment/insert/report", r -> report(s, r));
        m.put("/app/comment/delete/ids", r -> deleteComment(s, r));
        m.put("/app/act/search", r -> search(s, r));
        m.put("/app/personal/collect", r -> myCollects(s, r));
        m.put("/app/personal/comment", r -> myComments(s, r));
        m.put("/app/personal/attend", r -> myAttends(s, r));
    }

    /** 0 not started, 1 in progress, 2 over. */
    private static int status(JSONObject e) {
        long now = System.currentTimeMillis();
        return now < e.getLongValue("start") ? 0 : now <= e.getLongValue("end") ? 1 : 2;
    }

    private static JSONObject time(JSONObject e) {
        JSONObject t = new JSONObject(true);
        t.put("actStartDate", e.getLongValue("start"));
        t.put("actEndDate", e.getLongValue("end"));
        t.put("actStartApply", e.getLongValue("applyStart"));
        t.put("actEndApply", e.getLongValue("applyEnd"));
        return t;
    }

    private static int commentCount(Store s, int actId) {
        int n = 0;
        for (JSONObject c : s.actComments) if (c.getIntValue("actId") == actId) n++;
        return n;
    }

    private static int collectCount(Store s, int actId) {
        int n = 0;
        for (String k : s.actCollects) if (k.endsWith(":" + actId)) n++;
        return n;
    }

    /** The app's ActListItem: actId, actTitle, actImg, appActTime, amsStatistics. */
    private static JSONObject listItem(Store s, JSONObject e, Req r) {
        int id = e.getIntValue("actId");
        JSONObject o = new JSONObject(true);
        o.put("actId", id);
        o.put("actTitle", e.getString("title"));
        o.put("actImg", r.url(e.getString("img")));
        o.put("actStatus", status(e));
        o.put("appActTime", time(e));
        JSONObject st = new JSONObject(true);
        st.put("actCollectionCount", collectCount(s, id));
        st.put("actCommentCount", commentCount(s, id));
        o.put("amsStatistics", st);
        return o;
    }

    /** The app's ActItem (personal lists): actId, actTitle, actStatus, whole (time text). */
    private static JSONObject actItem(JSONObject e, long when) {
        JSONObject o = new JSONObject(true);
        o.put("actId", e.getIntValue("actId"));
        o.put("actTitle", e.getString("title"));
        o.put("actStatus", status(e));
        o.put("whole", Store.fmt(when));
        return o;
    }

    private static Req.Res actPage(Store s, List<JSONObject> all, Req r) {
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject e : p.items) list.add(listItem(s, e, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static boolean knownCountry(Store s, String name) {
        for (JSONObject c : s.countries) if (c.getString("chineseName").equals(name)) return true;
        return false;
    }

    private static Req.Res list(Store s, Req r) {
        int flag = r.num("flag", 1);
        String country = r.str("actCountry");
        boolean filter = knownCountry(s, country);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : s.events) {
            if (filter && !country.equals(e.getString("country"))) continue;
            if ((flag == 2) != (status(e) == 2)) continue;
            all.add(e);
        }
        if (flag == 2) all.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("end")).reversed());
        else all.sort(Comparator.comparingLong(e -> e.getLongValue("start")));
        return actPage(s, all, r);
    }

    private static Req.Res search(Store s, Req r) {
        String w = r.str("actTitle").toLowerCase();
        if (w.isEmpty()) return bad("请输入搜索内容");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : s.events)
            if ((e.getString("title") + " " + e.getString("des") + " " + e.getString("address")).toLowerCase().contains(w)) all.add(e);
        all.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("start")).reversed());
        return actPage(s, all, r);
    }

    private static Req.Res detail(Store s, Req r) {
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        JSONObject b = new JSONObject(true);
        b.put("actId", e.getIntValue("actId"));
        b.put("actTitle", e.getString("title"));
        b.put("actImg", r.url(e.getString("img")));
        b.put("actAddress", e.getString("address"));
        b.put("newCost", e.getString("cost"));
        int limit = e.getIntValue("memberLimit");
        b.put("appMemberLimit", limit > 0 ? limit + "人" : "不限");
        b.put("actPhone", e.getString("phone"));
        b.put("actEmail", e.getString("email"));
        b.put("actUrl", r.url(e.getString("url")));
        b.put("actDes", e.getString("des"));
        b.put("actDisclaimer", e.getString("disclaimer"));
        b.put("actCoordinate", e.getString("coordinate"));
        b.put("actAttendType", e.getIntValue("attendType"));
        b.put("appActTime", time(e));
        JSONArray rel = new JSONArray();
        for (JSONObject o : s.events)
            if (o != e && o.getString("country").equals(e.getString("country")) && rel.size() < 3) rel.add(listItem(s, o, r));
        JSONObject d = new JSONObject(true);
        d.put("actBean", b);
        d.put("relation", rel);
        return ok(d);
    }

    /** The app's ActCommentItem: commentId, actId, commentDes, replyUser, userBean, commentType (1 plain, 2 reply), actTitle, whole. */
    private static JSONObject commentItem(Store s, JSONObject c, Req r) {
        JSONObject e = s.event(c.getIntValue("actId"));
        JSONObject o = new JSONObject(true);
        o.put("commentId", c.getIntValue("commentId"));
        o.put("actId", c.getIntValue("actId"));
        String reply = "";
        if (c.containsKey("replyTo")) {
            JSONObject ru = s.user(c.getIntValue("replyUserId"));
            reply = ru == null ? "已注销用户" : ru.getString("userName");
        }
        o.put("commentDes", reply.isEmpty() ? c.getString("text") : "回复" + reply + "：" + c.getString("text"));
        o.put("replyUser", reply);
        o.put("commentType", reply.isEmpty() ? 1 : 2);
        o.put("userBean", s.userInfo(s.user(c.getIntValue("userId")), r));
        o.put("actTitle", e == null ? "该活动已删除" : e.getString("title"));
        o.put("whole", Store.fmt(c.getLongValue("created")));
        o.put("commentCreatedTime", c.getLongValue("created"));
        return o;
    }

    private static Req.Res commentPage(Store s, List<JSONObject> all, Req r) {
        all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("created")).reversed());
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject c : p.items) list.add(commentItem(s, c, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res comments(Store s, Req r) {
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : s.actComments) if (c.getIntValue("actId") == e.getIntValue("actId")) all.add(c);
        return commentPage(s, all, r);
    }

    private static Req.Res myComments(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("用户不存在");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : s.actComments) if (c.getIntValue("userId") == u.getIntValue("userId")) all.add(c);
        return commentPage(s, all, r);
    }

    private static Req.Res addComment(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        String text = r.str("commentDes");
        if (text.isEmpty()) return bad("评论内容不能为空");
        JSONObject c = new JSONObject(true);
        c.put("commentId", s.id());
        c.put("actId", e.getIntValue("actId"));
        c.put("userId", u.getIntValue("userId"));
        c.put("text", text);
        if (r.num("commentId", 0) != 0) {
            JSONObject to = Store.find(s.actComments, "commentId", r.num("commentId", 0));
            if (to == null) return bad("回复的评论不存在");
            c.put("replyTo", to.getIntValue("commentId"));
            c.put("replyUserId", to.getIntValue("userId"));
        }
        c.put("created", System.currentTimeMillis());
        s.actComments.add(c);
        return ok("评论成功", null);
    }

    private static Req.Res deleteComment(Store s, Req r) {
        JSONObject c = Store.find(s.actComments, "commentId", r.num("commentId", 0));
        if (c == null) return bad("评论不存在");
        if (c.getIntValue("userId") != r.num("userId", 0)) return bad("只能删除自己的评论");
        if (r.has("actId") && c.getIntValue("actId") != r.num("actId", 0)) return bad("评论不属于该活动");
        s.actComments.remove(c);
        return ok("删除成功", null);
    }

    private static Req.Res report(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject c = Store.find(s.actComments, "commentId", r.num("commentId", 0));
        if (c == null) return bad("评论不存在");
        List<Integer> ids = s.reasonIds(r.str("report"), "act");
        if (ids == null) return bad("请选择举报原因");
        if (!s.report("ACT", "comment", c.getIntValue("commentId"), uid, ids)) return bad("您已举报过该评论");
        return ok("举报成功", null);
    }

    private static JSONObject attendOf(Store s, int actId, int uid) {
        for (JSONObject a : s.attends) if (a.getIntValue("actId") == actId && a.getIntValue("userId") == uid) return a;
        return null;
    }

    private static Req.Res checkInfo(Store s, Req r) {
        int uid = r.num("userId", 0);
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        JSONObject o = new JSONObject(true);
        o.put("attend", attendOf(s, e.getIntValue("actId"), uid) != null);
        o.put("collection", s.actCollects.contains(uid + ":" + e.getIntValue("actId")));
        return ok(o);
    }

    private static Req.Res collect(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        String key = uid + ":" + e.getIntValue("actId");
        if (r.num("sign", 1) == 1) {
            s.actCollects.remove(key);
            s.actCollects.add(key);
            return ok("收藏成功", null);
        }
        s.actCollects.remove(key);
        return ok("已取消收藏", null);
    }

    private static Req.Res pictures(Store s, Req r) {
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        List<String> urls = new ArrayList<>();
        for (Object p : e.getJSONArray("pictures")) urls.add(r.url((String) p));
        JSONObject o = new JSONObject(true);
        o.put("imgUrl", String.join(",", urls));
        return urls.isEmpty() ? none(o) : ok(o);
    }

    private static Req.Res upload(Store s, Req r) {
        if (s.user(r.num("userId", 0)) == null) return bad("请先登录");
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        int n = 0;
        for (Req.Part p : r.files) {
            if (p.data.length == 0) continue;
            e.getJSONArray("pictures").add(s.saveUpload(p));
            n++;
        }
        if (n == 0) return bad("请选择要上传的照片");
        return ok("上传成功", null);
    }

    private static Req.Res attend(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject e = s.event(r.num("actId", 0));
        if (e == null) return bad("活动不存在");
        int amount = r.num("memberAmounts", 0);
        if (amount <= 0) return bad("报名人数错误");
        if (!r.has("memberName")) return bad("请填写姓名");
        if (!r.has("memberPhone")) return bad("请填写联系电话");
        long now = System.currentTimeMillis();
        if (now < e.getLongValue("applyStart")) return bad("报名尚未开始");
        if (now > e.getLongValue("applyEnd")) return bad("报名已结束");
        if (attendOf(s, e.getIntValue("actId"), uid) != null) return bad("您已报名该活动");
        int limit = e.getIntValue("memberLimit"), taken = 0;
        for (JSONObject a : s.attends) if (a.getIntValue("actId") == e.getIntValue("actId")) taken += a.getIntValue("memberAmounts");
        if (limit > 0 && taken + amount > limit) return bad("名额不足，剩余" + Math.max(0, limit - taken) + "人");
        JSONObject a = new JSONObject(true);
        a.put("actId", e.getIntValue("actId"));
        a.put("userId", uid);
        a.put("memberAmounts", amount);
        a.put("memberName", r.str("memberName"));
        a.put("memberPhone", r.str("memberPhone"));
        a.put("created", now);
        s.attends.add(a);
        return ok("报名成功", null);
    }

    private static Req.Res myCollects(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<String> keys = new ArrayList<>(s.actCollects);
        List<JSONObject> all = new ArrayList<>();
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] k = keys.get(i).split(":");
            JSONObject e = Integer.parseInt(k[0]) == uid ? s.event(Integer.parseInt(k[1])) : null;
            if (e != null) all.add(e);
        }
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject e : p.items) list.add(actItem(e, e.getLongValue("start")));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res myAttends(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject a : s.attends) if (a.getIntValue("userId") == uid && s.event(a.getIntValue("actId")) != null) mine.add(a);
        mine.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("created")).reversed());
        Store.Page p = new Store.Page(mine, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject a : p.items) {
            JSONObject e = s.event(a.getIntValue("actId"));
            list.add(actItem(e, e.getLongValue("start")));
        }
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }
}
