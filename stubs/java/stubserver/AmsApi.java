// Stand-in for the app's backend, written for tests and local runs: the AMS host (ads per slot
// and click counting).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubserver.Req.bad;
import static stubserver.Req.none;
import static stubserver.Req.ok;

final class AmsApi {

    static void register(Map<String, Req.Api> m, Store s) {
        m.put("/app", r -> ads(s, r));
        m.put("/app/count", r -> count(s, r));
    }

    /** The app's AD: id, img, title, url, type, classify, end_time, itemType (11 text, 12 text and picture). */
    static JSONObject ad(JSONObject a, Req r) {
        JSONObject o = new JSONObject(true);
        o.put("id", a.getIntValue("id"));
        o.put("img", r.url(a.getString("img")));
        o.put("title", a.getString("title"));
        o.put("url", r.url(a.getString("url")));
        o.put("type", String.valueOf(a.getIntValue("slot")));
        o.put("classify", Store.nz(a.getString("classify")));
        o.put("end_time", a.getLongValue("end_time"));
        o.put("itemType", a.getIntValue("itemType"));
        return o;
    }

    /** GET /app?type=slot&num=count: the slot's running ads (1 splash, 2 list, 3 detail), at most num. */
    private static Req.Res ads(Store s, Req r) {
        int slot = r.num("type", -1), num = r.num("num", 1);
        if (slot < 0) return bad("广告位参数错误");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (JSONObject a : s.ads) {
            if (list.size() >= Math.max(1, num)) break;
            if (a.getIntValue("slot") != slot || a.getLongValue("end_time") < now) continue;
            s.adShows.merge(a.getIntValue("id"), 1, Integer::sum);
            list.add(ad(a, r));
        }
        return list.isEmpty() ? none(list) : ok(list);
    }

    private static Req.Res count(Store s, Req r) {
        JSONObject a = Store.find(s.ads, "id", r.num("advId", 0));
        if (a == null) return bad("广告不存在");
        s.adClicks.merge(a.getIntValue("id"), 1, Integer::sum);
        return ok(null);
    }
}
