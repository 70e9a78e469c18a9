/*
 * Declares the Retrofit endpoint for place autocomplete: the output type fills the path, the other
 * arguments become query parameters, and the parsed JSON reply arrives asynchronously through the
 * callback.
 */
package co.lanrinia.googleplaceautocomplete.interfaces;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GooglePlacesInterface {

	@GET("/place/autocomplete/{output_type}")
	public void listPlaces(@Path("output_type") String outputType,                  
		                  @Query("components") String components, 
		                  @Query("input") String address,
		                  @Query("types") String type, 
		                  @Query("sensor") String sensor,
		                  @Query("key") String apiKey,
		                  Callback<JsonElement> callback);

}
