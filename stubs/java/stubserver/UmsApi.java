// Stand-in for the app's backend, written for tests and local runs: the UMS host (accounts,
// e-mail codes, bindings, profile, follows and fans, feedback, nearby places). The SMS codes that
// the app gets through cn.smssdk are checked against that stand-in's record, which is in this
// JVM only when the server runs in-process, as the tests start it.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

import static stubserver.Req.bad;
import static stubserver.Req.none;
import static stubserver.Req.ok;

/**
 * Handlers registered by path into the shared map, each reading request fields through Req,
 * checking them against one shared Store and answering with ok, bad or none. E-mail codes, and the
 * phone codes used for cancellation, are kept in the store's code map and removed once matched,
 * while register, reset and bind check phone codes against SMSSDK.lastCode. Follows are kept as
 * "from:to" strings and listed newest first; passwords are stored lower-cased and compared
 * ignoring case. Nearby places are filtered by type and DistanceUtil radius, sorted nearest first
 * and paged ten at a time.
 */
final class UmsApi {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    static void register(Map<String, Req.Api> m, Store s) {
        m.put("/JrlmUms/app/baiduPOI", r -> places(s, r));
        m.put("/app/sendSecurityForEmail", r -> sendCode(s, r));
        m.put("/app/register", r -> register(s, r));
        m.put("/app/login", r -> login(s, r));
        m.put("/app/thirdCount", r -> thirdCount(s, r));
        m.put("/app/reSetPassword", r -> resetPassword(s, r));
        m.put("/app/binding", r -> bind(s, r));
        m.put("/app/modifyFace", r -> modifyFace(s, r));
        m.put("/app/modifyPassword", r -> modifyPassword(s, r));
        m.put("/app/modifyName", r -> modifyName(s, r));
        m.put("/app/myFolAndFan", r -> folAndFan(s, r));
        m.put("/app/followList", r -> people(s, r, true));
        m.put("/app/fansList", r -> people(s, r, false));
        m.put("/app/follow", r -> follow(s, r));
        m.put("/app/recommendFollow", r -> recommend(s, r));
        m.put("/app/followState", r -> followState(s, r));
        m.put("/app/ifChaUserInfo", r -> userInfo(s, r));
        m.put("/app/feedBack", r -> feedback(s, r));
        m.put("/app/sendSecurityForPhone", r -> sendPhoneCode(s, r));
        m.put("/app/cancellationByPhone", r -> cancel(s, r, "phone"));
        m.put("/app/cancellationByEmail", r -> cancel(s, r, "email"));
    }

    // ---- accounts

    private static Req.Res sendCode(Store s, Req r) {
        String email = r.str("email");
        if (!EMAIL.matcher(email).matches()) return bad("邮箱格式不正确");
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.emailCodes.put(email.toLowerCase(), code);
        s.lastCodes.put(email.toLowerCase(), code);
        return ok("验证码已发送", null);
    }

    /** Checks and consumes the e-mail code; returns an error message or null. */
    private static String checkCode(Store s, String email, String code) {
        String want = s.emailCodes.get(email.toLowerCase());
        if (want == null) return "请先获取验证码";
        if (!want.equals(code)) return "验证码错误";
        s.emailCodes.remove(email.toLowerCase());
        return null;
    }

    /** Checks a code from the SMS service against the code it sent to phone; an error message or null. */
    private static String checkSmsCode(String phone, String code) {
        return code.equals(SMSSDK.lastCode(phone)) ? null : "验证码错误";
    }

    private static JSONObject loginItem(Store s, JSONObject u, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("user", s.userInfo(u, r));
        o.put("password", !Store.nz(u.getString("password")).isEmpty());
        return o;
    }

    private static void addThird(JSONObject u, String token) {
        if (token.isEmpty()) return;
        JSONArray t = u.getJSONArray("thirdTokens");
        if (!t.contains(token)) t.add(token);
    }

    private static JSONObject byThirdToken(Store s, String token) {
        for (JSONObject u : s.users) if (u.getJSONArray("thirdTokens").contains(token)) return u;
        return null;
    }

