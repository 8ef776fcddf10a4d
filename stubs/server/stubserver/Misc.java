// Stand-in for the app's backend: ads, skin/theme map, app version check.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Misc extends Base {

    /** Links in data.json that start with "/" are made absolute on this server. */
    static String link(Call c, String v) {
        return v.startsWith("/") ? c.base + v : v;
    }

    static JSONObject ad(Call c, JSONObject r) {
        JSONObject a = (JSONObject) r.clone();
        a.put("picHttp", url(c, s(r, "picPath"), s(r, "picName")));
        a.put("sharePicSmallHttp", a.getString("picHttp"));
        a.put("clickValue", link(c, s(r, "clickValue")));
        a.put("createDatetimeStr", now());
        a.put("lastModifyDatetimeStr", now());
        return a;
    }

    static JSONArray ads(Call c, String playPage) {
        JSONArray a = new JSONArray();
        for (Object o : c.db.ref("ads")) if (playPage.equals(s((JSONObject) o, "playPage"))) a.add(ad(c, (JSONObject) o));
        return a;
    }

    static void adList(Call c) {
        JSONArray a = ads(c, s(c.q("userAdQuery"), "playPage"));
        c.out.put("userAdList", a);
        c.out.put("countNum", a.size());
    }

    /** Skin images keyed "1".."14"; data.json "theme" is empty (no skin campaign), which clears the app's cache. */
    static void adMap(Call c) {
        JSONObject map = new JSONObject();
        JSONObject theme = c.db.data.getJSONObject("theme");
        for (String k : theme.keySet()) map.put(k, ad(c, theme.getJSONObject(k)));
        c.out.put("userAdMap", map);
        c.out.put("versionNum", c.db.data.getIntValue("themeVersion"));
        c.out.put("countNum", map.size());
    }

    /** 0000 with the latest version only when it is newer than the request's appVersion (when sent); else 0001. */
    static void version(Call c) {
        JSONObject v = (JSONObject) c.db.data.getJSONObject("appVersion").clone();
        String mine = s(c.body, "appVersion").trim();
        if (mine.isEmpty() || compare(s(v, "version"), mine) <= 0) throw new Fail("0001", "已是最新版本");
        v.put("fileHttpUrl", link(c, s(v, "fileHttpUrl")));
        v.put("createDatetime", now());
        v.put("effectiveDatetime", now());
        c.out.put("bean", v);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = num(k < x.length ? x[k] : "0", 0) - num(k < y.length ? y[k] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
