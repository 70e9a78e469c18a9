// Stand-in for the app's REST server (NOT the real one): the <server>/mobileapi/ endpoints that
// ApiInterface calls, doing the work in memory (see shared/notes/api.md). Every reply is HTTP 200
// with {code, message, data}; codes are strings: 200 ok, 201 refused (message says why), 204 empty
// or ended list, 207 missing/unknown TOKEN, 211 forgot-password done, 216 e-mail not verified,
// 219 account disabled, 233 app version older than "min_android_version" in the data file.
// Accounts made by signupNew are verified at once; an account with "verified": false (a seed user
// in the data file) gets 216 at login until verifyLink is called for its e-mail.
package com.org.app.lorvelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.org.app.lorvelor.stubserver.StubServer.Req;
import com.org.app.lorvelor.stubserver.StubServer.Upload;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import static com.org.app.lorvelor.stubserver.Store.b;
import static com.org.app.lorvelor.stubserver.Store.copy;
import static com.org.app.lorvelor.stubserver.Store.d;
import static com.org.app.lorvelor.stubserver.Store.i;
import static com.org.app.lorvelor.stubserver.Store.o;
import static com.org.app.lorvelor.stubserver.Store.s;

/**
 * Serves each request by looking up a handler under its HTTP method and endpoint name, running it
 * against the rows held in db, and returning a JSON reply object. The constructor registers all
 * handlers in routes and then calls seed, which copies the data file's users and salons into the
 * live tables through the same code as new rows. handle turns the request's token into the
 * caller's user row (r.me) and refuses routes outside OPEN when there is none. Handlers share db's
 * tables and link rows through id fields such as owner_id, salon_id, page_id, user_id and
 * target_id; favourites and reviews use type 1 for salons and 2 for professional pages. Replies
 * are built by reply, ok, fail, list and one, and long lists are cut by page using the client's
 * last_id.
 */
final class AppApi {
    /**
     * Page size for the last_id paging of salon, page, favourite, review and applicant lists;
     * message threads use CHAT_PAGE instead.
     */
    private static final int PAGE = 10;
    private static final int CHAT_PAGE = 50;
    /** Key of the list in ProfSearchModel and UserSalonWorkModel replies. */
    private static final String LIST_KEY = "data_list";
    /**
     * Routes that run without a valid token: handle lets them through with r.me null, so none of
     * these handlers may read r.me.
     */
    private static final Set<String> OPEN = Set.of("POST signupNew", "POST loginNew", "POST facebookLoginNew",
            "POST appleLoginNew", "POST verifyLink", "POST forgotpassword", "POST getDefaultData", "GET reviewActions");

    /**
     * Handlers change the rows they get from db in place and never write them back, so they rely
     * on those objects being the stored rows themselves.
     */
    private final Store db;
    /**
     * Read at call time by fileUrl, which appends "files/" directly, so the value must end with a
     * slash for the url to be well formed.
     */
    private final Supplier<String> base;
    /**
     * Keyed by method, a space and endpoint name, e.g. "GET salonDetail"; one endpoint name can
     * carry a different handler for each method.
     */
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();

    AppApi(Store db, Supplier<String> base) {
        this.db = db;
        this.base = base;
        // accounts and profile
        on("POST signupNew", this::signUp);
        on("POST loginNew", this::login);
        // Both social logins share social, which stores the provider's id on the user row under
        // facebook_id or apple_id respectively.
        on("POST facebookLoginNew", r -> social(r, "facebook_id"));
        on("POST appleLoginNew", r -> social(r, "apple_id"));
        on("POST verifyLink", this::verifyLink);
        on("POST forgotpassword", this::forgotPassword);
        // Passes the caller's current token so the profile reply carries the same token the client
        // already holds.
        on("GET getProfile", r -> ok(userData(r.me, r.token)));
        on("POST updateProfileNew", this::updateProfile);
        on("POST changePassword", this::changePassword);
        on("POST changeEmail", this::changeEmail);
        // set stores the value and replies 200 with no data, whatever the value is, including an
        // empty push token.
        on("POST savePushToken", r -> set(r.me, "push_token", r.s("push_token")));
        on("POST updateTypeAndSubType", r -> {
            r.me.addProperty("type", r.i("type"));
            return set(r.me, "sub_type", r.s("sub_type"));
        });
        on("POST changeType", r -> {
            r.me.addProperty("type", r.i("type"));
            return ok(null);
        });
        on("GET schoolInfo", r -> ok(school(r.me)));
        on("POST schoolInfo", this::saveSchool);
        // stored stamps the row with "created" before adding it; type and content are kept as the
        // text the client sent.
        on("POST feedback", r -> stored("feedback", o("user_id", id(r.me), "content", r.s("content"), "type", r.s("type"))));
        on("POST reportUser", this::reportUser);
        on("POST claimSalon", this::claimSalon);
        // Reads only the data file's reference object, which is why it can stay in OPEN and answer
        // without a session.
        on("POST getDefaultData", r -> ok(o("facebook_note_visible", b(db.ref, "facebook_note_visible"))));
        // reference lists
        on("GET getCountries", r -> list(refs("countries", null, 0)));
        // With a parent key only rows whose parent id matches are kept, e.g. getStates with
        // country_id 5 returns only states whose country_id is 5; a null key returns the whole
        // list.
        on("GET getStates", r -> list(refs("states", "country_id", r.i("country_id"))));
        on("GET getCities", r -> list(refs("cities", "state_id", r.i("state_id"))));
        on("GET getTimezones", r -> list(refs("timezones", "country_id", r.i("country_id"))));
        on("GET getSalonType", r -> list(refs("salon_types", null, 0)));
        on("GET getProfessionalType", r -> list(refs("professional_types", null, 0)));
        on("GET getAmenities", r -> list(refs("amenities", null, 0)));
        // These two reply 200 with an array even when it is empty, unlike list, which turns an
        // empty result into 204.
        on("GET getPositions", r -> ok(array(refs("positions", null, 0))));
        on("GET getOpportunities", r -> ok(array(refs("opportunities", null, 0))));
        // salons
        on("POST getSalonListNew", this::salonList);
        // The caller's own salons, unpaged; with no origin every distance in the items is 0.
        on("POST mySalonList", r -> list(salonItems(db.where("salons", s -> i(s, "owner_id") == id(r.me)), r.me, null)));
        on("POST salonDetail", this::saveSalon);
        on("GET salonDetail", this::salonDetail);
        on("DELETE salonDetail", this::deleteSalon);
        on("GET salonTribe", r -> list(tribe(r.i("salon_id"))));
        on("POST salonTribe", this::saveTribe);
        // mySalon first checks the caller owns salon_id, then removed checks the row belongs to
        // that salon, so an id from another salon gives 201 "Record not found".
        on("DELETE salonTribe", r -> mySalon(r) == null ? notYours() : removed("tribe", r.i("tribe_id"), "salon_id", r.i("salon_id")));
        on("GET salonPress", r -> list(press("salon_id", r.i("salon_id"))));
        on("POST salonPress", r -> mySalon(r) == null ? notYours() : savePress(r, "salon_id", r.i("salon_id")));
        on("DELETE salonPress", r -> mySalon(r) == null ? notYours() : removed("press", r.i("press_id"), "salon_id", r.i("salon_id")));
        // one answers 204 with no data when the salon has no product row yet.
        on("GET salonProduct", r -> one(product("salon_id", r.i("salon_id"))));
        on("POST salonProduct", r -> mySalon(r) == null ? notYours() : saveProduct(r, "salon_id", r.i("salon_id")));
        // The three price sheets share one services table and are told apart only by kind:
        // "service", "rental" or "emp".
        on("GET servicePrices", r -> one(service("service", "salon_id", r.i("salon_id"))));
        on("GET rentelPrices", r -> one(service("rental", "salon_id", r.i("salon_id"))));
        on("GET empCompensation", r -> one(service("emp", "salon_id", r.i("salon_id"))));
        // The saved row's id comes back under "id" here; the page service route passes
        // "service_id" as the key instead.
        on("POST servicePrices", r -> mySalon(r) == null ? notYours() : saveService(r, "service", "salon_id", r.i("salon_id"), "id"));
        on("POST rentelPrices", r -> mySalon(r) == null ? notYours() : saveService(r, "rental", "salon_id", r.i("salon_id"), "id"));
        on("POST empCompensation", r -> mySalon(r) == null ? notYours() : saveService(r, "emp", "salon_id", r.i("salon_id"), "id"));
        on("GET getSalonGallery", r -> list(salonGallery(r.i("salon_id"))));
        on("POST addSalonGallery", this::addSalonImage);
        on("POST deleteGalleryImg", r -> mySalon(r) == null ? notYours() : removed("images", r.i("img_id"), "salon_id", r.i("salon_id")));
        on("POST primaryGalleryImg", this::setPrimary);
        // No ownership check for reading; an unknown salon_id makes db.get return null and hours
        // replies 201 "Salon not found".
        on("GET salonHours", r -> hours(db.get("salons", r.i("salon_id"))));
        on("POST salonHours", r -> {
            JsonObject s = mySalon(r);
            if (s == null) return notYours();
            // Hours text that is not a JSON array becomes an empty array through arr, so such a
            // request clears the salon's hours.
            s.add("hours", arr(r.s("hours_json")));
            return hours(s);
        });
        // Favourite salons (type 1), most recently added first, paged by salon id with last_id.
        on("POST myFavourites", r -> list(page(salonItems(favTargets(r.me, 1, "salons"), r.me, null), "id", r.s("last_id"), PAGE)));
        on("POST salonFavourite", this::setFavourite);
        on("GET salonYouWorkAt", this::salonsToWorkAt);
        // professional pages
        on("POST getProfessionalPageList", this::pageList);
        on("GET getProfessionalPageTitleList", this::pageTitles);
        on("GET professionalPageActions", this::pageDetail);
        on("POST professionalPageActions", this::savePage);
        on("DELETE professionalPageActions", this::pageStatus);
        on("POST pageGalleryActions", this::addPageImage);
        // pageImages accepts a null page and returns an empty list, so an unknown page_id gives
        // 204 with [].
        on("GET pageGalleryActions", r -> list(pageImages(db.get("pages", r.i("page_id")), false)));
        on("DELETE pageGalleryActions", r -> myPage(r) == null ? notYours() : removed("images", r.i("img_id"), "page_id", r.i("page_id")));
        on("GET pagePressVideoActions", r -> list(press("page_id", r.i("page_id"))));
        on("POST pagePressVideoActions", r -> myPage(r) == null ? notYours() : savePress(r, "page_id", r.i("page_id")));
        on("DELETE pagePressVideoActions", r -> myPage(r) == null ? notYours() : removed("press", r.i("press_id"), "page_id", r.i("page_id")));
        on("GET pageProductActions", r -> one(product("page_id", r.i("page_id"))));
        on("POST pageProductActions", r -> myPage(r) == null ? notYours() : saveProduct(r, "page_id", r.i("page_id")));
        on("GET pageServiceActions", r -> one(service("service", "page_id", r.i("page_id"))));
        on("POST pageServiceActions", r -> myPage(r) == null ? notYours() : saveService(r, "service", "page_id", r.i("page_id"), "service_id"));
        // Favourite pages use type 2; pageItems is called without an origin and without
        // salon_distance.
        on("POST myFavouritePages", r -> list(page(pageItems(favTargets(r.me, 2, "pages"), r.me, null, false), "id", r.s("last_id"), PAGE)));
        // reviews
        on("GET reviewActions", this::reviews);
        on("POST reviewActions", this::addReview);
        // messages
        on("POST messageUserList", this::conversations);
        on("POST messageList", this::messages);
        on("POST sendMessage", this::sendMessage);
        on("POST deleteMsg", this::deleteConversation);
        // ads, jobs and applications
        on("GET getAdDetails", this::adDetails);
        on("POST updateAdDetails", this::updateAd);
        on("GET jobs", this::jobs);
        on("POST apply_now", this::apply);
        on("GET jobApplicantsListingActions", this::applicants);
        on("GET apply_now", this::applicant);
        // Runs after all routes are registered; it uses newUser and db.add, so seed rows get the
        // same fields as rows made by requests.
        seed();
    }

