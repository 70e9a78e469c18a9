package co.lanrinia.googleplaceautocomplete.services;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.org.app.lorvelor.retrofit.ApiClient;

import co.lanrinia.googleplaceautocomplete.bus.BaseApplication;
import co.lanrinia.googleplaceautocomplete.bus.events.GooglePlaceEvent;
import co.lanrinia.googleplaceautocomplete.interfaces.GooglePlacesInterface;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the Places autocomplete service for predictions and posts each reply on the library's
 * bus as a GooglePlaceEvent. Failures are only logged, so the dropdown keeps its last list.
 */
public class GooglePlacesService {

    private GooglePlacesInterface googlePlacesInterface;
    private String endpoint;

    /**
     * countryCode, when not empty, limits the predictions to that country ("us", "in", ...).
     */
    public void getGooglePlaces(String input, String type, String sensor, String apiKey, String countryCode) {
        // The Places base comes from the app's one server setting; the interface's paths start
        // at "/place/", so the endpoint is that base without its last segment.
        String placesBase = ApiClient.getClientPlaces().baseUrl().toString();
        String endpoint = placesBase.substring(0, placesBase.lastIndexOf("/place/"));
        if (googlePlacesInterface == null || !endpoint.equals(this.endpoint)) {
            this.endpoint = endpoint;
            googlePlacesInterface = new RestAdapter.Builder().setEndpoint(endpoint).build().create(GooglePlacesInterface.class);
        }
        String components = TextUtils.isEmpty(countryCode) ? null : "country:" + countryCode;
        googlePlacesInterface.listPlaces("json", components, input, type, sensor, apiKey, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement googlePlaces, Response response) {
                BaseApplication.getInstance().post(new GooglePlaceEvent(googlePlaces));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("GooglePlacesService", "autocomplete failed", error);
            }
        });
    }
}