    private static Req.Res register(Store s, Req r) {
        String email = r.str("email"), phone = r.str("phone"), pwd = r.str("password"), name = r.str("userName");
        if (email.isEmpty() && phone.isEmpty()) return bad("请输入邮箱或手机号");
        if (pwd.isEmpty()) return bad("请输入密码");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return bad("邮箱格式不正确");
        if (!email.isEmpty() && s.userBy("email", email) != null) return bad("该邮箱已注册");
        if (!phone.isEmpty() && s.userBy("phone", phone) != null) return bad("该手机号已注册");
        if (!name.isEmpty() && s.userBy("userName", name) != null) return bad("该用户名已被使用");
        String err = !email.isEmpty() ? checkCode(s, email, r.str("security")) : checkSmsCode(phone, r.str("security"));
        if (err != null) return bad(err);
        int id = s.id();
        if (name.isEmpty()) name = !email.isEmpty() ? email.substring(0, email.indexOf('@')) : "用户" + phone.substring(Math.max(0, phone.length() - 4));
        if (s.userBy("userName", name) != null) name = name + id;
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("userName", name);
        u.put("email", email);
        u.put("phone", phone);
        u.put("areaCode", "");
        u.put("password", pwd.toLowerCase());
        u.put("userLevel", 1);
        u.put("describe", "");
        u.put("userImge", "/stub/img/user-" + id + "_120x120.png");
        u.put("thirdTokens", new JSONArray());
        addThird(u, r.str("token"));
        u.put("created", System.currentTimeMillis());
        s.users.add(u);
        return ok("注册成功", s.userInfo(u, r));
    }

    private static Req.Res login(Store s, Req r) {
        String name = r.str("userName"), pwd = r.str("password");
        if (name.isEmpty() || pwd.isEmpty()) return bad("请输入账号和密码");
        JSONObject u = "1".equals(r.str("typeId")) ? s.userBy("email", name) : null;
        if (u == null) u = s.userBy("phone", name);
        if (u == null) u = s.userBy("userName", name);
        if (u == null) u = s.userBy("email", name);
        if (u == null) return bad("账号不存在");
        if (!pwd.equalsIgnoreCase(Store.nz(u.getString("password")))) return bad("密码错误");
        addThird(u, r.str("token"));
        return ok("登录成功", loginItem(s, u, r));
    }

    private static Req.Res thirdCount(Store s, Req r) {
        String token = r.str("thirdToken");
        if (token.isEmpty()) return bad("缺少第三方标识");
        JSONObject u = byThirdToken(s, token);
        if (u == null) return new Req.Res(201, "该第三方账号尚未绑定", null);
        return ok("登录成功", loginItem(s, u, r));
    }

    private static Req.Res resetPassword(Store s, Req r) {
        String pwd = r.str("newPassword");
        if (pwd.isEmpty()) return bad("请输入新密码");
        JSONObject u;
        if (r.has("email")) {
            u = s.userBy("email", r.str("email"));
            if (u == null) return bad("该邮箱未注册");
            String err = checkCode(s, r.str("email"), r.str("security"));
            if (err != null) return bad(err);
        } else if (r.has("phone")) {
            u = s.userBy("phone", r.str("phone"));
            if (u == null) return bad("该手机号未注册");
            String err = checkSmsCode(r.str("phone"), r.str("security"));
            if (err != null) return bad(err);
        } else {
            return bad("请输入邮箱或手机号");
        }
        u.put("password", pwd.toLowerCase());
        return ok("密码已重置", null);
    }

    private static Req.Res bind(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        if ("1".equals(r.str("typeId")) || (r.has("email") && !r.has("phone"))) {
            String email = r.str("email");
            if (!EMAIL.matcher(email).matches()) return bad("邮箱格式不正确");
            JSONObject other = s.userBy("email", email);
            if (other != null && other != u) return bad("该邮箱已被其他账号绑定");
            String err = checkCode(s, email, r.str("security"));
            if (err != null) return bad(err);
            u.put("email", email);
        } else {
            String phone = r.str("phone");
            if (phone.isEmpty()) return bad("请输入手机号");
            JSONObject other = s.userBy("phone", phone);
            if (other != null && other != u) return bad("该手机号已被其他账号绑定");
            String err = checkSmsCode(phone, r.str("security"));
            if (err != null) return bad(err);
            u.put("phone", phone);
        }
        return ok("绑定成功", null);
    }

