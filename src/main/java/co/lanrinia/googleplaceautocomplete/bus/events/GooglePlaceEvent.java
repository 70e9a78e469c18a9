package co.lanrinia.googleplaceautocomplete.bus.events;

import com.google.gson.JsonElement;

/**
 * Carries one autocomplete reply of the Places web service, as parsed JSON.
 */
public class GooglePlaceEvent {

    public final JsonElement googlePlaces;

    public GooglePlaceEvent(JsonElement googlePlaces) {
        this.googlePlaces = googlePlaces;
    }
}
