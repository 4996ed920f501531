package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/** JSON helpers: object building, safe reads, the app's response envelope and request parameters. */
final class Json {
    private Json() {}

    /** Builds an object from key/value pairs; null becomes "" (the app never wants JSON null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null || v instanceof JsonNull) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        return (int) Math.round(dbl(o, k));
    }

    static double dbl(JsonObject o, String k) {
        try { return Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static JsonArray list(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- envelope -------------------------------------------------------------------------

    /** {"infoMap":{"info":..,"infomsg":..},"resultList":[..]} */
    static JsonObject reply(String info, String msg, List<? extends JsonElement> rows) {
        JsonObject infoMap = obj("info", info, "infomsg", msg);
        return obj("infoMap", infoMap, "resultList", arr(rows));
    }

    static JsonObject ok(String msg, JsonElement... rows) {
        return reply("1", msg, List.of(rows));
    }

    static JsonObject fail(String msg) {
        return reply("0", msg, List.of());
    }

    static JsonObject infoMap(JsonObject reply) {
        return reply.getAsJsonObject("infoMap");
    }

    /** A list reply with paging: pageNum is zero-based, nextPage is the 1-based next page or 0. */
    static JsonObject page(String info, String msg, List<JsonObject> rows, Params p) {
        int size = p.integer("pageSize", 10);
        if (size <= 0) size = 10;
        int num = Math.max(0, p.integer("pageNum", 0));
        int from = (int) Math.min((long) num * size, rows.size());
        int to = Math.min(from + size, rows.size());
        JsonObject r = reply(info, msg, rows.subList(from, to));
        infoMap(r).add("pageinfo", obj("pageSize", size, "nextPage", to < rows.size() ? num + 2 : 0,
                "totalRecords", rows.size()));
        return r;
    }

    static JsonObject pageFail(String msg, Params p) {
        return page("0", msg, List.of(), p);
    }

    /** Request parameters from the query string and a form body alike. */
    static final class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) { this.map = map; }

        String str(String k) {
            String v = map.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) { return !str(k).isEmpty(); }

        int integer(String k, int def) {
            try { return (int) Math.round(Double.parseDouble(str(k))); } catch (NumberFormatException e) { return def; }
        }

        long lng(String k) {
            try { return (long) Double.parseDouble(str(k)); } catch (NumberFormatException e) { return 0; }
        }

        double dbl(String k) {
            try { return Double.parseDouble(str(k)); } catch (NumberFormatException e) { return Double.NaN; }
        }
    }
}