    private static Req.Res modifyFace(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        Req.Part img = null;
        for (Req.Part p : r.files) if (p.name.equals("faceImg") || img == null) img = p;
        if (img == null || img.data.length == 0) return bad("请选择头像图片");
        u.put("userImge", s.saveUpload(img));
        return ok("头像修改成功", r.url(u.getString("userImge")));
    }

    private static Req.Res modifyPassword(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        if (!r.str("password").equalsIgnoreCase(Store.nz(u.getString("password")))) return bad("原密码错误");
        if (!r.has("newPassword")) return bad("请输入新密码");
        u.put("password", r.str("newPassword").toLowerCase());
        return ok("密码修改成功", null);
    }

    private static Req.Res modifyName(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("请先登录");
        String name = r.str("userName");
        if (name.isEmpty()) return bad("昵称不能为空");
        if (name.length() > 20) return bad("昵称不能超过20个字");
        JSONObject other = s.userBy("userName", name);
        if (other != null && other != u) return bad("该昵称已被使用");
        u.put("userName", name);
        return ok("昵称修改成功", null);
    }

    private static Req.Res userInfo(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        return u == null ? bad("用户不存在") : ok(s.userInfo(u, r));
    }

    private static Req.Res feedback(Store s, Req r) {
        String opinion = r.str("opinion");
        if (opinion.isEmpty()) return bad("请填写反馈内容");
        JSONObject o = new JSONObject(true);
        o.put("opinion", opinion);
        o.put("tel", r.str("tel"));
        o.put("qq", r.str("qq"));
        o.put("created", System.currentTimeMillis());
        s.feedback.add(o);
        return ok("感谢您的反馈", null);
    }

    /** A code for the account's own phone (account cancellation); no SMS is sent, a test reads it with lastEmailCode(phone). */
    private static Req.Res sendPhoneCode(Store s, Req r) {
        String phone = r.str("phone");
        if (s.userBy("phone", phone) == null) return bad("该手机号未注册");
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.emailCodes.put(phone, code);
        s.lastCodes.put(phone, code);
        return ok("验证码已发送", null);
    }

    /** Account cancellation: checks the code sent to the account's phone or e-mail, then removes the account and its follows. */
    private static Req.Res cancel(Store s, Req r, String key) {
        String value = r.str(key);
        JSONObject u = s.userBy(key, value);
        if (u == null) return bad("账号不存在");
        String err = checkCode(s, value, r.str("security"));
        if (err != null) return bad(err);
        s.users.remove(u);
        String id = u.getString("userId");
        s.follows.removeIf(f -> f.startsWith(id + ":") || f.endsWith(":" + id));
        return ok("账号已注销", null);
    }

    // ---- follows

