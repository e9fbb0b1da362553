// Stand-in for the app's backend, written for tests and local runs: the ASK host (labels,
// questions, answers with images, review, praise, collections, comments, reports).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Req.bad;
import static stubserver.Req.none;
import static stubserver.Req.ok;

final class AskApi {
    static final int WAIT = 0, PASS = 1;

    static void register(Map<String, Req.Api> m, Store s) {
        m.put("/app/label/labelList", r -> labels(s, r));
        m.put("/app/que/insertQue", r -> askQuestion(s, r));
        m.put("/app/que/getQuestionList", r -> questionList(s, r));
        m.put("/app/que/getQuestionById", r -> questionDetail(s, r));
        m.put("/app/ans/getAnswerList", r -> answerList(s, r, false));
        m.put("/app/ans/getAnswerListUuid", r -> answerList(s, r, true));
        m.put("/app/ans/insertAns", r -> addAnswer(s, r));
        m.put("/app/que/searchQuestionListByLabels", r -> byLabel(s, r));
        m.put("/app/comment/reportType", r -> reportTypes(s));
        m.put("/app/que/searchQuestionListByTitle", r -> byTitle(s, r));
        m.put("/app/que/reportQuestion", r -> report(s, r, "question", "questionId", "userId", "askQue"));
        m.put("/app/ans/reportAnswer", r -> report(s, r, "answer", "answerId", "userId", "askAns"));
        m.put("/app/comment/insert/report", r -> report(s, r, "comment", "id", "fromUserid", "askCom"));
        m.put("/app/interaction/givePraise", r -> praise(s, r, false));
        m.put("/app/interaction/givePraiseUuid", r -> praise(s, r, true));
        m.put("/app/interaction/giveCollection", r -> collect(s, r));
        m.put("/app/ans/delAnswerById", r -> deleteAnswer(s, r));
        m.put("/app/que/deleteQue", r -> deleteQuestion(s, r));
        m.put("/app/comment/list", r -> comments(s, r));
        m.put("/app/comment/insertComment", r -> addComment(s, r));
        m.put("/app/comment/delCommentById", r -> deleteComment(s, r));
        m.put("/app/comment/getMyCommentList", r -> myComments(s, r));
        m.put("/app/que/getMyQuestionList", r -> myQuestions(s, r));
        m.put("/app/ans/getAnswerById", r -> answerDetail(s, r, false));
        m.put("/app/ans/getAnswerByIdUuid", r -> answerDetail(s, r, true));
        m.put("/app/interaction/getMyCollectionList", r -> myCollects(s, r));
        m.put("/app/ans/getMyAnswerList", r -> myAnswers(s, r));
    }

    /** Makes every waiting question and answer public (for tests; there is no review console). */
    static void approvePending(Store s) {
        for (JSONObject q : s.questions) if (q.getIntValue("state") == WAIT) q.put("state", PASS);
        for (JSONObject a : s.answers) if (a.getIntValue("state") == WAIT) a.put("state", PASS);
    }

    // ---- builders

    private static JSONArray content(JSONArray c, Req r) {
        JSONArray out = new JSONArray();
        for (Object o : c) {
            JSONObject p = (JSONObject) o, n = new JSONObject(true);
            n.put("text", Store.nz(p.getString("text")));
            n.put("img", r.url(p.getString("img")));
            out.add(n);
        }
        return out;
    }

