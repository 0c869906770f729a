// The stub server's in-memory store: named tables of rows (maps from the reply's JSON keys to values), the
// reference data of data.json loaded at start, string ids from one sequence.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private long seq = 1000;

    /** Loads data.json: {"table": [rows]}; "{base}" in a value becomes the server's address. */
    void load(InputStream in, String base) {
        Map<String, List<Map<String, Object>>> data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        data.forEach((name, rows) -> rows.forEach(r -> {
            Map<String, Object> row = new LinkedHashMap<>();
            r.forEach((k, v) -> row.put(k, v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                    : v instanceof String ? ((String) v).replace("{base}", base) : v));
            t(name).add(row);
        }));
    }

    public List<Map<String, Object>> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** Adds a row with a new "id" (unless it has one) and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        row.putIfAbsent("id", next());
        t(table).add(row);
        return row;
    }

    public Map<String, Object> get(String table, String id) { return first(table, r -> String.valueOf(r.get("id")).equals(id)); }

    public Map<String, Object> first(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : t(table)) if (p.test(r)) return r;
        return null;
    }

    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    public String next() { return String.valueOf(++seq); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** A row from key, value pairs. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of a row with only the given keys ("" for a missing one), as a reply item. */
    public static Map<String, Object> pick(Map<String, Object> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.get(k) == null ? "" : r.get(k));
        return m;
    }
}