    private static Req.Res folAndFan(Store s, Req r) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("用户不存在");
        JSONObject o = new JSONObject(true);
        o.put("fansNum", s.fansOf(u.getIntValue("userId")));
        o.put("folNum", s.followsOf(u.getIntValue("userId")));
        return ok(o);
    }

    /** The app's InterestedVips: userBean, answerNum, followNum (followers of that user), ifFollow (viewer follows them). */
    static JSONObject vip(Store s, JSONObject u, int viewer, Req r) {
        int id = u.getIntValue("userId");
        int answers = 0;
        for (JSONObject a : s.answers) if (a.getIntValue("userId") == id && a.getIntValue("state") == 1) answers++;
        JSONObject o = new JSONObject(true);
        o.put("userBean", s.userInfo(u, r));
        o.put("answerNum", answers);
        o.put("followNum", s.fansOf(id));
        o.put("ifFollow", s.following(viewer, id) ? 1 : 0);
        return o;
    }

    private static Req.Res people(Store s, Req r, boolean followingList) {
        JSONObject u = s.user(r.num("userId", 0));
        if (u == null) return bad("用户不存在");
        int uid = u.getIntValue("userId");
        int viewer = r.has("fromUserid") ? r.num("fromUserid", 0) : uid;
        List<String> keys = new ArrayList<>(s.follows);
        List<JSONObject> all = new ArrayList<>();
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] k = keys.get(i).split(":");
            int from = Integer.parseInt(k[0]), to = Integer.parseInt(k[1]);
            JSONObject other = followingList ? (from == uid ? s.user(to) : null) : (to == uid ? s.user(from) : null);
            if (other != null) all.add(other);
        }
        Store.Page p = new Store.Page(all, r.page(), r.size(20));
        JSONArray list = new JSONArray();
        for (JSONObject o : p.items) list.add(vip(s, o, viewer, r));
        JSONObject data = Store.numPage(p, list);
        return list.isEmpty() ? none(data) : ok(data);
    }

    private static Req.Res follow(Store s, Req r) {
        int from = r.num("fromUserid", 0), to = r.num("toUserid", 0);
        if (s.user(from) == null) return bad("请先登录");
        if (s.user(to) == null) return bad("用户不存在");
        if (from == to) return bad("不能关注自己");
        String key = from + ":" + to;
        if (r.num("status", 1) == 1) {
            if (s.follows.contains(key)) return new Req.Res(414, "已经关注过了", null);
            s.follows.add(key);
            return ok("关注成功", null);
        }
        s.follows.remove(key);
        return ok("已取消关注", null);
    }

    /** ASK VIPs other than the viewer, three at a time; each call ("change") moves to the next three. */
    private static Req.Res recommend(Store s, Req r) {
        int viewer = r.num("fromUserid", 0);
        List<JSONObject> vips = new ArrayList<>();
        for (JSONObject u : s.users)
            if (Store.askVip(u.getIntValue("userLevel")) && u.getIntValue("userId") != viewer) vips.add(u);
        JSONArray list = new JSONArray();
        if (vips.isEmpty()) return none(list);
        int start = (s.recommendTurn++ * 3) % vips.size();
        for (int i = 0; i < Math.min(3, vips.size()); i++) list.add(vip(s, vips.get((start + i) % vips.size()), viewer, r));
        return ok(list);
    }

    private static Req.Res followState(Store s, Req r) {
        int viewer = r.num("fromUserid", 0);
        JSONArray list = new JSONArray();
        for (String id : r.str("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                list.add(s.following(viewer, Integer.parseInt(id.trim())) ? 1 : 0);
            } catch (NumberFormatException e) {
                return bad("用户编号错误");
            }
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    // ---- nearby places: the stored places of the asked type within the asked radius of the asked centre, nearest
    // first, 10 a page (the app's NearNew: name, address, phone, lat, lng; type and distance are set by the app)

    private static Req.Res places(Store s, Req r) {
        String[] loc = r.str("location").split(",");
        LatLng centre;
        try {
            centre = new LatLng(Double.parseDouble(loc[0].trim()), Double.parseDouble(loc[1].trim()));
        } catch (RuntimeException e) {
            return bad("位置参数错误");
        }
        int type = r.num("type", 0), radius = r.num("radius", 2000);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : s.places) {
            if (p.getIntValue("type") == type && distance(centre, p) <= radius) {
                JSONObject o = new JSONObject(true);
                o.putAll(p);
                o.remove("type");
                found.add(o);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(centre, p)));
        List<JSONObject> page = new Store.Page(found, Math.max(1, r.num("pageIndex", 1)), 10).items;
        return page.isEmpty() ? none(new JSONArray()) : ok(page);
    }

    private static double distance(LatLng centre, JSONObject place) {
        return DistanceUtil.getDistance(centre, new LatLng(place.getDoubleValue("lat"), place.getDoubleValue("lng")));
    }
}
