/*
 * Sends lookup and listing requests to a REST backend through Retrofit and reports each outcome by
 * posting an event on the default EventBus, never by returning it. Callers get the shared instance
 * from getInstance, call a method, and must subscribe to the matching event type to see the
 * result. Salon and professional-page results are written to the local database through DBHelper.
 * The id of the last received item is kept in Preference, so a first-page call and its load-more
 * calls share a paging cursor that outlives this object. Country, state and timezone lookups
 * report failure through their own event with null data and code "500".
 */
package com.org.app.lorvelor.managers;

import android.content.Context;
import android.util.Log;

import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.GetCountryEvent;
import com.org.app.lorvelor.event.GetStateEvent;
import com.org.app.lorvelor.event.GetTimezoneEvent;
import com.org.app.lorvelor.event.SearchProfPagesEvent;
import com.org.app.lorvelor.event.SearchSalonEvent;
import com.org.app.lorvelor.event.onLoadMoreEvent;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.TimeZonesResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequestManager {
    //Retrofit
    private ApiInterface apiService;
    /**
     * Created lazily by the first getInstance call and reused for the rest of the process.
     */
    private static ApiRequestManager instance = null;
    private String TAG = ApiRequestManager.class.getSimpleName();
    private Context context = null;

    private ApiRequestManager(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds on to the
        // Activity or Service that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context passed on the very first call is used; later arguments are ignored once the
     * instance exists.
     */
    public static ApiRequestManager getInstance(Context context) {
        if (instance == null)
            instance = new ApiRequestManager(context);

        return instance;
    }

    /**
     * The outcome arrives later as a GetCountryEvent. A non-null body passes its data, code and
     * message through. A null body, which Retrofit gives for a non-2xx HTTP status, and a
     * transport failure both post null data with code "500" and "Request Cancel", so subscribers
     * cannot tell these two cases apart.
     */
    public void getCountryList(String authorization) {
        //Create retrofit client
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CityResponse> call = apiService.getCountries(authorization);
        call.enqueue(new Callback<CityResponse>() {

            @Override
            public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                if (response.body() != null) {
                    EventBus.getDefault().post(new GetCountryEvent(response.body().getData(), response.body().getCode(), response.body().getMessage()));
                } else {
                    EventBus.getDefault().post(new GetCountryEvent(null, "500", "Request Cancel"));
                }
            }

            @Override
            public void onFailure(Call<CityResponse> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                EventBus.getDefault().post(new GetCountryEvent(null, "500", "Request Cancel"));
            }
        });
    }

    public void getStateList(String authorization, String countryId) {
        //Create retrofit client
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> details = new HashMap<>();
        details.put("country_id", countryId);
        // The lookup is filtered only by the single "country_id" entry in the map.
        Call<CityResponse> call = apiService.getStates(authorization, details);
        call.enqueue(new Callback<CityResponse>() {

            @Override
            public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                if (response.body() != null) {
                    EventBus.getDefault().post(new GetStateEvent(response.body().getData(), response.body().getCode(), response.body().getMessage()));
                } else {
                    EventBus.getDefault().post(new GetStateEvent(null, "500", "Request Cancel"));
                }
            }

            @Override
            public void onFailure(Call<CityResponse> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                // A transport failure is reported the same way as a missing body, so a subscriber
                // needs only one null-data branch.
                EventBus.getDefault().post(new GetStateEvent(null, "500", "Request Cancel"));
            }
        });
    }

    /**
     * Mirrors getStateList but posts GetTimezoneEvent built from a TimeZonesResponse.
     */
    public void getTimezoneList(String authorization, String countryId) {
        //Create retrofit client
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> details = new HashMap<>();
        details.put("country_id", countryId);
        Call<TimeZonesResponse> call = apiService.getTimezones(authorization, details);
        call.enqueue(new Callback<TimeZonesResponse>() {

            @Override
            public void onResponse(Call<TimeZonesResponse> call, Response<TimeZonesResponse> response) {
                if (response.body() != null) {
                    EventBus.getDefault().post(new GetTimezoneEvent(response.body().getData(), response.body().getCode(), response.body().getMessage()));
                } else {
                    EventBus.getDefault().post(new GetTimezoneEvent(null, "500", "Request Cancel"));
                }
            }

            @Override
            public void onFailure(Call<TimeZonesResponse> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                EventBus.getDefault().post(new GetTimezoneEvent(null, "500", "Request Cancel"));
            }
        });
    }

    /**
     * Loads the first page of salons. On code "200" it stores the rows with insertSalonData,
     * advances the "last_id" cursor, saves the user's country code and posts SearchSalonEvent. The
     * event carries only the code, so subscribers read the salons back from the database.
     * getMoreSalonList sends the same parameters but appends rows with
     * insertSalonDataWithoutClearData instead.
     */
    public void getSalonList(String authToken, String latitude, String longitude, String salonType, String city, String state, String country, String salonId, String salonName, String android_version) {

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> detail = new HashMap<>();
        detail.put("latitude", latitude);
        detail.put("longitude", longitude);
        detail.put("salon_type", salonType);
        detail.put("last_id", salonId);
        detail.put("city", city);
        detail.put("state", state);
        detail.put("country", country);
        // When salonName is null or empty the "salon_name" key is left out altogether rather than
        // sent blank; every other key is always sent, even when its value is null.
        if (salonName != null && !salonName.equals("")) {
            detail.put("salon_name", salonName);
        }
        detail.put("android_version", android_version);
        Call<Salon> call = apiService.getSalonNew(authToken, detail);
        call.enqueue(new Callback<Salon>() {
            @Override
            public void onResponse(Call<Salon> call, Response<Salon> response) {

                try {
                    // Success needs both a body and the exact string "200" as its code. Any other
                    // code, or a missing body, goes to the FailedEvent branch below.
                    if (response.body() != null && response.body().getCode().equals("200")) {


                        DBHelper.getInstance(context).insertSalonData(response.body().getData());

                        // The id of the last item becomes the paging cursor; it is read back as
                        // "last_id" for the next page. An empty data list leaves it as it was.
                        if (response.body().getData().size() > 0)
                            Preference.getInstance(context).put("last_id", response.body().getData().get(response.body().getData().size() - 1).getId());

                        // Only the first-page call refreshes "user_country_code"; load-more
                        // responses leave it unchanged.
                        Preference.getInstance(context).put("user_country_code", response.body().getCountry().getSortName());

                        EventBus.getDefault().post(new SearchSalonEvent(response.body().getCode()));

                    } else {

                        // The false flag marks a failed first-page load; getMoreSalonList posts
                        // true. With no body, the code is replaced by "Request Failed".
                        EventBus.getDefault().post(new FailedEvent(response.body() != null ? response.body().getCode() : "Request Failed", false));

                    }
                } catch (Exception e) {

                    Log.e(TAG + " onResponse: ", e.getMessage());

                }
            }

            @Override
            public void onFailure(Call<Salon> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                // Network-level failures get the fixed code "Event Canceled" instead of a server
                // code.
                EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
            }
        });
    }

    /**
     * Same request as getSalonList, but the result is appended to the stored salons and posted as
     * onLoadMoreEvent. salonId should be the "last_id" cursor saved by the previous page.
     */
    public void getMoreSalonList(String authToken, String latitude, String longitude, String salonType, String city, String state, String country, String salonId, String salonName, String android_version) {

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> details = new HashMap<>();
        details.put("latitude", latitude);
        details.put("longitude", longitude);
        details.put("salon_type", salonType);
        details.put("last_id", salonId);
        details.put("city", city);
        details.put("state", state);
        details.put("country", country);
        if (salonName != null && !salonName.equals("")) {
            details.put("salon_name", salonName);
        }
        details.put("android_version", android_version);
        Call<Salon> call = apiService.getSalonNew(authToken, details);
        call.enqueue(new Callback<Salon>() {
            @Override
            public void onResponse(Call<Salon> call, Response<Salon> response) {

                try {
                    if (response.body() != null && response.body().getCode().equals("200")) {
                        DBHelper.getInstance(context).insertSalonDataWithoutClearData(response.body().getData());

                        // Advances the cursor only when rows came back, so an empty page leaves it
                        // pointing at the last item already loaded.
                        if (response.body().getData().size() > 0)
                            Preference.getInstance(context).put("last_id", response.body().getData().get(response.body().getData().size() - 1).getId());

                        EventBus.getDefault().post(new onLoadMoreEvent(response.body().getCode()));

                    } else {
                        EventBus.getDefault().post(new FailedEvent(response.body() != null ? response.body().getCode() : "Request Failed", true));

                    }
                } catch (Exception e) {

                    Log.e(TAG + " onResponse: ", e.getMessage());

                }
            }

            @Override
            public void onFailure(Call<Salon> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                EventBus.getDefault().post(new FailedEvent("Event Canceled", true));
            }
        });
    }

    /**
     * Professional-page counterpart of getSalonList. The page type goes in "page_type", and
     * "page_name" is added only when non-empty. Its cursor is stored under the separate key
     * "last_id_page", so paging salons and professional pages never overwrite each other's
     * position.
     */
    public void getProfPagesList(String authToken, String latitude, String longitude, String professionalType, String city, String state, String country, String professionalPageId, String page_name) {

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> details = new HashMap<>();
        details.put("latitude", latitude);
        details.put("longitude", longitude);
        if (page_name != null && !page_name.isEmpty()) {
            details.put("page_name", page_name);
        }
        details.put("city", city);
        details.put("state", state);
        details.put("country", country);
        details.put("page_type", professionalType);
        details.put("last_id", professionalPageId);
        Call<ProfessionalPageList> call = apiService.getProfessionalPagesList(authToken, details);
        call.enqueue(new Callback<ProfessionalPageList>() {
            @Override
            public void onResponse(Call<ProfessionalPageList> call, Response<ProfessionalPageList> response) {

                try {
                    if (response.body() != null && response.body().getCode().equals("200")) {

                       DBHelper.getInstance(context).insertProfessionalPagesData(response.body().getData());

                        if (response.body().getData().size() > 0)
                            Preference.getInstance(context).put("last_id_page", "" + response.body().getData().get(response.body().getData().size() - 1).getId());

                        // Reads the cursor back right after writing it and logs it, which shows
                        // the value the next load-more request should send.
                        Log.e("last id - prof page api", "" + Preference.getInstance(context).getString("last_id_page"));

                        EventBus.getDefault().post(new SearchProfPagesEvent(response.body().getCode()));

                    } else {

                        // A failed response here posts the flag false.
                        EventBus.getDefault().post(new FailedEvent(response.body() != null ? response.body().getCode() : "Request Failed", false));

                    }
                } catch (Exception e) {

                    Log.e(TAG + " onResponse: ", e.getMessage());

                }
            }

            @Override
            public void onFailure(Call<ProfessionalPageList> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                // A transport failure here posts the flag true, not the false used for a bad
                // response above.
                EventBus.getDefault().post(new FailedEvent("Event Canceled", true));
            }
        });
    }

    /**
     * Appends the next page of professional pages using insertProfPagesDataWithoutClearData.
     * professionalPageId should be the "last_id_page" value saved by the previous call.
     */
    public void getMoreProfPagesList(String authToken, String latitude, String longitude, String professionalType, String city, String state, String country, String professionalPageId, String page_name) {

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> details = new HashMap<>();
        details.put("latitude", latitude);
        details.put("longitude", longitude);
        if (page_name != null && !page_name.isEmpty()) {
            details.put("page_name", page_name);
        }
        details.put("city", city);
        details.put("state", state);
        details.put("country", country);
        details.put("page_type", professionalType);
        details.put("last_id", professionalPageId);
        Call<ProfessionalPageList> call = apiService.getProfessionalPagesList(authToken, details);
        call.enqueue(new Callback<ProfessionalPageList>() {
            @Override
            public void onResponse(Call<ProfessionalPageList> call, Response<ProfessionalPageList> response) {

                try {
                    if (response.body() != null && response.body().getCode().equals("200")) {

                       DBHelper.getInstance(context).insertProfPagesDataWithoutClearData(response.body().getData());

                        // As with salons, an empty page keeps the previous "last_id_page".
                        if (response.body().getData().size() > 0)
                            Preference.getInstance(context).put("last_id_page", "" + response.body().getData().get(response.body().getData().size() - 1).getId());

                        Log.e("last id - load more api", "" + Preference.getInstance(context).getString("last_id_page"));

                        // Posts the same onLoadMoreEvent type that getMoreSalonList uses, carrying
                        // only the response code.
                        EventBus.getDefault().post(new onLoadMoreEvent(response.body().getCode()));

                    } else {

                        // Every failure path of this load-more call, whether a bad response or a
                        // transport failure, posts the flag true.
                        EventBus.getDefault().post(new FailedEvent(response.body() != null ? response.body().getCode() : "Request Failed", true));

                    }
                } catch (Exception e) {

                    Log.e(TAG + " onResponse: ", e.getMessage());

                }
            }

            @Override
            public void onFailure(Call<ProfessionalPageList> call, Throwable t) {

                Log.e(TAG + " onFailure: ", t.getMessage());

                EventBus.getDefault().post(new FailedEvent("Event Canceled", true));
            }
        });
    }

}
