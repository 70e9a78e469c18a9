// Stand-in for the Google Places web service (NOT the real one): autocomplete/json, details/json
// and findplacefromtext/json under <server>/maps/api/place/, answered from the "places" of
// stubs/server/stub-data.json. Only the fields the app reads are given, with Google's key names.
// A missing key gives REQUEST_DENIED, a missing input INVALID_REQUEST, no match ZERO_RESULTS.
package com.org.app.lorvelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.org.app.lorvelor.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.org.app.lorvelor.stubserver.Store.d;
import static com.org.app.lorvelor.stubserver.Store.o;
import static com.org.app.lorvelor.stubserver.Store.s;

/**
 * Answers the three Places endpoints from the store's "places" reference list. handle first checks
 * the method, endpoint name, key and required inputs. Details then looks up one place by place_id.
 * Autocomplete and find-place filter the list through matches. The replies are built from the same
 * address, main-text and secondary-text helpers, so a prediction's description equals the details'
 * formatted_address.
 */
final class PlacesApi {
    private final Store db;

    PlacesApi(Store db) {
        this.db = db;
    }

    JsonObject handle(Req r, String name) {
        if (!r.method.equals("GET")) return null;
        switch (name) {
            case "autocomplete/json":
            case "findplacefromtext/json":
            case "details/json":
                break;
            default:
                return null;
        }
        if (r.s("key").isEmpty()) return o("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.");
        if (name.equals("details/json")) {
            if (r.s("place_id").isEmpty()) return o("status", "INVALID_REQUEST");
            JsonObject p = byId(r.s("place_id"));
            return p == null ? o("status", "NOT_FOUND") : o("status", "OK", "result", details(p));
        }
        if (r.s("input").isEmpty()) return o("status", "INVALID_REQUEST");
        boolean find = name.equals("findplacefromtext/json");
        if (find && !r.s("inputtype").equals("textquery") && !r.s("inputtype").equals("phonenumber")) return o("status", "INVALID_REQUEST");
        JsonArray out = new JsonArray();
        // Unlike Google's service, which ranks predictions by relevance and returns at most five,
        // this returns every place in list order whose address contains each input word as a
        // substring. With inputtype phonenumber the number is still matched against the address,
        // not a phone field.
        for (JsonObject p : matches(r.s("input"), find ? "" : r.s("components"))) {
            if (find) out.add(o("place_id", s(p, "place_id")));
            else out.add(o("description", address(p), "place_id", s(p, "place_id"),
                    "structured_formatting", o("main_text", mainText(p), "secondary_text", secondaryText(p))));
        }
        return o("status", out.size() == 0 ? "ZERO_RESULTS" : "OK", find ? "candidates" : "predictions", out);
    }

    private JsonObject byId(String id) {
        for (JsonElement e : db.refList("places")) if (s(e.getAsJsonObject(), "place_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Places whose address holds every word of the input, limited to the countries in "country:XX|country:YY". */
    private List<JsonObject> matches(String input, String components) {
        List<String> countries = new ArrayList<>();
        for (String c : components.split("\\|")) if (c.trim().toLowerCase(Locale.US).startsWith("country:")) countries.add(c.trim().substring(8).toUpperCase(Locale.US));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.refList("places")) {
            JsonObject p = e.getAsJsonObject();
            String text = address(p).toLowerCase(Locale.US);
            boolean all = true;
            for (String w : input.toLowerCase(Locale.US).split("[\\s,]+")) if (!w.isEmpty() && !text.contains(w)) all = false;
            if (all && (countries.isEmpty() || countries.contains(s(p, "country_code").toUpperCase(Locale.US)))) out.add(p);
        }
        return out;
    }

    private static String join(JsonObject p, String... keys) {
        List<String> parts = new ArrayList<>();
        for (String k : keys) if (!s(p, k).isEmpty()) parts.add(s(p, k));
        return String.join(", ", parts);
    }

    private static String address(JsonObject p) {
        return join(p, "street", "city", "state", "country");
    }

    private static String mainText(JsonObject p) {
        return s(p, "street").isEmpty() ? s(p, "city") : s(p, "street");
    }

    private static String secondaryText(JsonObject p) {
        return s(p, "street").isEmpty() ? join(p, "state", "country") : join(p, "city", "state", "country");
    }

    private static JsonObject details(JsonObject p) {
        JsonArray comps = new JsonArray();
        component(comps, s(p, "street"), s(p, "street"), "route");
        component(comps, s(p, "city"), s(p, "city"), "locality", "political");
        component(comps, s(p, "state"), s(p, "state_code"), "administrative_area_level_1", "political");
        component(comps, s(p, "country"), s(p, "country_code"), "country", "political");
        component(comps, s(p, "zip"), s(p, "zip"), "postal_code");
        // The same fixed set of fields comes back whatever a fields parameter asks for, while
        // Google's Place Details returns only the fields requested.
        return o("place_id", s(p, "place_id"), "name", mainText(p), "formatted_address", address(p), "address_components", comps,
                "geometry", o("location", o("lat", d(p, "lat"), "lng", d(p, "lng"))));
    }

    private static void component(JsonArray into, String longName, String shortName, String... types) {
        if (longName.isEmpty()) return;
        JsonArray t = new JsonArray();
        for (String type : types) t.add(type);
        into.add(o("long_name", longName, "short_name", shortName.isEmpty() ? longName : shortName, "types", t));
    }
}
