// Stand-in for the app's REST server and the Google Places web service (NOT the real ones): the
// in-memory store of the stand-in. Rows are JSON objects in named tables with an int "id", uploaded
// files are kept as bytes, sessions map a token to a user id, and "ref" holds the reference lists
// and places read from stubs/server/stub-data.json.
package com.org.app.lorvelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);

    final JsonObject ref;
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    Store(JsonObject ref) {
        this.ref = ref;
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject add(String table, JsonObject row) {
        row.addProperty("id", seq.merge(table, 1, Integer::sum));
        all(table).add(row);
        return row;
    }

    JsonObject get(String table, int id) {
        return first(table, r -> i(r, "id") == id);
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject r : all(table)) if (p.test(r)) return r;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(table)) if (p.test(r)) out.add(r);
        return out;
    }

    void remove(String table, Predicate<JsonObject> p) {
        all(table).removeIf(p);
    }

    JsonArray refList(String name) {
        return ref.has(name) ? ref.getAsJsonArray(name) : new JsonArray();
    }

    JsonObject refGet(String name, int id) {
        for (JsonElement e : refList(name)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    String refName(String name, int id, String key) {
        JsonObject o = refGet(name, id);
        return o == null ? "" : s(o, key);
    }

    JsonObject user(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : get("users", id);
    }

    /** Keeps the bytes under a fresh name and returns that name (the file is served at files/NAME). */
    String saveFile(String original, String type, byte[] bytes) {
        String clean = original == null ? "file" : original.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = seq.merge("files", 1, Integer::sum) + "_" + clean;
        files.put(name, bytes);
        fileTypes.put(name, type == null || type.isEmpty() ? "application/octet-stream" : type);
        return name;
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for 1, "1", true and "true". */
    static boolean b(JsonObject o, String k) {
        String v = s(o, k).trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equals("1.0");
    }

    /** Builds an object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
        else o.addProperty(k, v.toString());
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }
}