    JsonObject handle(Req r, String name) {
        // The key is built exactly as on() stores it, so a method in another case or an endpoint
        // with a trailing slash finds no route.
        String key = r.method + " " + name;
        Function<Req, JsonObject> h = routes.get(key);
        // null means no route at all, distinct from every handler reply, which is always a JSON
        // object.
        if (h == null) return null;
        // Resolved before the OPEN check, so open routes still see the caller when a valid token
        // is sent.
        r.me = db.user(r.token);
        // Reply 207 for a missing or unknown token on any route not listed in OPEN.
        if (r.me == null && !OPEN.contains(key)) return reply("207", "Session expired, please log in again", null);
        return h.apply(r);
    }

    private void on(String key, Function<Req, JsonObject> h) {
        // Registering the same key twice keeps only the later handler.
        routes.put(key, h);
    }

    /** Users and salons listed in the data file, made through the same paths as new ones. */
    private void seed() {
        // Each seed user goes through newUser first, so missing fields get the defaults a signup
        // would give.
        for (JsonElement e : db.refList("users")) {
            JsonObject src = e.getAsJsonObject();
            // newUser sets the defaults before copy runs, so the data file's own values such as
            // "verified": false or "status": 0 can overwrite them.
            JsonObject u = newUser(s(src, "email"), s(src, "first_name"), s(src, "last_name"), i(src, "type"));
            copy(src, u, "password", "verified", "status", "sub_type", "country_id", "state_id", "city_id", "profession_type");
        }
        for (JsonElement e : db.refList("salons")) {
            // Works on a deep copy so the reference list stays unchanged, and drops the file's id
            // so the row receives one from db.add like any new salon.
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("id");
            // owner_id 0 and type "admin" mark the salon as unclaimed; claimSalon accepts only
            // rows with type "admin".
            put(s, "owner_id", 0, "type", "admin", "status", "1", "rating", 0, "created", Store.now());
            // salonDetail and hours read "hours" without a presence check, so every salon row
            // needs the array.
            if (!s.has("hours")) s.add("hours", new JsonArray());
            db.add("salons", s);
        }
    }

    // ---------------------------------------------------------------- replies

