// Stand-in for the app's backend: the in-memory store (tables of JSON rows), seeded from data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Db {
    /** Reference data: grades, sysCodes, ads, theme, appVersion, hot words, seed rows. */
    final JSONObject data;
    final Map<String, LinkedHashMap<Integer, JSONObject>> tables = new HashMap<String, LinkedHashMap<Integer, JSONObject>>();
    /** token -> user id */
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    /** "purpose|mobile" -> code, kept by the stand-in SMS gateway */
    final Map<String, String> sms = new HashMap<String, String>();
    /** One id sequence for every table, so an id names exactly one row (see userAccEvaluate). */
    private int seq = 1000;

    Db(File dataFile) throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject seed = data.getJSONObject("seed");
        for (String table : seed.keySet()) {
            for (Object o : seed.getJSONArray(table)) {
                JSONObject row = JSON.parseObject(((JSONObject) o).toJSONString()); // own copy
                if (row.containsKey("daysAgo")) row.put("createDatetime", Base.fmt(day(-row.getIntValue("daysAgo"))));
                if (row.containsKey("beginDays")) row.put("competitionBegintime", Base.fmt(day(row.getIntValue("beginDays"))).substring(0, 10) + " 00:00:00");
                if (row.containsKey("endDays")) row.put("competitionEndtime", Base.fmt(day(row.getIntValue("endDays"))).substring(0, 10) + " 00:00:00");
                add(table, row);
            }
        }
    }

    private static java.util.Date day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    private LinkedHashMap<Integer, JSONObject> t(String table) {
        LinkedHashMap<Integer, JSONObject> m = tables.get(table);
        if (m == null) tables.put(table, m = new LinkedHashMap<Integer, JSONObject>());
        return m;
    }

    /** Inserts a row; gives it an id (unless the seed gave one) and a createDatetime. */
    JSONObject add(String table, JSONObject row) {
        int id = row.getIntValue("id");
        if (id <= 0) row.put("id", id = ++seq);
        if (!row.containsKey("createDatetime")) row.put("createDatetime", Base.now());
        t(table).put(id, row);
        return row;
    }

    JSONObject get(String table, Object id) {
        return t(table).get(Base.num(String.valueOf(id), -1));
    }

    void del(String table, int id) {
        t(table).remove(id);
    }

    List<JSONObject> all(String table) {
        return new ArrayList<JSONObject>(t(table).values());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject row : t(table).values()) if (p.test(row)) r.add(row);
        return r;
    }

    /** Rows newest first (by createDatetime, then id). */
    List<JSONObject> newest(String table, Predicate<JSONObject> p) {
        List<JSONObject> r = where(table, p);
        r.sort((a, b) -> {
            int d = Base.s(b, "createDatetime").compareTo(Base.s(a, "createDatetime"));
            return d != 0 ? d : b.getIntValue("id") - a.getIntValue("id");
        });
        return r;
    }

    JSONObject first(String table, Predicate<JSONObject> p) {
        for (JSONObject row : t(table).values()) if (p.test(row)) return row;
        return null;
    }

    int count(String table, Predicate<JSONObject> p) {
        return where(table, p).size();
    }

    JSONArray ref(String key) {
        JSONArray a = data.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }
}
