/*
 * Lets the user type a place name, shows matching predictions from a places web service, and
 * returns the chosen place's coordinates and address to the calling activity. Each text change
 * calls callPlaceSearchApi, whose predictions fill the shared predictions list that
 * PlaceListAdapter renders. Tapping a row calls callPlaceDetailsApi; tapping the search-more text
 * runs searchPlaceByText, which passes the first candidate's id into the same details call. Both
 * paths end in usePlaceDetails, which sets the result and finishes. A country filter is built from
 * the shared Constants country list, which is fetched first when not already cached and arrives as
 * an EventBus event.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.event.GetCountryEvent;
import com.org.app.lorvelor.managers.ApiRequestManager;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.model.PlaceDetailsResponse;
import com.org.app.lorvelor.model.PlaceListResponse;
import com.org.app.lorvelor.model.PlaceSearchResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPlaces extends BaseActivity {

    private Toolbar toolbar;
    private ListView lvPlaces;
    private TextView tvSearchMore;
    private EditText etSearch;
    private ImageView ivClearAdd;

    private RelativeLayout mainLayout;

    /**
     * Filled in initView from a string resource and passed to every places request, so it has to
     * be set before setListeners lets any text change fire a request.
     */
    private String API_KEY = "";

    /**
     * Status strings compared against each places response's status field to pick a branch;
     * anything not matching these is logged as unknown.
     */
    private String OK = "OK";
    private String ZERO_RESULTS = "ZERO_RESULTS";
    private String INVALID_REQUEST = "INVALID_REQUEST";
    private String REQUEST_DENIED = "REQUEST_DENIED";

    /**
     * Pipe-joined country filter built by createCountryParamForPlacesApi and sent only with
     * autocomplete requests; the details and text-search calls do not take it. It holds whatever
     * was last built when a request goes out, and stays empty when restriction is turned off.
     */
    private String APPLY_COUNTRY = "";

    private PlaceListAdapter placeListAdapter;

    /**
     * Backing list shared by the adapter and the network callbacks; it is cleared and refilled in
     * place so the adapter always reads the same instance.
     */
    private List<PlaceListResponse.Prediction> predictions;

    /**
     * Defaults to true; only an explicit allow_location_restriction extra of false skips the
     * country loading.
     */
    private Boolean isLocationRestrictionAllowed = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search_places;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because initView branches on isLocationRestrictionAllowed.
        getDataFromIntent();
        initView();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyBoard();

                onBackPressed();
            }
        });
    }


    /**
     * Overrides the flag only when the key is present, so a missing intent, missing extras or
     * missing key all keep the default of true.
     */
    private void getDataFromIntent() {

        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {

                if (getIntent().getExtras().containsKey("allow_location_restriction")) {

                    isLocationRestrictionAllowed = getIntent().getExtras().getBoolean("allow_location_restriction", true);
                }
            }
        }

    }

    private void initView() {

        API_KEY = getResources().getString(R.string.google_android_map_api_key);

        if (isLocationRestrictionAllowed) {
            // May start an asynchronous country download; autocomplete requests sent before it
            // completes use the filter as it stands at that moment.
            checkCountryList();
        } else {
            APPLY_COUNTRY = "";
        }


        mainLayout = findViewById(R.id.mainLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        //set font to title
        Spannable titleFont = new SpannableString("Search Place");
        titleFont.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, titleFont.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(titleFont);

        //init objects
        lvPlaces = (ListView) findViewById(R.id.lvPlaces);
        tvSearchMore = (TextView) findViewById(R.id.tvSearchMore);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivClearAdd = (ImageView) findViewById(R.id.ivClearAdd);

        // Created before the adapter is attached so getCount never reads a null list.
        predictions = new ArrayList<>();

        placeListAdapter = new PlaceListAdapter(SearchPlaces.this);

        lvPlaces.setAdapter(placeListAdapter);

        //set Listeners
        setListeners();
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    private void setListeners() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed field text is used, so input of only spaces counts as empty and takes
                // the clearing branch.
                String searchText = etSearch.getText().toString().trim();

                if (!searchText.isEmpty()) {
                    tvSearchMore.setVisibility(View.VISIBLE);

                    // A request is sent on every change; replies for text that has since changed
                    // are discarded in onResponse.
                    callPlaceSearchApi(searchText);
                } else {
                    // Empty input hides the search-more link and the list and clears predictions
                    // so the adapter shows no rows.
                    tvSearchMore.setVisibility(View.GONE);
                    lvPlaces.setVisibility(View.GONE);
                    predictions.clear();
                    placeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setText also fires onTextChanged with empty text, which runs the same clearing
                // branch as the steps below.
                etSearch.setText("");
                tvSearchMore.setVisibility(View.GONE);
                lvPlaces.setVisibility(View.GONE);
                predictions.clear();
                placeListAdapter.notifyDataSetChanged();
            }
        });

        tvSearchMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyBoard();

                // Resolves the whole typed text to a single place instead of picking from the
                // prediction rows.
                searchPlaceByText(etSearch.getText().toString().trim());
            }
        });
    }

    /**
     * Returns early with a snackbar when offline, so nothing in the list changes. Status OK with
     * predictions refills the list; OK with none, or ZERO_RESULTS, hides it; the other statuses
     * are only logged. A null body throws inside the try and is only printed.
     */
    private void callPlaceSearchApi(final String place) {

        if (Utils.getConnectivityStatus(SearchPlaces.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }

        // A new service proxy is created from the places client for each request.
        final ApiInterface apiClient = ApiClient.getClientPlaces().create(ApiInterface.class);

        Call<PlaceListResponse> onCall = apiClient.getPlacePredictionList(API_KEY, APPLY_COUNTRY, place);
        onCall.enqueue(new Callback<PlaceListResponse>() {
            @Override
            public void onResponse(Call<PlaceListResponse> call, Response<PlaceListResponse> response) {
                // Drops stale replies: a reply for "Lon" that arrives after the user typed "Lond"
                // returns here without touching the list.
                if (!place.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(OK)) {

                        if (response.body().getPredictions() != null && response.body().getPredictions().size() > 0) {
                            populatePlaceList(response.body().getPredictions());
                        } else {
                            lvPlaces.setVisibility(View.GONE);
                            showSneckBar(mainLayout, "No Search Results");
                        }

                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(ZERO_RESULTS)) {
                        lvPlaces.setVisibility(View.GONE);
                        predictions.clear();
                        placeListAdapter.notifyDataSetChanged();
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(INVALID_REQUEST)) {
                        //Error
                        Log.e("Search Places:", INVALID_REQUEST);
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(REQUEST_DENIED)) {
                        //Error
                        Log.e("Search Places:", REQUEST_DENIED);
                    } else {
                        Log.e("Search Places:", "UNKNOWN STATUS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlaceListResponse> call, Throwable t) {
                Log.e("Search Places:", "FAILED");
            }
        });
    }

    /**
     * Copies into the existing predictions list instead of replacing the field, because the
     * adapter reads that field on every call.
     */
    private void populatePlaceList(List<PlaceListResponse.Prediction> predictionList) {

        lvPlaces.setVisibility(View.VISIBLE);

        predictions.clear();
        predictions.addAll(predictionList);

        placeListAdapter.notifyDataSetChanged();
    }


    /**
     * Reads the enclosing activity's predictions on each call, so notifyDataSetChanged is enough
     * after the list changes.
     */
    class PlaceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;
        /**
         * One holder field shared across getView calls; it is reassigned on every call before it
         * is used.
         */
        MyViewHolder holder = null;

        PlaceListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return predictions.size();
        }

        @Override
        public Object getItem(int i) {
            return predictions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change whenever the list is refilled.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row gets its holder stored in its tag; a recycled row gets its holder back
            // from the tag without looking its views up again.
            if (view == null) {
                view = inflater.inflate(R.layout.item_places_search, viewGroup, false);
                holder = new MyViewHolder();
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);

                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }

            holder.tvTitle.setText(predictions.get(position).getStructuredFormatting().getMainText());
            holder.tvDesc.setText(predictions.get(position).getStructuredFormatting().getSecondaryText());

            // The listener is replaced on every bind, so a recycled row opens the prediction at
            // its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyBoard();
                    // The prediction's description is passed as the address, and usePlaceDetails
                    // prefers it over the service's formatted address.
                    callPlaceDetailsApi(predictions.get(position).getPlaceId(), predictions.get(position).getDescription());
                }
            });

            return view;
        }

        public class MyViewHolder {
            TextView tvTitle, tvDesc;
        }
    }

    /**
     * full_add is the address to return, or empty to fall back to the formatted address. Only
     * status OK with a non-null result ends the activity; the other statuses are logged, and the
     * progress is hidden on every reply or failure.
     */
    private void callPlaceDetailsApi(String placeId, String full_add) {

        if (Utils.getConnectivityStatus(SearchPlaces.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }

        // Progress stays visible until this call's reply or failure.
        showProgress(true, "");

        final ApiInterface apiClient = ApiClient.getClientPlaces().create(ApiInterface.class);

        Call<PlaceDetailsResponse> onCall = apiClient.getPlaceDetails(API_KEY, placeId);
        onCall.enqueue(new Callback<PlaceDetailsResponse>() {
            @Override
            public void onResponse(Call<PlaceDetailsResponse> call, Response<PlaceDetailsResponse> response) {

                showProgress(false, "");

                try {
                    if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(OK)) {

                        if (response.body().getResult() != null) {
                            usePlaceDetails(response.body(), full_add);
                        }

                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(INVALID_REQUEST)) {
                        //Error
                        Log.e("Search Places:", INVALID_REQUEST);
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(REQUEST_DENIED)) {
                        //Error
                        Log.e("Search Places:", REQUEST_DENIED);
                    } else {
                        Log.e("Search Places:", "UNKNOWN STATUS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlaceDetailsResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * Example: from a row, full_address is the prediction description and is sent unchanged; from
     * searchPlaceByText it is "", so the result's formatted address is sent instead. Latitude and
     * longitude come from result.geometry.location.
     */
    private void usePlaceDetails(PlaceDetailsResponse result, String full_address) {

        Intent data = new Intent();
        data.putExtra("latitude", result.getResult().getGeometry().getLocation().getLat());
        data.putExtra("longitude", result.getResult().getGeometry().getLocation().getLng());

        if (full_address.isEmpty()) {
            data.putExtra("address", result.getResult().getFormattedAddress());
        } else {
            data.putExtra("address", full_address);
        }

        // RESULT_OK together with the latitude, longitude and address extras is what the starting
        // activity receives.
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Uses only the first candidate's place id and chains into callPlaceDetailsApi with an empty
     * address. Its progress is hidden in onResponse before the details call shows its own.
     */
    private void searchPlaceByText(String place) {

        if (Utils.getConnectivityStatus(SearchPlaces.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }

        showProgress(true, "");

        final ApiInterface apiClient = ApiClient.getClientPlaces().create(ApiInterface.class);

        Call<PlaceSearchResponse> onCall = apiClient.getPlaceFromAddress(API_KEY, "textquery", place);
        onCall.enqueue(new Callback<PlaceSearchResponse>() {
            @Override
            public void onResponse(Call<PlaceSearchResponse> call, Response<PlaceSearchResponse> response) {

                showProgress(false, "");

                try {
                    if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(OK)) {

                        if (response.body().getCandidates() != null && response.body().getCandidates().size() > 0) {

                            // The empty address makes usePlaceDetails send the formatted address
                            // from the details result.
                            callPlaceDetailsApi(response.body().getCandidates().get(0).getPlaceId(), "");

                        } else {
                            showSneckBar(mainLayout, "No Result Found");
                        }

                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(ZERO_RESULTS)) {
                        showSneckBar(mainLayout, "No Result Found");
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(INVALID_REQUEST)) {
                        //Error
                        Log.e("Search Places:", INVALID_REQUEST);
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(REQUEST_DENIED)) {
                        //Error
                        Log.e("Search Places:", REQUEST_DENIED);
                    } else {
                        Log.e("Search Places:", "UNKNOWN STATUS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlaceSearchResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * Uses the cached Constants.APP_LIST_COUNTRY when it has entries; otherwise requests it with
     * the stored token, and the answer comes back through onEvent.
     */
    private void checkCountryList() {


        if (Constants.APP_LIST_COUNTRY != null && Constants.APP_LIST_COUNTRY.size() > 0) {
            createCountryParamForPlacesApi();
        } else {
            showProgress(true, getString(R.string.msg_loading_country));

            ApiRequestManager.getInstance(this).getCountryList(Preference.getInstance(this).getString("token"));
        }
    }

    /**
     * Runs on the main thread. Only code "200" updates the shared country cache and rebuilds
     * APPLY_COUNTRY; any other code just hides the progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCountryEvent event) {

        showProgress(false, "");

        switch (event.getCode()) {
            case "200":
                // Creates the shared list if it is absent and refills it in place, so later calls
                // to checkCountryList find it cached.
                if (Constants.APP_LIST_COUNTRY == null)
                    Constants.APP_LIST_COUNTRY = new ArrayList<>();
                Constants.APP_LIST_COUNTRY.clear();
                Constants.APP_LIST_COUNTRY.addAll(event.getData());
                createCountryParamForPlacesApi();
                break;
        }
    }

    /**
     * Entries with a null or empty sortname are skipped. Example: sortnames IN and AE plus an
     * empty one give "country:IN|country:AE|", and the trailing pipe is then cut to
     * "country:IN|country:AE". With no usable names the string stays empty.
     */
    private void createCountryParamForPlacesApi() {

        try {
            String final_str = "";

            for (int i = 0; i < Constants.APP_LIST_COUNTRY.size(); i++) {
                CityResponse.Data localCountry = Constants.APP_LIST_COUNTRY.get(i);

                if (localCountry.getSortname() != null && !localCountry.getSortname().isEmpty()) {
                    final_str = final_str + "country:" + localCountry.getSortname() + "|";
                }
            }

            if (final_str.endsWith("|")) {
                final_str = final_str.substring(0, final_str.length() - 1);
            }

            APPLY_COUNTRY = final_str;

            Log.e("APPLY_COUNTRY : ", "" + APPLY_COUNTRY);
        } catch (Exception e) {
            Log.e("Exception : ", "" + e.getMessage());
        }
    }


    /**
     * Registered only while resumed, so a GetCountryEvent posted while the screen is paused is not
     * delivered here.
     */
    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
