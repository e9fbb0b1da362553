// Stand-in for the app's backend, written for tests and local runs: the CMS host (countries,
// channels, articles, comments, likes, collections, search, version, report reasons, voice).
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

final class CmsApi {
    private static final String P = "/jrlmCMS/forApp/";

    static void register(Map<String, Req.Api> m, Store s) {
        m.put(P + "getAllCountryList.jspx", r -> countries(s, r));
        m.put(P + "getChannelByCountryd.jspx", r -> channels(s, r));
        m.put(P + "getContentList.jspx", r -> contentList(s, r));
        m.put(P + "updateContentCount.jspx", r -> readCount(s, r, false));
        m.put(P + "updateContentCountUuid.jspx", r -> readCount(s, r, true));
        m.put(P + "ModifyContentLike.jspx", r -> like(s, r, false));
        m.put(P + "ModifyContentLikeUuid.jspx", r -> like(s, r, true));
        m.put(P + "collectContent.jspx", r -> collect(s, r, true));
        m.put(P + "deleteCollectContent.jspx", r -> collect(s, r, false));
        m.put(P + "gethotWordList.jspx", r -> hotWords(s, r));
        m.put(P + "hotWordSearch.jspx", r -> search(s, r));
        m.put(P + "getCollectContentListByUserId.jspx", r -> collectList(s, r));
        m.put(P + "AddComment.jspx", r -> addComment(s, r));
        m.put(P + "getAllContentByUserId.jspx", r -> myComments(s, r));
        m.put(P + "getCommentList.jspx", r -> comments(s, r));
        m.put(P + "getChannelNewVersion.jspx", r -> ok(s.version));
        m.put(P + "DeleteComment.jspx", r -> deleteComment(s, r));
        m.put(P + "getReportText.jspx", r -> ok(s.reasons.getJSONArray("cms")));
        m.put(P + "saveReport.jspx", r -> report(s, r));
        m.put(P + "getRelatedContent.jspx", r -> related(s, r));
        m.put(P + "saveShareStatistics.jspx", r -> share(s, r));
        m.put(P + "removeHtmlTagsOfContentNew.jspx", r -> voicePath(s, r));
        m.put(P + "removeHtmlTagsOfContent.jspx", r -> voiceText(s, r));
    }

    // ---- item builders (field names of NewsListItem, Comment, ListPage, ListComment, UpdateCount)

    static JSONObject newsItem(JSONObject a, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("article_id", a.getIntValue("id"));
        o.put("itemType", a.getIntValue("itemType"));
        o.put("title", a.getString("title"));
        o.put("url", r.url(a.getString("url")));
        o.put("institution", a.getString("institution"));
        o.put("time", Store.fmt(a.getLongValue("created")));
        JSONArray imgs = new JSONArray();
        for (Object i : a.getJSONArray("imageList")) imgs.add(r.url((String) i));
        o.put("imageList", imgs);
        return o;
    }

    private static JSONObject listPage(Store.Page p, List<JSONObject> articles, List<JSONObject> carousel, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("currentPage", p.page);
        o.put("totalPage", p.pages);
        o.put("totalCount", p.total);
        JSONArray list = new JSONArray();
        for (JSONObject a : articles) list.add(newsItem(a, r));
        o.put("list", list);
        JSONArray car = new JSONArray();
        for (JSONObject a : carousel) car.add(newsItem(a, r));
        o.put("carouselList", car);
        return o;
    }

    private static Req.Res pageOf(List<JSONObject> all, Req r, List<JSONObject> carousel) {
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONObject data = listPage(p, p.items, p.page == 1 ? carousel : List.of(), r);
        return p.items.isEmpty() ? none(data) : ok(data);
    }