    private static List<JSONObject> answersOf(Store s, int qid, boolean publicOnly) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : s.answers)
            if (a.getIntValue("questionId") == qid && (!publicOnly || a.getIntValue("state") == PASS)) l.add(a);
        return l;
    }

    private static int praiseCount(Store s, int answerId) {
        int n = 0;
        for (String k : s.praises) if (k.startsWith(answerId + ":")) n++;
        return n;
    }

    /** The app's AskListItem: questionId, questionTitle, questionCreatedTime, questionState, answerNum, agree, showImgUrl, userBean, whole. */
    private static JSONObject questionItem(Store s, JSONObject q, Req r) {
        int id = q.getIntValue("questionId");
        List<JSONObject> ans = answersOf(s, id, true);
        int agree = 0;
        for (JSONObject a : ans) agree += praiseCount(s, a.getIntValue("answerId"));
        String img = "";
        for (Object o : q.getJSONArray("content")) if (img.isEmpty()) img = Store.nz(((JSONObject) o).getString("img"));
        JSONObject o = new JSONObject(true);
        o.put("questionId", id);
        o.put("questionTitle", q.getString("title"));
        o.put("questionCreatedTime", q.getLongValue("created"));
        o.put("questionState", q.getIntValue("state"));
        o.put("answerNum", String.valueOf(ans.size()));
        o.put("agree", String.valueOf(agree));
        o.put("showImgUrl", r.url(img));
        o.put("userBean", s.userInfo(s.user(q.getIntValue("userId")), r));
        o.put("whole", Store.fmt(q.getLongValue("created")));
        return o;
    }

    /** The app's AskBaseListItem. Counters are strings, as the app's entity declares them. */
    private static JSONObject answerItem(Store s, JSONObject a, String who, int userId, Req r) {
        int id = a.getIntValue("answerId");
        int comments = 0, collects = 0;
        for (JSONObject c : s.askComments) if (c.getIntValue("answerId") == id) comments++;
        for (String k : s.answerCollects) if (k.endsWith(":" + id)) collects++;
        JSONObject q = s.question(a.getIntValue("questionId"));
        JSONObject o = new JSONObject(true);
        o.put("answerId", id);
        o.put("answerTitle", a.getString("title"));
        o.put("answerState", a.getIntValue("state"));
        o.put("contentList", content(a.getJSONArray("content"), r));
        o.put("praiseNum", String.valueOf(praiseCount(s, id)));
        o.put("commentNum", String.valueOf(comments));
        o.put("collectionNum", String.valueOf(collects));
        o.put("ifSelfPraise", who != null && s.praises.contains(id + ":" + who) ? 1 : 0);
        o.put("ifSelfCollection", s.answerCollects.contains(userId + ":" + id) ? 1 : 0);
        o.put("questionId", a.getIntValue("questionId"));
        o.put("answerCreatedTime", a.getLongValue("created"));
        JSONObject qb = new JSONObject(true);
        qb.put("questionId", a.getIntValue("questionId"));
        qb.put("questionTitle", q == null ? "该问题已删除" : q.getString("title"));
        o.put("amsQuestionBean", qb);
        o.put("userBean", s.userInfo(s.user(a.getIntValue("userId")), r));
        o.put("whole", Store.fmt(a.getLongValue("created")));
        return o;
    }

    private static Req.Res questionPage(Store s, List<JSONObject> all, Req r) {
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject q : p.items) list.add(questionItem(s, q, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res answerPage(Store s, List<JSONObject> all, String who, int userId, Req r) {
        Store.Page p = new Store.Page(all, r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject a : p.items) list.add(answerItem(s, a, who, userId, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static List<JSONObject> questions(Store s, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : s.questions) if (f.test(q)) l.add(q);
        l.sort(Comparator.comparingLong((JSONObject q) -> q.getLongValue("created")).reversed());
        return l;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("created")).reversed());
        return l;
    }

    // ---- labels and questions

    private static Req.Res labels(Store s, Req r) {
        int size = r.num("pageSize", 0);
        List<JSONObject> all = s.labels;
        JSONArray list = new JSONArray();
        if (size <= 0 || size >= all.size()) {
            list.addAll(all);
        } else {
            // A limited request is a "hot labels" block; asking again ("change") gives the next ones.
            int start = (s.labelTurn++ % ((all.size() + size - 1) / size)) * size;
            for (int i = 0; i < size; i++) list.add(all.get((start + i) % all.size()));
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    private static Req.Res questionList(Store s, Req r) {
        int type = r.num("queType", 1), region = r.num("regionId", 0);
        boolean filter = Store.find(s.countries, "countryId", region) != null;
        List<JSONObject> all = questions(s, q -> q.getIntValue("state") == PASS
                && (!filter || q.getIntValue("regionId") == region)
                && (type != 1 || !answersOf(s, q.getIntValue("questionId"), true).isEmpty()));
        if (type == 1) {
            // "Selected": answered questions, most recently answered first.
            all.sort(Comparator.comparingLong((JSONObject q) -> {
                long t = 0;
                for (JSONObject a : answersOf(s, q.getIntValue("questionId"), true)) t = Math.max(t, a.getLongValue("created"));
                return t;
            }).reversed());
        }
        return questionPage(s, all, r);
    }

    private static Req.Res byLabel(Store s, Req r) {
        List<Integer> want = new ArrayList<>();
        for (String p : r.str("labels").split(",")) {
            try {
                want.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        if (want.isEmpty()) return bad("请选择标签");
        return questionPage(s, questions(s, q -> q.getIntValue("state") == PASS
                && q.getJSONArray("labels").toJavaList(Integer.class).stream().anyMatch(want::contains)), r);
    }

    private static Req.Res byTitle(Store s, Req r) {
        String w = r.str("title").toLowerCase();
        if (w.isEmpty()) return bad("请输入搜索内容");
        return questionPage(s, questions(s, q -> q.getIntValue("state") == PASS
                && (q.getString("title") + " " + q.getJSONArray("content").toJSONString()).toLowerCase().contains(w)), r);
    }

    private static Req.Res myQuestions(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        boolean mine = r.num("questionState", 1) != 2; // 2 = someone else's page: public questions only
        return questionPage(s, questions(s, q -> q.getIntValue("userId") == uid && (mine || q.getIntValue("state") == PASS)), r);
    }

    private static Req.Res questionDetail(Store s, Req r) {
        JSONObject q = s.question(r.num("questionId", 0));
        if (q == null) return bad("问题不存在或已删除");
        JSONObject o = new JSONObject(true);
        o.put("questionId", q.getIntValue("questionId"));
        o.put("questionTitle", q.getString("title"));
        o.put("questionCreatedTime", q.getLongValue("created"));
        o.put("questionState", q.getIntValue("state"));
        o.put("contentList", content(q.getJSONArray("content"), r));
        JSONArray labels = new JSONArray();
        for (Object id : q.getJSONArray("labels")) {
            JSONObject l = Store.find(s.labels, "labelId", ((Number) id).longValue());
            if (l != null) labels.add(l);
        }
        o.put("labelBean", labels);
        o.put("userBean", s.userInfo(s.user(q.getIntValue("userId")), r));
        return ok(o);
    }

    /**
     * Parses the app's [{text, img}] body. img holds a local path on the phone; the files come as
     * "uploadImg" parts in the same order, so the n-th image entry gets the n-th upload.
     */
    private static JSONArray parseContent(Store s, Req r, String field) {
        JSONArray in;
        try {
            in = r.has(field) ? JSON.parseArray(r.str(field)) : new JSONArray();
        } catch (RuntimeException e) {
            return null;
        }
        JSONArray out = new JSONArray();
        int next = 0;
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject c = in.getJSONObject(i), n = new JSONObject(true);
            n.put("text", Store.nz(c.getString("text")));
            String img = "";
            if (!Store.nz(c.getString("img")).isEmpty() && next < r.files.size()) img = s.saveUpload(r.files.get(next++));
            n.put("img", img);
            if (!n.getString("text").trim().isEmpty() || !img.isEmpty()) out.add(n);
        }
        while (next < r.files.size()) { // images without a matching entry still belong to the post
            JSONObject n = new JSONObject(true);
            n.put("text", "");
            n.put("img", s.saveUpload(r.files.get(next++)));
            out.add(n);
        }
        return out;
    }

    /** Returns the review state for a new post: ASK VIPs publish directly, others wait for review. */
    private static int stateFor(JSONObject u) {
        return Store.askVip(u.getIntValue("userLevel")) ? PASS : WAIT;
    }

    private static Req.Res askQuestion(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        String title = r.str("questionTitle");
        if (title.isEmpty()) return bad("请输入问题标题");
        if (r.num("regionId", -1) != 0 && Store.find(s.countries, "countryId", r.num("regionId", -1)) == null) return bad("请选择国家"); // 0 = global
        JSONArray content = parseContent(s, r, "questionContent");
        if (content == null) return bad("问题内容格式错误");
        JSONArray labels = new JSONArray();
        for (String p : r.str("labels").split(",")) {
            try {
                int id = Integer.parseInt(p.trim());
                if (Store.find(s.labels, "labelId", id) == null) return bad("标签不存在");
                if (!labels.contains(id)) labels.add(id);
            } catch (NumberFormatException ignored) {
            }
        }
        JSONObject q = new JSONObject(true);
        q.put("questionId", s.id());
        q.put("userId", u.getIntValue("userId"));
        q.put("regionId", r.num("regionId", 0));
        q.put("title", title);
        q.put("labels", labels);
        q.put("content", content);
        q.put("state", stateFor(u));
        q.put("created", System.currentTimeMillis());
        s.questions.add(q);
        return q.getIntValue("state") == PASS ? ok("发布成功", null) : new Req.Res(203, "提交成功，请等待审核", null);
    }

    // ---- answers

    private static Req.Res answerList(Store s, Req r, boolean byDevice) {
        JSONObject q = s.question(r.num("questionId", 0));
        if (q == null) return bad("问题不存在或已删除");
        int uid = byDevice ? 0 : r.num("userId", 0);
        String who = byDevice ? "d" + r.str("uuid") : "u" + uid;
        List<JSONObject> all = newestFirst(answersOf(s, q.getIntValue("questionId"), true));
        return answerPage(s, all, who, uid, r);
    }

    private static Req.Res answerDetail(Store s, Req r, boolean byDevice) {
        JSONObject a = s.answer(r.num("answerId", 0));
        if (a == null) return bad("回答不存在或已删除");
        int uid = byDevice ? 0 : r.num("userId", 0);
        return ok(answerItem(s, a, byDevice ? "d" + r.str("uuid") : "u" + uid, uid, r));
    }

    private static Req.Res addAnswer(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        JSONObject q = s.question(r.num("questionId", 0));
        if (q == null) return bad("问题不存在或已删除");
        if (q.getIntValue("state") != PASS) return bad("该问题尚未通过审核");
        JSONArray content = parseContent(s, r, "answerContent");
        if (content == null) return bad("回答内容格式错误");
        if (content.isEmpty()) return bad("回答内容不能为空");
        String title = r.str("answerTitle");
        if (title.isEmpty()) title = content.getJSONObject(0).getString("text");
        JSONObject a = new JSONObject(true);
        a.put("answerId", s.id());
        a.put("questionId", q.getIntValue("questionId"));
        a.put("userId", u.getIntValue("userId"));
        a.put("title", title.length() > 30 ? title.substring(0, 30) : title);
        a.put("content", content);
        a.put("state", stateFor(u));
        a.put("created", System.currentTimeMillis());
        s.answers.add(a);
        return a.getIntValue("state") == PASS ? ok("回答成功", null) : new Req.Res(203, "提交成功，请等待审核", null);
    }

    private static Req.Res myAnswers(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : s.answers) if (a.getIntValue("userId") == uid) all.add(a);
        return answerPage(s, newestFirst(all), "u" + uid, uid, r);
    }

    private static Req.Res myCollects(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<String> keys = new ArrayList<>(s.answerCollects);
        List<JSONObject> all = new ArrayList<>();
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] k = keys.get(i).split(":");
            JSONObject a = Integer.parseInt(k[0]) == uid ? s.answer(Integer.parseInt(k[1])) : null;
            if (a != null) all.add(a);
        }
        return answerPage(s, all, "u" + uid, uid, r);
    }

    private static Req.Res deleteAnswer(Store s, Req r) {
        JSONObject a = s.answer(r.num("answerId", 0));
        if (a == null) return bad("回答不存在或已删除");
        removeAnswer(s, a);
        return ok("删除成功", null);
    }

    private static void removeAnswer(Store s, JSONObject a) {
        int id = a.getIntValue("answerId");
        s.answers.remove(a);
        s.askComments.removeIf(c -> c.getIntValue("answerId") == id);
        s.praises.removeIf(k -> k.startsWith(id + ":"));
        s.answerCollects.removeIf(k -> k.endsWith(":" + id));
    }

    private static Req.Res deleteQuestion(Store s, Req r) {
        JSONObject q = s.question(r.num("questionId", 0));
        if (q == null) return bad("问题不存在或已删除");
        for (JSONObject a : answersOf(s, q.getIntValue("questionId"), false)) removeAnswer(s, a);
        s.questions.remove(q);
        return ok("删除成功", null);
    }

    // ---- praise, collection

    private static Req.Res praise(Store s, Req r, boolean byDevice) {
        JSONObject a = s.answer(r.num("typeId", 0));
        if (a == null) return bad("回答不存在或已删除");
        String who;
        if (byDevice) {
            if (!r.has("uuid")) return bad("缺少设备标识");
            who = "d" + r.str("uuid");
        } else {
            if (s.user(r.num("userId", 0)) == null) return bad("请先登录");
            who = "u" + r.num("userId", 0);
        }
        String key = a.getIntValue("answerId") + ":" + who;
        if (r.num("status", 1) == 1) {
            if (!s.praises.add(key)) return bad("已经点过赞了");
            return ok("点赞成功", null);
        }
        if (!s.praises.remove(key)) return bad("尚未点赞");
        return ok("已取消点赞", null);
    }

    private static Req.Res collect(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("请先登录");
        JSONObject a = s.answer(r.num("answerId", 0));
        if (a == null) return bad("回答不存在或已删除");
        String key = uid + ":" + a.getIntValue("answerId");
        if (r.num("status", 1) == 1) {
            s.answerCollects.remove(key);
            s.answerCollects.add(key);
            return ok("收藏成功", null);
        }
        s.answerCollects.remove(key);
        return ok("已取消收藏", null);
    }

    // ---- comments on answers

    /** The app's AnswerDetailListItem: id, answerId, questionId, commentType (1 plain, 2 reply), content, replyUser, answerTitle, whole, commentCreatedTime, userBean. */
    private static JSONObject commentItem(Store s, JSONObject c, Req r) {
        JSONObject a = s.answer(c.getIntValue("answerId"));
        String reply = "";
        if (c.containsKey("parentId")) {
            JSONObject ru = s.user(c.getIntValue("replyUserId"));
            reply = ru == null ? "已注销用户" : ru.getString("userName");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("answerId", c.getIntValue("answerId"));
        o.put("questionId", a == null ? 0 : a.getIntValue("questionId"));
        o.put("commentType", reply.isEmpty() ? 1 : 2);
        o.put("content", reply.isEmpty() ? c.getString("text") : "回复" + reply + "：" + c.getString("text"));
        o.put("replyUser", reply);
        o.put("answerTitle", a == null ? "该回答已删除" : a.getString("title"));
        o.put("whole", Store.fmt(c.getLongValue("created")));
        o.put("commentCreatedTime", c.getLongValue("created"));
        o.put("userBean", s.userInfo(s.user(c.getIntValue("userId")), r));
        return o;
    }

    private static Req.Res commentPage(Store s, List<JSONObject> all, Req r) {
        Store.Page p = new Store.Page(newestFirst(all), r.page(), r.size(10));
        JSONArray list = new JSONArray();
        for (JSONObject c : p.items) list.add(commentItem(s, c, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res comments(Store s, Req r) {
        JSONObject a = s.answer(r.num("answerId", 0));
        if (a == null) return bad("回答不存在或已删除");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : s.askComments) if (c.getIntValue("answerId") == a.getIntValue("answerId")) all.add(c);
        return commentPage(s, all, r);
    }

    private static Req.Res myComments(Store s, Req r) {
        int uid = r.num("userId", 0);
        if (s.user(uid) == null) return bad("用户不存在");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : s.askComments) if (c.getIntValue("userId") == uid) all.add(c);
        return commentPage(s, all, r);
    }

    private static Req.Res addComment(Store s, Req r) {
        JSONObject u = s.user(r.num("fromUserid", 0));
        if (u == null) return bad("请先登录");
        JSONObject a = s.answer(r.num("answerId", 0));
        if (a == null) return bad("回答不存在或已删除");
        String text = r.str("content");
        if (text.isEmpty()) return bad("评论内容不能为空");
        JSONObject c = new JSONObject(true);
        c.put("id", s.id());
        c.put("answerId", a.getIntValue("answerId"));
        c.put("userId", u.getIntValue("userId"));
        c.put("text", text);
        if (r.num("parentId", 0) != 0) {
            JSONObject parent = Store.find(s.askComments, "id", r.num("parentId", 0));
            if (parent == null) return bad("回复的评论不存在");
            c.put("parentId", parent.getIntValue("id"));
            c.put("replyUserId", parent.getIntValue("userId"));
        }
        c.put("created", System.currentTimeMillis());
        s.askComments.add(c);
        return ok("评论成功", null);
    }

    private static Req.Res deleteComment(Store s, Req r) {
        JSONObject c = Store.find(s.askComments, "id", r.num("commentId", 0));
        if (c == null) return bad("评论不存在");
        s.askComments.remove(c);
        return ok("删除成功", null);
    }

    // ---- reports

    private static Req.Res reportTypes(Store s) {
        JSONObject o = new JSONObject(true);
        o.put("queRep", s.reasons.getJSONArray("askQue"));
        o.put("ansRep", s.reasons.getJSONArray("askAns"));
        o.put("comRep", s.reasons.getJSONArray("askCom"));
        return ok(o);
    }

    private static Req.Res report(Store s, Req r, String kind, String idKey, String userKey, String reasons) {
        int uid = r.num(userKey, 0);
        if (s.user(uid) == null) return bad("请先登录");
        int target = r.num(idKey, 0);
        boolean exists = switch (kind) {
            case "question" -> s.question(target) != null;
            case "answer" -> s.answer(target) != null;
            default -> Store.find(s.askComments, "id", target) != null;
        };
        if (!exists) return bad("举报的内容不存在");
        List<Integer> ids = s.reasonIds(r.str("report"), reasons);
        if (ids == null) return bad("请选择举报原因");
        if (!s.report("ASK", kind, target, uid, ids)) return bad("您已举报过该内容");
        return ok("举报成功", null);
    }
}
