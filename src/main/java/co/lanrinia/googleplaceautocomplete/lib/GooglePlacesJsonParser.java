/*
 * Flattens a Gson autocomplete reply into string maps, which CustomAutoCompleteTextView shows as
 * dropdown rows and reads back when a row is picked. getInstance hands out one shared instance,
 * which holds no state.
 */
package co.lanrinia.googleplaceautocomplete.lib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns an autocomplete reply into one map per prediction, with its "description" and
 * "place_id".
 */
public class GooglePlacesJsonParser {

    private static final GooglePlacesJsonParser instance = new GooglePlacesJsonParser();

    public static GooglePlacesJsonParser getInstance() {
        return instance;
    }

    /** A reply without predictions (or null) gives an empty list. */
    public List<HashMap<String, String>> getPlaces(JsonElement reply) {
        List<HashMap<String, String>> places = new ArrayList<>();
        // A reply that is not an object, or has no predictions key, returns the empty list instead
        // of throwing.
        if (reply == null || !reply.isJsonObject() || !reply.getAsJsonObject().has("predictions")) {
            return places;
        }
        JsonArray predictions = reply.getAsJsonObject().getAsJsonArray("predictions");
        for (JsonElement element : predictions) {
            JsonObject prediction = element.getAsJsonObject();
            HashMap<String, String> place = new HashMap<>();
            // A missing field becomes the empty string, so every map has both keys; a prediction
            // with only a description gives place_id "".
            place.put("description", prediction.has("description") ? prediction.get("description").getAsString() : "");
            place.put("place_id", prediction.has("place_id") ? prediction.get("place_id").getAsString() : "");
            places.add(place);
        }
        return places;
    }
}