    private static JsonObject reply(String code, String message, JsonElement data) {
        // With null data the "data" key is left out of the reply entirely rather than sent as JSON
        // null.
        JsonObject o = o("code", code, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("200", "Success", data);
    }

    private static JsonObject fail(String message) {
        return reply("201", message, null);
    }

    private static JsonObject notYours() {
        return fail("Not found, or not yours to change");
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** 200 with the items, or 204 with [] when there are none (or no more). */
    private static JsonObject list(List<JsonObject> items) {
        // The 204 case still carries an empty array as data, so clients reading data as a list get
        // [] instead of nothing.
        return items.isEmpty() ? reply("204", "No record found", new JsonArray()) : ok(array(items));
    }

    private static JsonObject one(JsonObject item) {
        // Unlike list, the 204 here has no data key at all.
        return item == null ? reply("204", "No record found", null) : ok(item);
    }

    private JsonObject stored(String table, JsonObject row) {
        // Every row added through stored gets the current time under "created"; the reply has no
        // data.
        row.addProperty("created", Store.now());
        db.add(table, row);
        return ok(null);
    }

    private static JsonObject set(JsonObject row, String key, String value) {
        row.addProperty(key, value);
        return ok(null);
    }

    private JsonObject removed(String table, int id, String ownerKey, int ownerId) {
        JsonObject row = db.get(table, id);
        // A missing row and a row owned by another salon or page both give the same 201 reply.
        if (row == null || i(row, ownerKey) != ownerId) return fail("Record not found");
        db.all(table).remove(row);
        return reply("200", "Deleted", null);
    }

    // ---------------------------------------------------------------- helpers

    private static int id(JsonObject o) {
        return i(o, "id");
    }

    private static void put(JsonObject o, Object... kv) {
        // Reads kv as key, value pairs, e.g. put(row, "a", 1, "b", "x"); an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < kv.length; k += 2) Store.put(o, (String) kv[k], kv[k + 1]);
    }

    /** Copies request parameters that were sent into the row, under the same or a new key. */
    private static void take(Req r, JsonObject row, String... keys) {
        for (String k : keys) {
            // "from>to" copies a parameter under a new key, e.g. "contactno>contact_no";
            // parameters not sent leave the row's value as it was.
            String[] from = k.split(">");
            if (r.has(from[0])) row.addProperty(from.length > 1 ? from[1] : from[0], r.s(from[0]));
        }
    }

    private static JsonArray arr(String json) {
        try {
            // Anything that does not parse or parses to something other than an array gives a new
            // empty array, e.g. "{}" gives [].
            JsonElement e = JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static int num(String s) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; text that is not a whole number
            // gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        // Trims each part and drops empty ones, e.g. "3, ,5," gives ["3", "5"].
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static boolean anyOf(String wanted, String have) {
        // An empty filter matches everything; otherwise one shared value suffices, e.g. wanted
        // "2,3" against have "1,3" is true.
        List<String> w = csv(wanted);
        if (w.isEmpty()) return true;
        List<String> h = csv(have);
        for (String x : w) if (h.contains(x)) return true;
        return false;
    }

    /** The city, state and country filters are place names; each one sent must occur in the text. */
    private static boolean placeMatch(Req r, String text) {
        // Case-insensitive substring match, so a city filter "york" matches "New York"; filters
        // left empty are skipped.
        String t = text.toLowerCase();
        for (String k : new String[]{"city", "state", "country"}) {
            String v = r.s(k).toLowerCase();
            if (!v.isEmpty() && !t.contains(v)) return false;
        }
        return true;
    }

    /** City, state and country from an address "street, city, state [zip], country". */
    private static String[] addressParts(String address) {
        // Counts parts from the end, e.g. "12 Main St, Austin, TX 78701, USA" gives city "Austin",
        // state "TX", country "USA" and zip "78701".
        String[] p = address.split(",");
        int n = p.length;
        // With fewer than three parts there is no city; "Austin, USA" gives city "", state
        // "Austin" and country "USA".
        String city = n >= 3 ? p[n - 3].trim() : "";
        String state = n >= 2 ? p[n - 2].trim().replaceAll("\\s*\\d[\\d-]*$", "") : "";
        // The lazy prefix lets the optional group take the trailing number, so "TX 78701" leaves
        // "78701" and "TX" alone leaves "".
        String zip = n >= 2 ? p[n - 2].trim().replaceAll("^.*?(\\d[\\d-]*)?$", "$1") : "";
        return new String[]{city, state, n >= 1 ? p[n - 1].trim() : "", zip};
    }

    private static double[] origin(Req r) {
        try {
            // A missing or unreadable latitude or longitude makes Double.parseDouble throw, giving
            // null, which miles treats as no origin.
            return new double[]{Double.parseDouble(r.s("latitude")), Double.parseDouble(r.s("longitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in miles, one decimal; 0 without an origin. */
    private static double miles(double[] from, double lat, double lng) {
        if (from == null) return 0;
        // Haversine with the earth's mean radius in miles, 3958.8; both coordinates are in
        // degrees.
        double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        // Rounds to one decimal through tenths, e.g. 12.345 becomes 123.45 tenths, rounds to 123
        // and returns 12.3.
        return Math.round(2 * 3958.8 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    /** The items after the one whose key equals lastId ("" or "0" = from the start), at most size of them. */
    private static List<JsonObject> page(List<JsonObject> sorted, String key, String lastId, int size) {
        int start = 0;
        // For ids 5, 3, 9 and lastId "3", start becomes 2 and the page is [9]; an id not in the
        // list leaves start at the end, so the page is empty and list replies 204.
        if (!lastId.isEmpty() && !lastId.equals("0")) {
            start = sorted.size();
            // The loop does not stop at the first match, so if the key value occurs twice paging
            // resumes after the later one.
            for (int k = 0; k < sorted.size(); k++) if (s(sorted.get(k), key).equals(lastId)) start = k + 1;
        }
        // subList returns a view of sorted, not a copy; callers only read it.
        return sorted.subList(start, Math.min(start + size, sorted.size()));
    }

    private String fileUrl(String name) {
        // With an empty name the result is the files folder url itself, which the applicant
        // replies send as resume_file_path.
        return base.get() + "files/" + name;
    }

    private String upload(Upload u) {
        // The file is stored through db.saveFile and the returned name is turned into a full url
        // for the row.
        return fileUrl(db.saveFile(u.filename, u.type, u.bytes));
    }

    private boolean tooOld(String version) {
        // Without a version from the client or a minimum in the data file no update is forced.
        String min = s(db.ref, "min_android_version");
        if (version.isEmpty() || min.isEmpty()) return false;
        // Only digits and dots of the client version are kept, so "1.2.3-beta" compares as
        // "1.2.3".
        String[] a = version.replaceAll("[^0-9.]", "").split("\\."), m = min.split("\\.");
        for (int k = 0; k < Math.max(a.length, m.length); k++) {
            // Missing parts count as 0 and the first differing part decides, e.g. "1.2" against
            // minimum "1.10" compares 2 with 10 and is too old; "1.2" against "1.2.0" is not.
            int x = k < a.length ? num(a[k]) : 0, y = k < m.length ? num(m[k]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private List<JsonObject> refs(String name, String parentKey, int parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.refList(name)) {
            JsonObject o = e.getAsJsonObject();
            // Deep copies let callers add or change fields in the reply without touching the
            // reference data.
            if (parentKey == null || i(o, parentKey) == parentId) out.add(o.deepCopy());
        }
        return out;
    }

    private String userName(JsonObject u) {
        // Trims so a user with no last name gets no trailing space; a null user gives "".
        return u == null ? "" : (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject newUser(String email, String first, String last, int type) {
        // The e-mail is trimmed and lowercased the same way byEmail does, so later lookups match
        // whatever case was typed at signup.
        return db.add("users", o("email", email.trim().toLowerCase(), "password", "", "first_name", first, "last_name", last,
                "type", type, "sub_type", "0", "user_img", "", "status", 1, "verified", true, "firsttimelogin", "1",
                "password_reset_flag", 1, "country_id", 0, "state_id", 0, "city_id", 0, "timezone_id", 0,
                "profession_type", "", "prof_page_id", 0, "user_school_id", 0, "school_info", new JsonObject()));
    }

    private JsonObject byEmail(String email) {
        String e = email.trim().toLowerCase();
        // An empty e-mail finds nobody, so accounts made by social login without an e-mail never
        // match each other.
        return e.isEmpty() ? null : db.first("users", u -> s(u, "email").equals(e));
    }

    private JsonObject userData(JsonObject u, String token) {
        JsonObject d = new JsonObject();
        // Only the listed keys are copied, so the password and the social ids never reach the
        // reply.
        copy(u, d, "id", "email", "type", "sub_type", "first_name", "last_name", "user_img", "status", "firsttimelogin",
                "password_reset_flag", "country_id", "state_id", "city_id", "timezone_id", "profession_type", "prof_page_id",
                "user_school_id");
        // The country row supplies both the short code ("sortname") and the country's name for the
        // reply.
        JsonObject c = db.refGet("countries", i(u, "country_id"));
        put(d, "token", token, "user_name", userName(u), "country_code", s(c, "sortname"), "country_name", s(c, "name"),
                "state_name", db.refName("states", i(u, "state_id"), "name"),
                "city_name", db.refName("cities", i(u, "city_id"), "name"),
                "timezone_name", db.refName("timezones", i(u, "timezone_id"), "timezone"),
                "school_info", u.get("school_info").deepCopy());
        return d;
    }

    /** Issues a new token for the user and returns the login reply. */
    private JsonObject session(JsonObject u, Req r) {
        // A disabled account is refused with 219 before any token is issued or device field
        // stored.
        if (i(u, "status") == 0) return reply("219", "Your account has been disabled", null);
        // Device details sent with the login overwrite the stored ones, while ones not sent stay
        // as they were.
        take(r, u, "device_id", "device_type", "push_token", "android_version");
        String token = UUID.randomUUID().toString();
        // Earlier tokens of the same user are not removed here, so each login adds another working
        // session.
        db.sessions.put(token, id(u));
        // userData is built before firsttimelogin is set to "0", so the reply carries "1" only on
        // the account's first login.
        JsonObject d = userData(u, token);
        // Later logins and getProfile then report "0".
        u.addProperty("firsttimelogin", "0");
        return reply("200", "Login successful", d);
    }

    private JsonObject signUp(Req r) {
        // Both fields must be non-empty; a blank password would otherwise match login with an
        // empty password.
        if (r.s("email").isEmpty() || r.s("password").isEmpty()) return fail("E-mail and password are required");
        if (byEmail(r.s("email")) != null) return fail("This e-mail is already registered");
        JsonObject u = newUser(r.s("email"), r.s("first_name"), r.s("last_name"), r.i("type"));
        // No session is created here; the client must log in afterwards with the same e-mail and
        // password.
        take(r, u, "password", "device_id", "device_type", "push_token", "android_version");
        return reply("200", "Your account has been created, please log in", null);
    }

    private JsonObject login(Req r) {
        JsonObject u = byEmail(r.s("email"));
        // The same message covers an unknown e-mail and a wrong password.
        if (u == null || !s(u, "password").equals(r.s("password"))) return fail("Invalid e-mail or password");
        // The verified check comes after the password check, so 216 is only shown to someone who
        // gave the right password.
        if (!b(u, "verified")) return reply("216", "Please verify your e-mail address first", null);
        return session(u, r);
    }

    /** Finds the user by the social id, else by e-mail, else makes one (verified, no password). */
    private JsonObject social(Req r, String idKey) {
        // A social id is required, since an empty id would match every user without one.
        String sid = r.s(idKey);
        if (sid.isEmpty()) return fail(idKey + " is required");
        // Lookup order is the provider id first, then the e-mail, and only then a new account.
        JsonObject u = db.first("users", x -> s(x, idKey).equals(sid));
        if (u == null) u = byEmail(r.s("email"));
        if (u == null) {
            String name = r.s("name");
            int sp = name.indexOf(' ');
            // The first space splits the name, e.g. "A B C" gives first "A" and last "B C"; a name
            // with no space is all first name.
            u = newUser(r.s("email"), sp < 0 ? name : name.substring(0, sp), sp < 0 ? "" : name.substring(sp + 1).trim(), 0);
            u.addProperty("user_img", r.s("profile_pic"));
        }
        // An account found by e-mail is linked to the provider id here, so the next social login
        // finds it directly.
        u.addProperty(idKey, sid);
        // Marks even an existing unverified account as verified, so it no longer gets 216 at
        // password login.
        u.addProperty("verified", true);
        return session(u, r);
    }

    private JsonObject verifyLink(Req r) {
        JsonObject u = byEmail(r.s("email"));
        if (u == null) return fail("No account found for this e-mail");
        u.addProperty("verified", true);
        return reply("200", "Your e-mail address is now verified", null);
    }

    /** Sets a temporary password (also given back as data.temp_password) that must be changed after login. */
    private JsonObject forgotPassword(Req r) {
        JsonObject u = byEmail(r.s("email"));
        if (u == null) return fail("No account found for this e-mail");
        // "Tmp", the first six characters of a random UUID and "#1", e.g. "Tmp1a2b3c#1"; a new
        // value replaces the old password at once.
        String temp = "Tmp" + UUID.randomUUID().toString().substring(0, 6) + "#1";
        // password_reset_flag 0 tells the app a change is due; changePassword sets it back to 1.
        put(u, "password", temp, "password_reset_flag", 0);
        return reply("211", "A temporary password has been sent to your e-mail", o("temp_password", temp));
    }

    private JsonObject updateProfile(Req r) {
        JsonObject u = r.me;
        // Text fields are copied only when sent, so a partial update leaves the rest of the
        // profile unchanged.
        take(r, u, "first_name", "last_name", "profession_type", "sub_type");
        // These four are stored as numbers, unlike the text fields taken just above.
        for (String k : new String[]{"state_id", "city_id", "country_id", "type"}) if (r.has(k)) u.addProperty(k, r.i(k));
        JsonObject sc = u.getAsJsonObject("school_info");
        take(r, sc, "school_name", "school_address", "study_field", "graduation_date");
        // A school name given with the profile makes the school record, as schoolInfo does.
        if (!r.s("school_name").isEmpty() && i(u, "user_school_id") == 0) u.addProperty("user_school_id", id(db.add("schools", o("user_id", id(u)))));
        // Only a file part named "image" replaces the picture; without it user_img stays as it
        // was.
        Upload img = r.files.get("image");
        // upload stores the file and keeps its full url, not the bare file name.
        if (img != null) u.addProperty("user_img", upload(img));
        return reply("200", "Profile updated", userData(u, r.token));
    }

    private JsonObject changePassword(Req r) {
        // The old password must match exactly what is stored, including a temporary password from
        // forgotPassword.
        if (!s(r.me, "password").equals(r.s("oldpassword"))) return fail("Old password is incorrect");
        if (r.s("newpassword").isEmpty()) return fail("New password is required");
        // Setting the flag to 1 clears the change-required state that forgotPassword set.
        put(r.me, "password", r.s("newpassword"), "password_reset_flag", 1);
        return reply("200", "Password changed", null);
    }

    private JsonObject changeEmail(Req r) {
        // The new address is lowercased before the duplicate check so case differences still count
        // as taken.
        String e = r.s("new_email").toLowerCase();
        if (e.isEmpty()) return fail("E-mail is required");
        JsonObject other = byEmail(e);
        // Sending the caller's own current e-mail passes, since the row found is the caller's own.
        if (other != null && other != r.me) return fail("This e-mail is already registered");
        return set(r.me, "email", e);
    }

    private JsonObject school(JsonObject u) {
        // A deep copy of the stored school fields with "id" added; the id is 0 until a school row
        // has been made.
        JsonObject d = u.getAsJsonObject("school_info").deepCopy();
        d.addProperty("id", i(u, "user_school_id"));
        return d;
    }

    private JsonObject saveSchool(Req r) {
        take(r, r.me.getAsJsonObject("school_info"), "school_name", "school_address", "study_field", "graduation_date");
        // The school row is made only once; later saves update school_info and keep
        // user_school_id.
        if (i(r.me, "user_school_id") == 0) r.me.addProperty("user_school_id", id(db.add("schools", o("user_id", id(r.me)))));
        return reply("200", "School info saved", school(r.me));
    }

    private JsonObject reportUser(Req r) {
        // Only reports about existing users are stored; the reporter is the caller.
        if (db.get("users", r.i("user_id")) == null) return fail("User not found");
        return stored("reports", o("reporter_id", id(r.me), "user_id", r.i("user_id"), "content", r.s("content")));
    }

    /** A salon listed by the admin (type "admin") passes to the claimer, as the app shows at once. */
    private JsonObject claimSalon(Req r) {
        JsonObject s = db.get("salons", r.i("salon_id"));
        // Only rows still marked "admin" can be claimed, so an owned or already-claimed salon
        // gives 201.
        if (s == null || !s(s, "type").equals("admin")) return fail("This salon cannot be claimed");
        // Ownership passes at once and type "" makes a second claim on the same salon fail; the
        // claim is also kept as a row.
        put(s, "owner_id", id(r.me), "type", "");
        return stored("claims", o("salon_id", id(s), "user_id", id(r.me)));
    }

    // ---------------------------------------------------------------- salons

    private JsonObject mySalon(Req r) {
        JsonObject s = db.get("salons", r.i("salon_id"));
        // Returns null both for an unknown salon and for one owned by someone else, which callers
        // answer with notYours.
        return s != null && i(s, "owner_id") == id(r.me) ? s : null;
    }

    private boolean isFav(JsonObject me, int type, int target) {
        // True when a favourite row exists for this caller, type and target; type 1 is salons, 2
        // is pages.
        return db.first("favourites", f -> i(f, "user_id") == id(me) && i(f, "type") == type && i(f, "target_id") == target) != null;
    }

    private List<JsonObject> favTargets(JsonObject me, int type, String table) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> favs = db.where("favourites", f -> i(f, "user_id") == id(me) && i(f, "type") == type);
        // Walks the favourites from the end, so later-added ones come first; targets since deleted
        // are skipped.
        for (int k = favs.size() - 1; k >= 0; k--) {
            JsonObject t = db.get(table, i(favs.get(k), "target_id"));
            if (t != null) out.add(t);
        }
        return out;
    }

    private List<JsonObject> covers(JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        // cover_ids is a comma list of image ids; an id that no longer exists or now belongs to
        // another salon is skipped.
        for (String id : csv(s(s, "cover_ids"))) {
            JsonObject img = db.get("images", num(id));
            // Cover images are matched by salon_id as well, since saveSalon sets it when it links
            // them.
            if (img != null && i(img, "salon_id") == id(s)) out.add(img);
        }
        return out;
    }

    private List<JsonObject> salonGallery(int salonId) {
        List<JsonObject> out = new ArrayList<>();
        // salonId 0 is excluded because unlinked cover uploads carry salon_id 0; cover images
        // never count as gallery.
        for (JsonObject img : db.where("images", m -> i(m, "salon_id") == salonId && salonId != 0 && !b(m, "cover")))
            out.add(galleryItem(img));
        return out;
    }

    private static JsonObject galleryItem(JsonObject img) {
        // status is always sent as 1, since images have no status of their own.
        return o("img_id", id(img), "img_url", s(img, "img_url"), "is_primary", i(img, "is_primary"), "salon_id", i(img, "salon_id"), "status", 1);
    }

    private String salonPic(JsonObject s) {
        // The list picture is the first cover, else the first gallery image, else "".
        List<JsonObject> c = covers(s);
        if (!c.isEmpty()) return s(c.get(0), "img_url");
        List<JsonObject> g = salonGallery(id(s));
        return g.isEmpty() ? "" : s(g.get(0), "img_url");
    }

    private String titles(String refName, String ids) {
        List<String> out = new ArrayList<>();
        // Each id is looked up by its title, e.g. amenities "2,5" becomes the two titles joined
        // with ", ".
        for (String id : csv(ids)) out.add(db.refName(refName, num(id), "title"));
        return String.join(", ", out);
    }

    private List<JsonObject> salonItems(List<JsonObject> salons, JsonObject me, double[] from) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : salons) {
            // The owner row may be missing, e.g. owner_id 0 for seed salons, and userName then
            // gives "".
            JsonObject owner = db.get("users", i(s, "owner_id"));
            JsonObject ad = db.first("ads", a -> i(a, "salon_id") == id(s));
            // fav_id is the caller's favourite flag (1 or 0), not a favourite row id; distance is
            // 0 without an origin.
            out.add(o("id", id(s), "title", s(s, "title"), "address", s(s, "address"),
                    "distance", miles(from, d(s, "latitude"), d(s, "longitude")), "salon_pic", salonPic(s),
                    "fav_id", isFav(me, 1, id(s)) ? 1 : 0, "owner_id", i(s, "owner_id"), "owner_name", userName(owner),
                    "type", s(s, "type"), "rating", d(s, "rating"), "ad_details", s(ad, "details"),
                    "amenities", titles("amenities", s(s, "amenities")), "contact_no", s(s, "contact_no"),
                    "latitude", d(s, "latitude"), "longitude", d(s, "longitude"), "salon_type", s(s, "salon_type"),
                    "status", s(s, "status"), "ads", adBeans(ad)));
        }
        return out;
    }

    private JsonObject salonList(Req r) {
        // The version check runs before any search, so a too-old app gets 233 and no list.
        if (tooOld(r.s("android_version"))) return reply("233", "Please update the app to the latest version", null);
        double[] from = origin(r);
        String name = r.s("salon_name").toLowerCase();
        // Only active salons (status "1"); an empty type, place or name filter matches all, since
        // contains("") is true.
        List<JsonObject> hits = db.where("salons", s -> s(s, "status").equals("1") && anyOf(r.s("salon_type"), s(s, "salon_type"))
                && placeMatch(r, s(s, "address")) && s(s, "title").toLowerCase().contains(name));
        // Sorted by distance from the origin; without one every distance is 0 and the stable sort
        // keeps table order.
        hits.sort(Comparator.comparingDouble(s -> miles(from, d(s, "latitude"), d(s, "longitude"))));
        // Paging happens after sorting, so last_id marks a position in distance order, not an id
        // range.
        JsonObject reply = list(page(salonItems(hits, r.me, from), "id", r.s("last_id"), PAGE));
        JsonObject country = null;
        // The country filter is matched by name, ignoring case, against the reference list.
        for (JsonElement e : db.refList("countries"))
            if (s(e.getAsJsonObject(), "name").equalsIgnoreCase(r.s("country"))) country = e.getAsJsonObject();
        // Without a named match the caller's own country is used.
        if (country == null) country = db.refGet("countries", i(r.me, "country_id"));
        // Failing both, the first listed country is used, so the reply carries a country whenever
        // the list has one.
        if (country == null && db.refList("countries").size() > 0) country = db.refList("countries").get(0).getAsJsonObject();
        reply.add("country", o("id", i(country, "id"), "name", s(country, "name"), "sort_name", s(country, "sortname")));
        return reply;
    }

    private JsonObject saveSalon(Req r) {
        JsonObject s;
        // An empty or "0" salon_id creates a salon owned by the caller; any other id must be one
        // of the caller's salons.
        if (r.s("salon_id").isEmpty() || r.s("salon_id").equals("0")) {
            s = db.add("salons", o("owner_id", id(r.me), "type", "", "status", "1", "rating", 0, "created", Store.now(), "hours", new JsonArray()));
        } else if ((s = mySalon(r)) == null) {
            return notYours();
        }
        // Several client names are renamed on the way in, e.g. salonTypes becomes salon_type and
        // aboutus becomes about.
        take(r, s, "title", "address", "contactno>contact_no", "salonTypes>salon_type", "aboutus>about", "bio", "culture", "amenities", "description");
        if (r.has("latitude")) s.addProperty("latitude", r.d("latitude"));
        if (r.has("longitude")) s.addProperty("longitude", r.d("longitude"));
        if (r.has("hours_json")) s.add("hours", arr(r.s("hours_json")));
        // The images list replaces the whole cover set; each existing image named is tied to this
        // salon and marked as a cover.
        if (r.has("images")) {
            List<String> ids = new ArrayList<>();
            for (String id : csv(r.s("images"))) {
                JsonObject img = db.get("images", num(id));
                if (img == null) continue;
                // Marking it cover keeps it out of the gallery lists and lets covers find it by
                // salon_id.
                put(img, "salon_id", id(s), "cover", true);
                ids.add(id);
            }
            // Ids that had no image are left out, so cover_ids holds only linked images.
            s.addProperty("cover_ids", String.join(",", ids));
        }
        return reply("200", "Salon saved", o("salon_id", id(s)));
    }

    private int count(String table, String key, int id) {
        // Counts rows whose key matches the id, e.g. tribe members or press items of a salon.
        return db.where(table, x -> i(x, key) == id).size();
    }

    private List<JsonObject> reviewRows(int type, int target) {
        // Type 1 means salon reviews and type 2 page reviews, the same codes favourites use.
        return db.where("reviews", x -> i(x, "type") == type && i(x, "target_id") == target);
    }

    private boolean rated(JsonObject me, int type, int target) {
        // True when the caller has any review on this target.
        for (JsonObject x : reviewRows(type, target)) if (i(x, "user_id") == id(me)) return true;
        return false;
    }

    private JsonObject salonDetail(Req r) {
        JsonObject s = db.get("salons", r.i("salon_id"));
        // Any logged-in user may read any salon; only the u_type flag shows whether the caller
        // owns it.
        if (s == null) return reply("204", "Salon not found", null);
        int sid = id(s);
        JsonObject owner = db.get("users", i(s, "owner_id"));
        JsonObject ad = db.first("ads", a -> i(a, "salon_id") == sid);
        JsonArray gallery = new JsonArray(), covers = new JsonArray();
        for (JsonObject g : salonGallery(sid)) gallery.add(g);
        for (JsonObject c : covers(s)) covers.add(galleryItem(c));
        // The capitalised keys are 0/1 flags or counts telling the app which detail sections have
        // content.
        JsonObject d = o("salon_id", sid, "salon_name", s(s, "title"), "salon_address", s(s, "address"),
                "salon_contact", s(s, "contact_no"), "salon_type", s(s, "salon_type"),
                "latitude", d(s, "latitude"), "longitude", d(s, "longitude"), "bio", s(s, "bio"), "culture", s(s, "culture"),
                "about", s(s, "about"), "amenities", titles("amenities", s(s, "amenities")), "amenities_id", s(s, "amenities"),
                "u_type", i(s, "owner_id") == id(r.me) ? 1 : 0, "type", s(s, "type"), "ad_details", s(ad, "details"),
                // The detail screens show "description" under the job ads: the ad's description.
                "description", s(ad, "details"),
                "Product", product("salon_id", sid) == null ? 0 : 1,
                "EmpCompensation", service("emp", "salon_id", sid) == null ? 0 : 1,
                "RentelPrice", service("rental", "salon_id", sid) == null ? 0 : 1,
                "ServicePrice", service("service", "salon_id", sid) == null ? 0 : 1,
                "SalonGallery", gallery.size(), "SalonTribe", count("tribe", "salon_id", sid),
                "SalonHours", s.getAsJsonArray("hours").size() > 0 ? 1 : 0, "SalonPress", count("press", "salon_id", sid),
                "getGallery", gallery, "hours", o("hours_json", s.get("hours").deepCopy()), "ads", adBeans(ad),
                "rating", d(s, "rating"), "SalonReviews", reviewRows(1, sid).size(), "is_rated", rated(r.me, 1, sid) ? 1 : 0,
                "isfav", isFav(r.me, 1, sid) ? 1 : 0, "user_id", i(s, "owner_id"), "user_name", userName(owner),
                "user_image", s(owner, "user_img"), "primary_gallery", covers,
                "is_job_applied", db.first("applications", x -> i(x, "salon_id") == sid && i(x, "user_id") == id(r.me)) != null ? 1 : 0,
                "status", s(s, "status"));
        return ok(d);
    }

    private JsonObject deleteSalon(Req r) {
        JsonObject s = mySalon(r);
        if (s == null) return notYours();
        // Removes the salon with its favourites and job rows; other rows naming the salon are left
        // in place.
        db.all("salons").remove(s);
        // Only type 1 favourites are removed, since type 2 targets are pages that can share the
        // same id.
        db.remove("favourites", f -> i(f, "type") == 1 && i(f, "target_id") == id(s));
        db.remove("jobs", j -> i(j, "salon_id") == id(s));
        return reply("200", "Salon deleted", null);
    }

    private List<JsonObject> tribe(int salonId) {
        List<JsonObject> out = new ArrayList<>();
        // page_status is 0 when the linked page no longer exists, else that page's status.
        for (JsonObject t : db.where("tribe", x -> i(x, "salon_id") == salonId)) {
            JsonObject page = db.get("pages", i(t, "page_id"));
            // profile_img is either an uploaded file's url or an image_url the client sent.
            out.add(o("tribe_id", id(t), "name", s(t, "name"), "role", s(t, "role"), "description", s(t, "description"),
                    "profile_img", s(t, "profile_img"), "page_id", i(t, "page_id"), "page_status", page == null ? 0 : i(page, "status")));
        }
        return out;
    }

    private JsonObject saveTribe(Req r) {
        if (mySalon(r) == null) return notYours();
        JsonObject t;
        // tribe_id 0 adds a member; an existing id must belong to the same salon, else 201.
        if (r.i("tribe_id") == 0) t = db.add("tribe", o("salon_id", r.i("salon_id")));
        else if ((t = db.get("tribe", r.i("tribe_id"))) == null || i(t, "salon_id") != r.i("salon_id")) return fail("Record not found");
        take(r, t, "name", "role", "description");
        // page_id is written on every save, so a save without it overwrites the link.
        t.addProperty("page_id", r.i("page_id"));
        // An uploaded file wins over image_url; with neither the previous picture stays.
        Upload img = r.files.get("image");
        if (img != null) t.addProperty("profile_img", upload(img));
        else if (!r.s("image_url").isEmpty()) t.addProperty("profile_img", r.s("image_url"));
        return reply("200", "Tribe member saved", null);
    }

    private List<JsonObject> press(String ownerKey, int ownerId) {
        List<JsonObject> out = new ArrayList<>();
        // ownerId 0 matches nothing, so press rows of the other owner kind (salon or page) never
        // leak into the list.
        for (JsonObject p : db.where("press", x -> i(x, ownerKey) == ownerId && ownerId != 0))
            out.add(o("press_id", id(p), "title", s(p, "title"), "description", s(p, "description"),
                    "image", s(p, "image"), "video", s(p, "video"), "type", s(p, "type")));
        return out;
    }

    private JsonObject savePress(Req r, String ownerKey, int ownerId) {
        JsonObject p;
        // A new item starts as an image item with no image or video until a file is sent.
        if (r.i("press_id") == 0) p = db.add("press", o(ownerKey, ownerId, "type", "image", "image", "", "video", ""));
        else if ((p = db.get("press", r.i("press_id"))) == null || i(p, ownerKey) != ownerId) return fail("Record not found");
        take(r, p, "title", "description");
        // A video upload wins over an image and clears the image field; an image upload clears the
        // video.
        if (r.files.get("video") != null) put(p, "video", upload(r.files.get("video")), "image", "", "type", "video");
        else if (r.files.get("image") != null) put(p, "image", upload(r.files.get("image")), "video", "", "type", "image");
        return reply("200", "Press saved", null);
    }

    private JsonObject product(String ownerKey, int ownerId) {
        // One product row per salon or page; only the first match is returned.
        JsonObject p = db.first("products", x -> i(x, ownerKey) == ownerId && ownerId != 0);
        return p == null ? null : o("product_id", id(p), "back_bar_brand", s(p, "back_bar_brand"), "color_brand", s(p, "color_brand"),
                "retail_brand", s(p, "retail_brand"), "other", s(p, "other"));
    }

    private JsonObject saveProduct(Req r, String ownerKey, int ownerId) {
        // Reuses the owner's existing row so repeated saves never make a second product row.
        JsonObject p = db.first("products", x -> i(x, ownerKey) == ownerId);
        if (p == null) p = db.add("products", o(ownerKey, ownerId));
        take(r, p, "back_bar_brand", "color_brand", "retail_brand", "other");
        return reply("200", "Products saved", null);
    }

    private JsonObject service(String kind, String ownerKey, int ownerId) {
        // Matches kind as well as owner, so a salon's service, rental and emp sheets stay separate
        // rows.
        JsonObject p = db.first("services", x -> s(x, "kind").equals(kind) && i(x, ownerKey) == ownerId && ownerId != 0);
        return p == null ? null : o("id", id(p), "general", s(p, "general"), "other", s(p, "other"));
    }

    private JsonObject saveService(Req r, String kind, String ownerKey, int ownerId, String idKey) {
        // Creates the row on first save and updates it afterwards, one per kind and owner.
        JsonObject p = db.first("services", x -> s(x, "kind").equals(kind) && i(x, ownerKey) == ownerId);
        if (p == null) p = db.add("services", o("kind", kind, ownerKey, ownerId));
        take(r, p, "general", "other");
        // The id comes back under idKey, e.g. "id" for salons and "service_id" for pages.
        return reply("200", "Saved", o(idKey, id(p)));
    }

    /** With salon_id: a gallery image of that salon; without: a cover image linked later by salonDetail's images. */
    private JsonObject addSalonImage(Req r) {
        Upload img = r.files.get("image");
        if (img == null) return fail("Image is required");
        // No salon_id means a cover upload for a salon not yet saved; saveSalon links it later
        // through its images list.
        boolean cover = r.s("salon_id").isEmpty();
        if (!cover && mySalon(r) == null) return notYours();
        // Covers start with is_primary 1 and salon_id 0; gallery uploads take is_primary from the
        // request.
        JsonObject row = db.add("images", o("img_url", upload(img), "is_primary", cover ? 1 : r.i("is_primary"),
                "salon_id", cover ? 0 : r.i("salon_id"), "page_id", 0, "cover", cover, "user_id", id(r.me)));
        // The id and url are each sent under two key spellings, so callers reading either one find
        // them.
        return reply("200", "Image uploaded", o("img_id", id(row), "image_id", id(row), "image_url", s(row, "img_url"), "img_url", s(row, "img_url")));
    }

    private JsonObject setPrimary(Req r) {
        // The salon must be the caller's and the image must exist.
        if (mySalon(r) == null || db.get("images", r.i("img_id")) == null) return notYours();
        // Each gallery image of the salon gets 1 only if it is the chosen one, so at most one
        // image stays primary.
        for (JsonObject m : db.where("images", x -> i(x, "salon_id") == r.i("salon_id") && !b(x, "cover")))
            m.addProperty("is_primary", id(m) == r.i("img_id") ? 1 : 0);
        return reply("200", "Primary image set", null);
    }

    private JsonObject hours(JsonObject s) {
        return s == null ? fail("Salon not found") : ok(o("salon_id", id(s), "hours_json", s.get("hours").deepCopy()));
    }

    private JsonObject setFavourite(Req r) {
        // Any type other than 2 counts as a salon; the target id is always read from salon_id,
        // even for pages.
        int type = r.i("type") == 2 ? 2 : 1, target = r.i("salon_id");
        if (db.get(type == 2 ? "pages" : "salons", target) == null) return fail("Not found");
        // Existing rows are removed first, so repeated adds never leave duplicate favourites.
        db.remove("favourites", f -> i(f, "user_id") == id(r.me) && i(f, "type") == type && i(f, "target_id") == target);
        // favourite_status "1" adds the favourite; any other value only removes it.
        if (r.s("favourite_status").equals("1")) db.add("favourites", o("user_id", id(r.me), "type", type, "target_id", target));
        return reply("200", r.s("favourite_status").equals("1") ? "Added to favourites" : "Removed from favourites", null);
    }

    /** All active salons a professional can name as the one they work at. */
    private JsonObject salonsToWorkAt(Req r) {
        JsonArray a = new JsonArray();
        // Every active salon regardless of owner, unpaged.
        for (JsonObject s : db.where("salons", x -> s(x, "status").equals("1")))
            a.add(o("id", id(s), "title", s(s, "title"), "address", s(s, "address"), "latitude", d(s, "latitude"), "longitude", d(s, "longitude")));
        // The list goes under data_list instead of data, and a 204 still carries an empty
        // data_list.
        JsonObject reply = reply(a.size() == 0 ? "204" : "200", a.size() == 0 ? "No record found" : "Success", null);
        reply.add(LIST_KEY, a);
        return reply;
    }

    // ---------------------------------------------------------------- professional pages

    private JsonObject myPage(Req r) {
        JsonObject p = db.get("pages", r.i("page_id"));
        // Returns null for an unknown page and for one owned by someone else.
        return p != null && i(p, "user_id") == id(r.me) ? p : null;
    }

    /** The page's images, the ones named by the page's "images" first; primaryOnly keeps is_primary 1. */
    private List<JsonObject> pageImages(JsonObject p, boolean primaryOnly) {
        List<JsonObject> out = new ArrayList<>();
        if (p == null) return out;
        // The set keeps first-seen order and drops repeats, so images named in image_ids come
        // first and appear once.
        Set<JsonObject> imgs = new LinkedHashSet<>();
        for (String id : csv(s(p, "image_ids"))) {
            JsonObject m = db.get("images", num(id));
            if (m != null && i(m, "page_id") == id(p)) imgs.add(m);
        }
        // Then any other image tied to the page is added after them, in table order.
        imgs.addAll(db.where("images", m -> i(m, "page_id") == id(p)));
        for (JsonObject m : imgs)
            if (!primaryOnly || i(m, "is_primary") == 1)
                out.add(o("id", id(m), "page_id", i(m, "page_id"), "img_url", s(m, "img_url"), "is_primary", i(m, "is_primary"), "status", 1));
        return out;
    }

    /** City, state and country of a page: its salon's address when it has one, else its owner's place. */
    private String[] pagePlace(JsonObject p, JsonObject owner) {
        // A salon address with at least three comma parts supplies city, state, country and zip.
        String[] a = addressParts(s(p, "salon_address"));
        if (!a[0].isEmpty()) return a;
        // Otherwise the owner's own city, state and country names are used, with zip "".
        return new String[]{db.refName("cities", i(owner, "city_id"), "name"), db.refName("states", i(owner, "state_id"), "name"),
                db.refName("countries", i(owner, "country_id"), "name"), ""};
    }

    private List<JsonObject> pageItems(List<JsonObject> pages, JsonObject me, double[] from, boolean withDistance) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pages) {
            JsonObject u = db.get("users", i(p, "user_id"));
            // Uses only the salon address, so salon_city can be "" where pagePlace would fall back
            // to the owner's place.
            String[] place = addressParts(s(p, "salon_address"));
            List<JsonObject> pics = pageImages(p, true);
            JsonObject item = o("id", id(p), "user_id", i(p, "user_id"), "user_name", userName(u), "user_image", s(u, "user_img"),
                    "page_image", pics.isEmpty() ? "" : s(pics.get(0), "img_url"), "professional_title", s(p, "title"),
                    "rating", d(p, "rating"), "isfav", isFav(me, 2, id(p)) ? 1 : 0,
                    "salon_name", s(p, "salon_name"), "salon_address", s(p, "salon_address"),
                    "salon_city", place[0], "salon_state", place[1], "salon_country", place[2],
                    "user_city_name", db.refName("cities", i(u, "city_id"), "name"),
                    "user_state_name", db.refName("states", i(u, "state_id"), "name"),
                    "user_country_name", db.refName("countries", i(u, "country_id"), "name"));
            // Only the search list sends a distance; favourite lists pass false.
            if (withDistance) item.addProperty("salon_distance", miles(from, d(p, "latitude"), d(p, "longitude")));
            out.add(item);
        }
        return out;
    }

    private JsonObject pageList(Req r) {
        double[] from = origin(r);
        String name = r.s("page_name").toLowerCase();
        // Only active pages (status 1); type, title and place filters work as in salonList.
        List<JsonObject> hits = db.where("pages", p -> {
            JsonObject u = db.get("users", i(p, "user_id"));
            return i(p, "status") == 1 && anyOf(r.s("page_type"), s(p, "type")) && s(p, "title").toLowerCase().contains(name)
                    && placeMatch(r, s(p, "salon_address") + " " + String.join(" ", pagePlace(p, u)));
        });
        // Sorted by distance like salons, so paging by last_id follows distance order.
        hits.sort(Comparator.comparingDouble(p -> miles(from, d(p, "latitude"), d(p, "longitude"))));
        return list(page(pageItems(hits, r.me, from, true), "id", r.s("last_id"), PAGE));
    }

    private JsonObject pageTitles(Req r) {
        JsonArray a = new JsonArray();
        // Active pages only, unpaged, with the list under data_list.
        for (JsonObject p : db.where("pages", x -> i(x, "status") == 1)) {
            JsonObject u = db.get("users", i(p, "user_id"));
            a.add(o("id", id(p), "user_name", userName(u), "bio", s(p, "bio"), "user_profile_pic", s(u, "user_img"), "title", s(p, "title")));
        }
        JsonObject reply = reply(a.size() == 0 ? "204" : "200", a.size() == 0 ? "No record found" : "Success", null);
        reply.add(LIST_KEY, a);
        return reply;
    }

    private JsonObject pageDetail(Req r) {
        JsonObject p = db.get("pages", r.i("page_id"));
        // Any logged-in user may read any page, active or not.
        if (p == null) return reply("204", "Page not found", null);
        int pid = id(p);
        JsonObject u = db.get("users", i(p, "user_id"));
        // pagePlace supplies city, state, country and zip, falling back to the owner's place.
        String[] place = pagePlace(p, u);
        JsonArray gallery = new JsonArray(), primary = new JsonArray();
        for (JsonObject m : pageImages(p, false)) gallery.add(m);
        // primary_pics_only is the subset of the gallery with is_primary 1.
        for (JsonObject m : pageImages(p, true)) primary.add(m);
        JsonObject details = o("user_name", userName(u), "profile_pic", s(u, "user_img"), "email", s(u, "email"),
                "type", i(u, "type"), "sub_type", i(u, "sub_type"),
                "city", o("name", db.refName("cities", i(u, "city_id"), "name")),
                "state", o("name", db.refName("states", i(u, "state_id"), "name")),
                "country", o("name", db.refName("countries", i(u, "country_id"), "name")));
        // hours_json is sent as stored text, with "[]" when the page has none.
        return ok(o("prof_page_id", pid, "title", s(p, "title"), "prof_bio", s(p, "bio"), "phone", s(p, "phone"),
                "prof_type_ids", s(p, "type"), "status", i(p, "status"), "is_fav", isFav(r.me, 2, pid) ? 1 : 0,
                "is_rated", rated(r.me, 2, pid) ? 1 : 0, "rating", d(p, "rating"), "reviews_count", reviewRows(2, pid).size(),
                "press_count", count("press", "page_id", pid), "products_count", product("page_id", pid) == null ? 0 : 1,
                "services_count", service("service", "page_id", pid) == null ? 0 : 1,
                "is_working_in_salon", s(p, "is_working_in_salon"), "salon_id", i(p, "salon_id"), "salon_name", s(p, "salon_name"),
                "salon_address", s(p, "salon_address"), "salon_lat", d(p, "latitude"), "salon_long", d(p, "longitude"),
                "city", place[0], "state", place[1], "country", place[2], "zipcode", place[3],
                "hours_json", s(p, "hours_json").isEmpty() ? "[]" : s(p, "hours_json"),
                "primary_gallery", gallery, "primary_pics_only", primary, "user_id", i(p, "user_id"), "user_details", details));
    }

    /** Creates the caller's page, or updates it (one page per user). */
    private JsonObject savePage(Req r) {
        // Looks up the caller's page by user, so a user holds at most one page.
        JsonObject p = db.first("pages", x -> i(x, "user_id") == id(r.me));
        // A non-zero page_id must be the caller's own page, otherwise 201 and nothing is saved.
        if (r.i("page_id") != 0 && (p == null || id(p) != r.i("page_id"))) return notYours();
        // A new page starts active with rating 0.
        if (p == null) p = db.add("pages", o("user_id", id(r.me), "status", 1, "rating", 0, "created", Store.now()));
        take(r, p, "type", "title", "bio", "hours_json", "phone", "is_working_in_salon", "salon_name", "salon_address");
        // Runs after take, so is_working_in_salon "0" clears the salon fields even if they were
        // sent in the same request.
        if (r.s("is_working_in_salon").equals("0")) put(p, "salon_name", "", "salon_address", "", "salon_id", 0);
        if (r.has("salon_id")) p.addProperty("salon_id", r.i("salon_id"));
        if (r.has("latitude")) p.addProperty("latitude", r.d("latitude"));
        if (r.has("longitude")) p.addProperty("longitude", r.d("longitude"));
        if (r.has("images")) {
            List<String> ids = new ArrayList<>();
            for (String id : csv(r.s("images"))) {
                JsonObject img = db.get("images", num(id));
                // Only images the caller uploaded are linked; they become primary images of the
                // page.
                if (img == null || i(img, "user_id") != id(r.me)) continue;
                put(img, "page_id", id(p), "is_primary", 1);
                ids.add(id);
            }
            p.addProperty("image_ids", String.join(",", ids));
        }
        // Keeps the user's prof_page_id in step, so userData reports the page.
        r.me.addProperty("prof_page_id", id(p));
        return reply("200", "Page saved", o("prof_page_id", id(p)));
    }

    /** DELETE only switches the page off ("0") or on ("1"). */
    private JsonObject pageStatus(Req r) {
        JsonObject p = myPage(r);
        if (p == null) return notYours();
        // Any status other than "1", including none, switches the page off.
        p.addProperty("status", r.s("status").equals("1") ? 1 : 0);
        JsonObject reply = reply("200", r.s("status").equals("1") ? "Page activated" : "Page deactivated", null);
        // The new status is also echoed at the top level of the reply, as text.
        reply.addProperty("status", s(p, "status"));
        return reply;
    }

    /** A new page image, or a new file for the image image_id (a slot being replaced). */
    private JsonObject addPageImage(Req r) {
        Upload img = r.files.get("image");
        if (img == null) return fail("Image is required");
        // page_id 0 is allowed so images can be uploaded before the page exists; savePage links
        // them later.
        if (r.i("page_id") != 0 && myPage(r) == null) return notYours();
        // An image_id of the caller's own image replaces that image's file; otherwise a new image
        // row is made.
        JsonObject row = db.get("images", r.i("image_id"));
        if (row == null || i(row, "user_id") != id(r.me))
            row = db.add("images", o("salon_id", 0, "cover", false, "user_id", id(r.me)));
        // is_primary defaults to 1 when not sent.
        put(row, "img_url", upload(img), "is_primary", r.has("is_primary") ? r.i("is_primary") : 1, "page_id", r.i("page_id"));
        return reply("200", "Image uploaded", o("image_id", id(row), "image_url", s(row, "img_url")));
    }

    // ---------------------------------------------------------------- reviews

    private JsonObject reviews(Req r) {
        // type is 1 for salons and 2 for pages; the target id comes in salon_page_id.
        List<JsonObject> rows = reviewRows(r.i("type"), r.i("salon_page_id"));
        List<JsonObject> items = new ArrayList<>();
        // Walks backwards so the newest reviews come first, then pages by review id.
        for (int k = rows.size() - 1; k >= 0; k--) {
            JsonObject x = rows.get(k), u = db.get("users", i(x, "user_id"));
            items.add(o("id", id(x), "rating", d(x, "rating"), "review", s(x, "review"), "user_name", userName(u),
                    "user_image", s(u, "user_img"), "created", s(x, "created")));
        }
        return list(page(items, "id", r.s("last_id"), PAGE));
    }

    /** One review per user and target (a new one replaces the old); the target's rating is the average. */
    private JsonObject addReview(Req r) {
        // Any type other than 2 looks in salons, and the type check that follows then rejects
        // anything but 1 and 2.
        int type = r.i("type"), target = r.i("salon_page_id");
        JsonObject t = db.get(type == 2 ? "pages" : "salons", target);
        // An unknown target and an unknown type both give 201 "Not found".
        if (t == null || (type != 1 && type != 2)) return fail("Not found");
        double rating = r.d("rating");
        // Accepts any value above 0 up to 5, fractions included.
        if (rating <= 0 || rating > 5) return fail("Rating must be between 1 and 5");
        // The caller's earlier review of the same target is removed, so a new one replaces it.
        db.remove("reviews", x -> i(x, "type") == type && i(x, "target_id") == target && i(x, "user_id") == id(r.me));
        JsonObject row = db.add("reviews", o("type", type, "target_id", target, "user_id", id(r.me), "rating", rating,
                "review", r.s("review"), "created", Store.now()));
        double sum = 0;
        List<JsonObject> all = reviewRows(type, target);
        for (JsonObject x : all) sum += d(x, "rating");
        // Average of all reviews to one decimal, e.g. 4, 5 and 5 give 14/3, 46.67 tenths, rounded
        // to 47, so 4.7.
        t.addProperty("rating", Math.round(sum / all.size() * 10) / 10.0);
        JsonObject reply = reply("200", "Thank you for your review", null);
        // The new review comes back under "datum" with the target's new average.
        reply.add("datum", o("id", id(row), "rating", rating, "review", s(row, "review"), "user_name", userName(r.me),
                "user_image", s(r.me, "user_img"), "avg_rating", d(t, "rating"), "created", s(row, "created")));
        return reply;
    }

    // ---------------------------------------------------------------- messages

    private boolean inConversation(JsonObject c, JsonObject me) {
        // Null-safe, so an unknown conversation id counts as not the caller's.
        return c != null && (i(c, "user_a") == id(me) || i(c, "user_b") == id(me));
    }

    /** Messages of the conversation that the user has not cleared, oldest first. */
    private List<JsonObject> visible(JsonObject c, JsonObject me) {
        // cleared_<userId> holds the last message id when that user cleared the thread; e.g. 40
        // shows only messages with ids above 40.
        int cleared = i(c, "cleared_" + id(me));
        return db.where("messages", m -> i(m, "conv_id") == id(c) && id(m) > cleared);
    }

    private JsonObject conversations(Req r) {
        List<JsonObject[]> rows = new ArrayList<>();
        // Conversations with no visible messages are skipped, so a cleared thread returns only
        // when a new message arrives.
        for (JsonObject c : db.all("conversations")) {
            if (!inConversation(c, r.me)) continue;
            List<JsonObject> msgs = visible(c, r.me);
            // The last visible message supplies the preview text and time.
            if (!msgs.isEmpty()) rows.add(new JsonObject[]{c, msgs.get(msgs.size() - 1)});
        }
        // Sorted by that last message id, highest first, so the most recent conversation leads.
        rows.sort(Comparator.comparingInt((JsonObject[] x) -> id(x[1])).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject[] x : rows) {
            JsonObject c = x[0], last = x[1];
            // The other party is whichever of user_a and user_b is not the caller.
            JsonObject other = db.get("users", i(c, "user_a") == id(r.me) ? i(c, "user_b") : i(c, "user_a"));
            a.add(o("msg_id", id(c), "user_id", id(other), "user_name", userName(other), "user_image", s(other, "user_img"),
                    "last_message", s(last, "message"), "last_message_time", s(last, "created"), "msg_count", i(c, "unread_" + id(r.me)),
                    "last_salon_id", i(c, "last_salon_id"), "last_page_id", i(c, "last_page_id"),
                    "last_salon_title", s(db.get("salons", i(c, "last_salon_id")), "title"),
                    "last_page_title", s(db.get("pages", i(c, "last_page_id")), "title"),
                    "last_used_resource", i(c, "last_used_resource")));
        }
        return ok(a);
    }

    /** Newest first, CHAT_PAGE at a time, older than last_id (a thread_id); reading marks them read. */
    private JsonObject messages(Req r) {
        // msg_id is the conversation id, as messageUserList returns it.
        JsonObject c = db.get("conversations", r.i("msg_id"));
        // An unknown or foreign conversation gives 204 with [] rather than an error.
        if (!inConversation(c, r.me)) return reply("204", "No messages", new JsonArray());
        // Opening the thread resets the caller's unread count to 0.
        c.addProperty("unread_" + id(r.me), 0);
        List<JsonObject> msgs = visible(c, r.me);
        List<JsonObject> items = new ArrayList<>();
        // last_id 0 starts from the newest message; otherwise only messages with ids below it are
        // returned.
        int before = r.i("last_id") == 0 ? Integer.MAX_VALUE : r.i("last_id");
        // Walks backwards and stops after CHAT_PAGE items, so each call gives up to 50 messages,
        // newest first.
        for (int k = msgs.size() - 1; k >= 0 && items.size() < CHAT_PAGE; k--) {
            JsonObject m = msgs.get(k);
            if (id(m) < before)
                items.add(o("thread_id", id(m), "user_id", i(m, "sender_id"), "message", s(m, "message"), "message_time", s(m, "created")));
        }
        return list(items);
    }

    private JsonObject sendMessage(Req r) {
        JsonObject to = db.get("users", r.i("receiver_id"));
        // The receiver must exist and cannot be the caller.
        if (to == null || to == r.me) return fail("Receiver not found");
        if (r.s("content").isEmpty()) return fail("Message is empty");
        int a = id(r.me), b = id(to);
        JsonObject c = r.i("msg_id") == 0 ? null : db.get("conversations", r.i("msg_id"));
        // A given msg_id must be a conversation between exactly these two users.
        if (c != null && !(inConversation(c, r.me) && inConversation(c, to))) return fail("Conversation not found");
        // Without one, an existing conversation of the pair is reused, in either order of user_a
        // and user_b.
        if (c == null) c = db.first("conversations", x -> (i(x, "user_a") == a && i(x, "user_b") == b) || (i(x, "user_a") == b && i(x, "user_b") == a));
        if (c == null) c = db.add("conversations", o("user_a", a, "user_b", b));
        int type = r.i("type");
        // Types 1 and 2 record which salon or page the message is about; other types leave the
        // previous context.
        if (type == 1 || type == 2) put(c, "last_used_resource", type, "last_salon_id", r.i("salon_id"), "last_page_id", r.i("page_id"));
        // Only the receiver's unread count grows; the sender's stays as it was.
        c.addProperty("unread_" + b, i(c, "unread_" + b) + 1);
        JsonObject m = db.add("messages", o("conv_id", id(c), "sender_id", a, "receiver_id", b, "message", r.s("content"),
                "type", type, "salon_id", r.i("salon_id"), "page_id", r.i("page_id"), "created", Store.now()));
        return reply("200", "Message sent", o("msg_id", id(c), "thread_id", id(m), "message_time", s(m, "created")));
    }

    /** Clears the conversation for the caller only; the other party keeps it. */
    private JsonObject deleteConversation(Req r) {
        // Here the conversation id comes as message_id.
        JsonObject c = db.get("conversations", r.i("message_id"));
        if (!inConversation(c, r.me)) return fail("Conversation not found");
        int last = 0;
        // The highest message id in the thread so far, 0 for an empty thread.
        for (JsonObject m : db.where("messages", x -> i(x, "conv_id") == id(c))) last = Math.max(last, id(m));
        // Only the caller's cleared mark and unread count change, so the other user still sees all
        // messages.
        put(c, "cleared_" + id(r.me), last, "unread_" + id(r.me), 0);
        return reply("200", "Conversation deleted", null);
    }

    // ---------------------------------------------------------------- ads, jobs, applications

    private static String hour(JsonObject pos) {
        boolean ft = b(pos, "full_time"), pt = b(pos, "part_time");
        // Both flags give "PT/FT", one gives "FT" or "PT", neither gives "".
        return pt && ft ? "PT/FT" : ft ? "FT" : pt ? "PT" : "";
    }

    private static String positionText(JsonObject pos) {
        String title = s(pos, "title"), other = s(pos, "other");
        // The other text is used when the title is empty or "Other", e.g. title "Other" with other
        // "Nail tech" gives "Nail tech".
        return !other.isEmpty() && (title.isEmpty() || title.equalsIgnoreCase("other")) ? other : title;
    }

    private static JsonArray opportunities(JsonObject ad) {
        // Returns the stored array itself, so callers that keep or send it take a deep copy.
        return ad != null && ad.has("opportunities") && ad.get("opportunities").isJsonArray() ? ad.getAsJsonArray("opportunities") : new JsonArray();
    }

    private static JsonArray positions(JsonObject opp) {
        return opp.has("positions") && opp.get("positions").isJsonArray() ? opp.getAsJsonArray("positions") : new JsonArray();
    }

    /** The ad as AdBean list: opportunity title with its positions {title, othet_text, hour}. */
    private static JsonArray adBeans(JsonObject ad) {
        JsonArray out = new JsonArray();
        for (JsonElement e : opportunities(ad)) {
            JsonObject opp = e.getAsJsonObject();
            JsonArray ps = new JsonArray();
            for (JsonElement pe : positions(opp)) {
                JsonObject pos = pe.getAsJsonObject();
                // Positions with neither title nor other text are left out.
                if (positionText(pos).isEmpty()) continue;
                // "othet_text" is the key name the reply uses for the position's other text.
                ps.add(o("title", s(pos, "title"), "othet_text", s(pos, "other"), "hour", hour(pos)));
            }
            out.add(o("title", s(opp, "title"), "positions", ps));
        }
        return out;
    }

    private JsonObject adDetails(Req r) {
        JsonObject s = db.get("salons", r.i("salon_id"));
        if (s == null) return fail("Salon not found");
        JsonObject ad = db.first("ads", a -> i(a, "salon_id") == id(s));
        // A salon with no ad still gets 200 with an empty ad whose id is 0.
        if (ad == null) return ok(o("id", 0, "salon_id", id(s), "details", "", "opportunities", new JsonArray()));
        return ok(o("id", id(ad), "salon_id", id(s), "details", s(ad, "details"), "opportunities", opportunities(ad).deepCopy()));
    }

    /** Replaces the salon's ad and rebuilds its job rows; a row that keeps its text keeps its id. */
    private JsonObject updateAd(Req r) {
        // The ad comes as a JSON body, not form parameters.
        if (r.json == null || !r.json.isJsonObject()) return fail("Ad details are required");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject s = mySalon(r);
        if (s == null) return notYours();
        JsonObject ad = db.first("ads", a -> i(a, "salon_id") == id(s));
        if (ad == null) ad = db.add("ads", o("salon_id", id(s)));
        // The ad's text and opportunities are replaced whole by the body's.
        put(ad, "details", s(body, "details"), "opportunities", opportunities(body).deepCopy());
        List<String> texts = new ArrayList<>();
        for (JsonElement e : opportunities(ad)) {
            JsonObject opp = e.getAsJsonObject();
            // before marks how many job texts existed, to see whether this opportunity added any.
            int before = texts.size();
            for (JsonElement pe : positions(opp)) {
                JsonObject pos = pe.getAsJsonObject();
                // E.g. opportunity "Stylist" with position "Senior", full time, gives "Stylist -
                // Senior FT".
                if (!positionText(pos).isEmpty()) texts.add((s(opp, "title") + " - " + positionText(pos) + " " + hour(pos)).trim());
            }
            // An opportunity without any named position still yields one job row with its title
            // alone.
            if (texts.size() == before) texts.add(s(opp, "title"));
        }
        // The old rows are kept in a separate list before removal, so matching ones can be put
        // back.
        List<JsonObject> old = db.where("jobs", j -> i(j, "salon_id") == id(s));
        db.remove("jobs", j -> i(j, "salon_id") == id(s));
        for (String t : texts) {
            JsonObject keep = null;
            // A row whose text is unchanged keeps its id, so applications naming it by ads_id stay
            // linked.
            for (JsonObject j : old) if (s(j, "text").equals(t)) keep = j;
            if (keep != null) {
                // Taken out of old so a repeated text gets a fresh row rather than the same one
                // twice.
                db.all("jobs").add(keep);
                old.remove(keep);
            } else {
                db.add("jobs", o("salon_id", id(s), "text", t));
            }
        }
        return reply("200", "Ad updated", null);
    }

    private boolean applied(JsonObject me, int jobId) {
        // One application per user and job row, keyed by the job row id in ads_id.
        return db.first("applications", a -> i(a, "user_id") == id(me) && i(a, "ads_id") == jobId) != null;
    }

    /** The salon's open rows the caller has not applied to yet ([] = applied to all). */
    private JsonObject jobs(Req r) {
        JsonArray a = new JsonArray();
        // Rows of the salon the caller has not applied to; rows already applied to are left out.
        for (JsonObject j : db.where("jobs", x -> i(x, "salon_id") == r.i("salon_id")))
            if (!applied(r.me, id(j))) a.add(o("id", id(j), "position_text", s(j, "text")));
        return ok(a);
    }

    private static String isoDate(String mdy) {
        try {
            // Text in M/d/yyyy form becomes midnight UTC in Store.ISO format; anything else is
            // returned unchanged.
            return Store.ISO.format(LocalDate.parse(mdy, DateTimeFormatter.ofPattern("M/d/yyyy")).atStartOfDay(ZoneOffset.UTC));
        } catch (RuntimeException e) {
            return mdy;
        }
    }

    private JsonObject apply(Req r) {
        JsonObject job = db.get("jobs", r.i("ads_id"));
        // The job row must exist and belong to the salon named, else 201.
        if (job == null || i(job, "salon_id") != r.i("salon_id")) return fail("This job is no longer open");
        // A second application to the same job row is refused.
        if (applied(r.me, id(job))) return fail("You have already applied for this job");
        JsonObject a = new JsonObject();
        // Every form parameter is kept, trimmed, so the application holds whatever fields the app
        // sends.
        for (Map.Entry<String, String> e : r.p.entrySet()) a.addProperty(e.getKey(), e.getValue().trim());
        JsonArray refs = arr(r.s("references")), work = arr(r.s("work_history"));
        // A reference's name is copied into first_name only when first_name is missing.
        for (JsonElement e : refs) if (e.isJsonObject()) copyAs(e.getAsJsonObject(), "name", "first_name");
        for (JsonElement e : work) {
            if (!e.isJsonObject()) continue;
            JsonObject w = e.getAsJsonObject();
            // Work dates are turned into ISO form; dates in another format are kept as sent.
            put(w, "start_date", isoDate(s(w, "start_date")), "end_date", isoDate(s(w, "end_date")));
        }
        // Written after the parameters, so these server fields override any parameter of the same
        // name.
        put(a, "salon_id", i(job, "salon_id"), "ads_id", id(job), "user_id", id(r.me), "job_title", s(job, "text"),
                "hours", arr(r.s("hours")), "references", refs, "social_tags", arr(r.s("social_tags")), "work_history", work,
                "created", Store.now());
        Upload resume = r.files.get("resume");
        // Only the stored file name is kept; replies add resume_file_path to form the url.
        a.addProperty("resume_file", resume == null ? "" : db.saveFile(resume.filename, resume.type, resume.bytes));
        db.add("applications", a);
        return reply("200", "Your application has been sent", null);
    }

    private static void copyAs(JsonObject o, String from, String to) {
        // Never overwrites an existing target key.
        if (o.has(from) && !o.has(to)) o.add(to, o.get(from).deepCopy());
    }

    private JsonObject applicants(Req r) {
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> apps = db.where("applications", a -> {
            JsonObject s = db.get("salons", i(a, "salon_id"));
            // Only applications to the caller's own salons; a salon_id filter narrows to that
            // salon.
            return s != null && i(s, "owner_id") == id(r.me) && (r.s("salon_id").isEmpty() || i(a, "salon_id") == r.i("salon_id"));
        });
        // Newest first, then paged by application id with last_id.
        for (int k = apps.size() - 1; k >= 0; k--) {
            JsonObject a = apps.get(k);
            items.add(o("id", id(a), "first_name", s(a, "first_name"), "last_name", s(a, "last_name"), "job_title", s(a, "job_title"),
                    "created", s(a, "created"), "salon_id", i(a, "salon_id"), "salon", o("title", s(db.get("salons", i(a, "salon_id")), "title"))));
        }
        JsonObject reply = list(page(items, "id", r.s("last_id"), PAGE));
        // The files folder url, for the client to join with each resume_file name.
        reply.addProperty("resume_file_path", fileUrl(""));
        return reply;
    }

    private JsonObject applicant(Req r) {
        JsonObject a = db.get("applications", r.i("id"));
        JsonObject s = a == null ? null : db.get("salons", i(a, "salon_id"));
        // A missing application, a missing salon and someone else's salon all give the same 201.
        if (s == null || i(s, "owner_id") != id(r.me)) return fail("Application not found");
        JsonObject d = new JsonObject();
        copy(a, d, "id", "job_title", "profession", "availablity", "other_phone", "email", "other_email", "education", "training",
                "street", "city", "state", "country", "zipcode", "certification", "created", "bio", "resume_file", "hours",
                "references", "social_tags", "work_history", "first_name", "last_name", "salon_id");
        JsonObject u = db.get("users", i(a, "user_id"));
        // The cell phone is sent under both phone and cell_phone.
        put(d, "licensed_professional", i(a, "licensed_professional"), "phone", s(a, "cell_phone"), "cell_phone", s(a, "cell_phone"),
                "salon", o("title", s(s, "title")), "user", o("user_name", userName(u), "user_img", s(u, "user_img")));
        JsonObject reply = ok(d);
        reply.addProperty("resume_file_path", fileUrl(""));
        return reply;
    }
}