    private static int countryOf(Store s, JSONObject article) {
        JSONObject ch = s.channel(article.getIntValue("channelId"));
        return ch == null ? 0 : ch.getIntValue("countryId");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l) {
        l.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("created")).reversed());
        return l;
    }

    private static int commentCount(Store s, int contentId) {
        int n = 0;
        for (JSONObject c : s.newsComments) if (c.getIntValue("contentId") == contentId) n++;
        return n;
    }

    // ---- endpoints

    private static Req.Res countries(Store s, Req r) {
        if (s.countries.isEmpty()) return none(null);
        JSONObject data = new JSONObject(true);
        data.put("version", s.countryVersion);
        if (r.num("version", -1) == s.countryVersion) return new Req.Res(202, "国家列表没有变化", data);
        JSONArray list = new JSONArray();
        for (JSONObject c : s.countries) {
            JSONObject o = new JSONObject(true);
            o.put("countryId", c.getIntValue("countryId"));
            o.put("chineseName", c.getString("chineseName"));
            o.put("code", Store.nz(c.getString("code")));
            list.add(o);
        }
        data.put("listA", list);
        data.put("listI", new JSONArray());
        return ok(data);
    }

    private static Req.Res channels(Store s, Req r) {
        int country = r.num("countryId", -1);
        if (country < 0) return bad("国家参数错误");
        JSONArray list = new JSONArray();
        for (JSONObject c : s.channels) {
            if (c.getIntValue("countryId") != country) continue;
            JSONObject o = new JSONObject(true);
            o.put("channelId", c.getIntValue("channelId"));
            o.put("channelName", c.getString("channelName"));
            list.add(o);
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    private static Req.Res contentList(Store s, Req r) {
        int channelId = r.num("channelId", 0), countryId = r.num("countryId", 0), contentId = r.num("contentId", 0);
        List<JSONObject> all = new ArrayList<>();
        if (contentId != 0) {
            // "Recommended" under an article: the rest of its country, its own channel first.
            JSONObject art = s.article(contentId);
            if (art == null) return bad("内容不存在");
            int country = countryOf(s, art);
            for (JSONObject a : s.articles)
                if (a != art && (country == 0 || countryOf(s, a) == country)) all.add(a);
            newestFirst(all);
            all.sort(Comparator.comparingInt(a -> a.getIntValue("channelId") == art.getIntValue("channelId") ? 0 : 1));
            return pageOf(all, r, List.of());
        }
        JSONObject ch = channelId == 0 ? null : s.channel(channelId);
        if (channelId != 0 && ch == null) return bad("频道不存在");
        for (JSONObject a : s.articles) {
            if (ch == null) {
                if (countryId == 0 || countryOf(s, a) == countryId) all.add(a);
            } else if (ch.getBooleanValue("all")) {
                int c = ch.getIntValue("countryId");
                if (c == 0 || countryOf(s, a) == c) all.add(a);
            } else if (a.getIntValue("channelId") == channelId) {
                all.add(a);
            }
        }
        newestFirst(all);
        List<JSONObject> carousel = new ArrayList<>();
        for (JSONObject a : all)
            if (a.getBooleanValue("carousel") && !a.getJSONArray("imageList").isEmpty() && carousel.size() < 5) carousel.add(a);
        return pageOf(all, r, carousel);
    }

    private static Req.Res readCount(Store s, Req r, boolean byDevice) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        int id = a.getIntValue("id");
        a.put("readCount", a.getIntValue("readCount") + 1);
        String who = byDevice ? "d" + r.str("uuid") : "u" + r.num("userId", 0);
        JSONObject o = new JSONObject(true);
        o.put("isLike", s.likes.contains(id + ":" + who) ? 1 : 0);
        o.put("likeCount", a.getIntValue("likeCount"));
        o.put("commentCount", commentCount(s, id));
        o.put("readCount", a.getIntValue("readCount"));
        if (!byDevice) o.put("isCollect", s.newsCollects.contains(r.num("userId", 0) + ":" + id) ? 1 : 0);
        return ok(o);
    }

    private static Req.Res like(Store s, Req r, boolean byDevice) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        String who;
        if (byDevice) {
            if (!r.has("uuid")) return bad("缺少设备标识");
            who = "d" + r.str("uuid");
        } else {
            if (s.user(r.num("userId", 0)) == null) return bad("请先登录");
            who = "u" + r.num("userId", 0);
        }
        if (!s.likes.add(a.getIntValue("id") + ":" + who)) return bad("您已经点过赞了");
        a.put("likeCount", a.getIntValue("likeCount") + 1);
        return ok("点赞成功", null);
    }

    private static Req.Res collect(Store s, Req r, boolean add) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null && add) return bad("内容不存在");
        String key = uid + ":" + r.num("contentId", 0);
        if (add) {
            s.newsCollects.remove(key);
            s.newsCollects.add(key); // newest last
            return ok("收藏成功", null);
        }
        s.newsCollects.remove(key);
        return ok("已取消收藏", null);
    }

    private static Req.Res hotWords(Store s, Req r) {
        List<JSONObject> words = new ArrayList<>(s.hotWords);
        words.sort(Comparator.comparingInt((JSONObject w) -> w.getIntValue("count")).reversed());
        int size = r.size(5);
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(size, words.size()); i++) {
            JSONObject o = new JSONObject(true);
            o.put("article_id", 0);
            o.put("itemType", 1);
            o.put("title", words.get(i).getString("word"));
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("currentPage", 1);
        data.put("totalPage", list.isEmpty() ? 0 : 1);
        data.put("totalCount", list.size());
        data.put("list", list);
        data.put("carouselList", new JSONArray());
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res search(Store s, Req r) {
        String word = r.str("hotWord");
        if (word.isEmpty()) return bad("请输入搜索内容");
        String w = word.toLowerCase();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : s.articles) {
            String text = a.getString("title") + " " + a.getString("institution") + " " + String.join(" ", a.getJSONArray("body").toJavaList(String.class));
            if (text.toLowerCase().contains(w)) all.add(a);
        }
        if (r.page() == 1) { // a first-page search counts towards the hot words; unknown words only when they found something
            JSONObject hw = null;
            for (JSONObject x : s.hotWords) if (x.getString("word").equalsIgnoreCase(word)) hw = x;
            if (hw == null && !all.isEmpty()) {
                hw = new JSONObject(true);
                hw.put("word", word);
                s.hotWords.add(hw);
            }
            if (hw != null) hw.put("count", hw.getIntValue("count") + 1);
        }
        return pageOf(newestFirst(all), r, List.of());
    }

    private static Req.Res collectList(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<JSONObject> all = new ArrayList<>();
        List<String> keys = new ArrayList<>(s.newsCollects);
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] k = keys.get(i).split(":");
            if (Integer.parseInt(k[0]) != uid) continue;
            JSONObject a = s.article(Integer.parseInt(k[1]));
            if (a != null) all.add(a);
        }
        return pageOf(all, r, List.of());
    }

    private static Req.Res addComment(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        String text = r.str("replyText");
        if (text.isEmpty()) return bad("评论内容不能为空");
        if (text.length() > 500) return bad("评论内容过长");
        JSONObject c = new JSONObject(true);
        c.put("commentId", s.id());
        c.put("contentId", a.getIntValue("id"));
        c.put("userId", u.getIntValue("userId"));
        c.put("text", text);
        if (r.num("topCommentId", 0) != 0) {
            JSONObject top = Store.find(s.newsComments, "commentId", r.num("topCommentId", 0));
            if (top == null) return bad("回复的评论不存在");
            c.put("replyTo", top.getIntValue("commentId"));
            c.put("replyUserId", top.getIntValue("userId"));
        }
        c.put("created", System.currentTimeMillis());
        s.newsComments.add(c);
        return ok("评论成功", null);
    }

    /** Name of the user a comment replies to ("" for a plain comment). */
    private static String replyName(Store s, JSONObject c) {
        if (!c.containsKey("replyTo")) return "";
        JSONObject u = s.user(c.getIntValue("replyUserId"));
        return u == null ? "已注销用户" : u.getString("userName");
    }

    private static String content(Store s, JSONObject c) {
        String name = replyName(s, c);
        return name.isEmpty() ? c.getString("text") : "回复" + name + "：" + c.getString("text");
    }

    private static List<JSONObject> commentsWhere(Store s, String key, int value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.newsComments) if (c.getIntValue(key) == value) l.add(c);
        return newestFirst(l);
    }

    private static JSONObject listComment(Store.Page p, JSONArray list) {
        JSONObject o = new JSONObject(true);
        o.put("currentPage", p.page);
        o.put("totalPage", p.pages);
        o.put("totalCount", p.total);
        o.put("list", list);
        return o;
    }

    private static Req.Res comments(Store s, Req r) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        Store.Page p = new Store.Page(commentsWhere(s, "contentId", a.getIntValue("id")), r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject c : p.items) {
            JSONObject u = s.user(c.getIntValue("userId"));
            JSONObject o = new JSONObject(true);
            o.put("commentId", c.getIntValue("commentId"));
            o.put("contentId", c.getIntValue("contentId"));
            o.put("userId", c.getIntValue("userId"));
            o.put("nickName", u == null ? "已注销用户" : u.getString("userName"));
            o.put("userFace", u == null ? "" : r.url(u.getString("userImge")));
            o.put("userLevel", u == null ? 1 : u.getIntValue("userLevel"));
            o.put("commentContent", content(s, c));
            o.put("replayUserName", replyName(s, c));
            o.put("commentdate", Store.fmt(c.getLongValue("created")));
            list.add(o);
        }
        JSONObject data = listComment(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res myComments(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("用户不存在");
        Store.Page p = new Store.Page(commentsWhere(s, "userId", u.getIntValue("userId")), r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject c : p.items) {
            JSONObject a = s.article(c.getIntValue("contentId"));
            JSONObject o = new JSONObject(true);
            o.put("commentId", c.getIntValue("commentId"));
            o.put("contentId", c.getIntValue("contentId"));
            o.put("userId", u.getIntValue("userId"));
            o.put("type", a == null ? 0 : a.getIntValue("itemType"));
            o.put("title", a == null ? "该内容已删除" : a.getString("title"));
            o.put("url", a == null ? "" : r.url(a.getString("url")));
            o.put("titleImg", a == null || a.getJSONArray("imageList").isEmpty() ? "" : r.url(a.getJSONArray("imageList").getString(0)));
            o.put("institution", a == null ? "" : a.getString("institution"));
            o.put("commentDetail", content(s, c));
            o.put("commentContent", content(s, c));
            o.put("replayUserName", replyName(s, c));
            o.put("commentdate", Store.fmt(c.getLongValue("created")));
            o.put("nickName", u.getString("userName"));
            o.put("userFace", r.url(u.getString("userImge")));
            o.put("userLevel", u.getIntValue("userLevel"));
            list.add(o);
        }
        JSONObject data = listComment(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res deleteComment(Store s, Req r) {
        JSONObject c = Store.find(s.newsComments, "commentId", r.num("commentId", 0));
        if (c == null) return bad("评论不存在");
        if (c.getIntValue("userId") != r.num("userId", 0)) return bad("只能删除自己的评论");
        s.newsComments.remove(c);
        return ok("删除成功", null);
    }

    private static Req.Res report(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject c = Store.find(s.newsComments, "commentId", r.num("commentId", 0));
        if (c == null) return bad("评论不存在");
        List<Integer> ids = s.reasonIds(r.str("reportTextId"), "cms");
        if (ids == null) return bad("请选择举报原因");
        if (!s.report("CMS", "comment", c.getIntValue("commentId"), uid, ids)) return bad("您已举报过该评论");
        return ok("举报成功", null);
    }

    private static Req.Res related(Store s, Req r) {
        JSONObject art = s.article(r.num("contentId", 0));
        if (art == null) return bad("内容不存在");
        List<JSONObject> same = new ArrayList<>(), country = new ArrayList<>();
        for (JSONObject a : s.articles) {
            if (a == art) continue;
            if (a.getIntValue("channelId") == art.getIntValue("channelId")) same.add(a);
            else if (countryOf(s, a) == countryOf(s, art)) country.add(a);
        }
        newestFirst(same);
        same.addAll(newestFirst(country));
        List<JSONObject> top = same.subList(0, Math.min(4, same.size()));
        Store.Page p = new Store.Page(top, 1, 4);
        JSONObject data = listPage(p, top, List.of(), r);
        return top.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res share(Store s, Req r) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        a.put("shareCount", a.getIntValue("shareCount") + 1);
        JSONObject o = new JSONObject(true);
        o.put("contentId", a.getIntValue("id"));
        o.put("userId", r.num("userId", 0));
        o.put("shareResult", r.str("shareResult"));
        o.put("created", System.currentTimeMillis());
        s.shares.add(o);
        return ok("分享成功", null);
    }

    private static Req.Res voicePath(Store s, Req r) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        JSONArray list = new JSONArray();
        list.add(r.url("/stub/audio/article-" + a.getIntValue("id") + ".wav"));
        return ok(list);
    }

    private static Req.Res voiceText(Store s, Req r) {
        JSONObject a = s.article(r.num("contentId", 0));
        if (a == null) return bad("内容不存在");
        return ok(a.getString("title") + "\n" + String.join("\n", a.getJSONArray("body").toJavaList(String.class)));
    }
}
