/*
 * Lets a professional pick a listed salon or enter one by hand, using a name field with
 * suggestions, an address field and a map, and returns name, address, id and coordinates to the
 * calling screen. onCreate builds the views, reads any earlier choice from the intent extras,
 * loads the salon list from the server into an autocomplete adapter, and attaches listeners.
 * Picking a listed row fills both fields, moves the map and locks editing, while the "Enter
 * Manually" row unlocks the address field and map gestures with id 0; in that mode, map drags and
 * a place-search screen set the address. The fields salon_work_id, salon_work_name,
 * salon_work_address, latitude and longitude hold the current choice, and sendResultData reads
 * them on save. A separate fused-location path connects to Play services, takes one position fix,
 * reverse-geocodes it and then disconnects.
 */
package com.org.app.lorvelor.addprofpage;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.SearchPlaces;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.fragments.SalonWorkListDialog;
import com.org.app.lorvelor.map.CustomMapFragment;
import com.org.app.lorvelor.map.MapWrapperLayout;
import com.org.app.lorvelor.model.UserSalonWorkModel;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives drag events from the map wrapper, view clicks, and Play services connection and
 * location callbacks.
 */
public class ProfSalonDetailActivity extends BaseActivity implements MapWrapperLayout.OnDragListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Assigned only after the salon list loads successfully, because it needs the adapter it
     * filters.
     */
    TextWatcher myTextWatcher;
    private Toolbar toolbar;
    private GoogleMap gMap;
    private View mMarkerParentView;
    private CustomMapFragment fragMap;
    private RelativeLayout rlMapLayout;
    private double latitude, longitude;
    private String address;
    /**
     * Zero means no listed salon is chosen, so the entry is manual. A nonzero value is a server
     * salon id, and while it is set, onDrag ignores map drags.
     */
    Integer salon_work_id = 0;
    String salon_work_name = "";
    String salon_work_address = "";
    private ScrollView mainLayout;
    private EditText etAddress;
    private Button btn_save;
    private AutoCompleteTextView etSalonNames;
    /**
     * Stays -1 until the first drag release, when it becomes half the map container's size in
     * pixels.
     */
    private int centerX = -1, centerY = -1;

    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient = null;
    /**
     * lastLocation is read on connect, but only currentLocation, from location updates, feeds
     * updateUI.
     */
    private Location lastLocation = null, currentLocation = null;
    private ImageView ivClearAdd;
    AutoCompleteCustomAdapter completeCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the toolbar listener is set, because it assigns toolbar.
        initView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        Utils.logMyEvents(this, "Salon_you_work_at", null);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_prof_salon_detail;
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString actionbarTitle = new SpannableString(getString(R.string.est_where_you_work));
        actionbarTitle.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, actionbarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbarTitle.setSpan(new RelativeSizeSpan(0.6f), 0, actionbarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(actionbarTitle);

        mainLayout = (ScrollView) findViewById(R.id.mainLayout);
        etAddress = (EditText) findViewById(R.id.etAddress);
        btn_save = (Button) findViewById(R.id.btn_save);
        etSalonNames = (AutoCompleteTextView) findViewById(R.id.etSalonNames);
        mMarkerParentView = findViewById(R.id.marker_view_incl);
        rlMapLayout = (RelativeLayout) findViewById(R.id.rlMapLayout);
        ivClearAdd = (ImageView) findViewById(R.id.ivClearAdd);

        // When linking is allowed, suggestions open after one typed character and the address can
        // only come from a picked salon. Otherwise a threshold of 1000 characters keeps the
        // drop-down closed for normal input, and the address field stays editable.
        if (AppUsersAuth.getInstance(this).isSalonLinkingAllowed()) {
            etSalonNames.setThreshold(1);
            ivClearAdd.setVisibility(View.VISIBLE);
            etAddress.setEnabled(false);
            etAddress.setClickable(false);
        } else {
            etSalonNames.setThreshold(1000);
            ivClearAdd.setVisibility(View.GONE);
            etAddress.setEnabled(true);
            etAddress.setClickable(true);
        }
        // Runs after the linking branch, so an intent id of 0 can reopen the address field that
        // the branch locked.
        getDataFromIntent();
        initializeMap();
        // The request is asynchronous, and suggestions appear only after a "200" reply has set the
        // adapter.
        getSalonList2();
        // Listeners are attached after getDataFromIntent has set the text, so those setText calls
        // do not go through the watchers; the fields are set directly there instead.
        setAllListeners();
    }

    void initializeMap() {
        // Looked up through the platform fragment manager, the same one openSalonSelectDialog
        // uses.
        fragMap = ((CustomMapFragment) getFragmentManager().findFragmentById(R.id.fragMap));
        fragMap.setOnDragListener(this);
        if (AppUsersAuth.getInstance(this).isSalonLinkingAllowed()) {
            fragMap.getView().setClickable(false);
        }

        // Latitude and longitude are read when the map is ready, after getDataFromIntent has
        // already filled them.
        fragMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    gMap = googleMap;
                    // Gestures are turned off for linking first, but an id of 0 turns them back
                    // on. With linking allowed and no salon chosen, for example, the map ends up
                    // draggable.
                    if (AppUsersAuth.getInstance(ProfSalonDetailActivity.this).isSalonLinkingAllowed()) {
                        gMap.getUiSettings().setAllGesturesEnabled(false);
                    }
                    if (salon_work_id == 0) {
                        gMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                }
                // The pair (0, 0) counts as "no coordinates", so the camera stays put only when
                // both values are zero.
                if (latitude != 0.0 || longitude != 0.0) {
                    markOnlyCoordinatesOnMap(latitude, longitude);
                }
            }
        });
    }

    private void setAllListeners() {
        // Mirrors every text change, including programmatic setText calls, into the field that
        // sendResultData validates.
        etSalonNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                salon_work_name = String.valueOf(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                salon_work_address = String.valueOf(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btn_save.setOnClickListener(this);
        ivClearAdd.setOnClickListener(this);
        etAddress.setOnClickListener(this);
    }

    private void getDataFromIntent() {
        // The keys match those written by sendResultData, so a caller can pass a saved result back
        // in. A missing id reads as 0.
        if (getIntent().getExtras() != null) {
            salon_work_name = getIntent().getExtras().getString("name");
            salon_work_address = getIntent().getExtras().getString("address");
            salon_work_id = getIntent().getExtras().getInt("id");
            latitude = getIntent().getExtras().getDouble("latitude", 0);
            longitude = getIntent().getExtras().getDouble("longitude", 0);
            etSalonNames.setText(salon_work_name);
            etAddress.setText(salon_work_address);
            // An id of 0 means a manual entry, so the address must stay editable even if linking
            // locked it.
            if (salon_work_id == 0) {
                etAddress.setEnabled(true);
                etAddress.setClickable(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Ends without calling setResult, so the caller receives a cancelled result and no data.
        finish();
    }

    @Override
    public void onDrag(MotionEvent motionEvent) {
        // Drags change the address only for a manual entry. A listed salon keeps its server
        // address.
        if (salon_work_id == 0) {
            // Acting only on finger lift gives one geocode per drag instead of one per move event.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Projection projection = null;
                if (gMap != null) {
                    if (gMap.getProjection() != null) {
                        projection = gMap.getProjection();
                    }
                }
                if (projection != null) {
                    // Get the location of the camera with respect to screen pixels (instead of latitude/longitudes)
                    centerX = rlMapLayout.getWidth() / 2;
                    centerY = rlMapLayout.getHeight() / 2;
                    // The pixel at the centre of the map container becomes the new location. A
                    // 1080×600 container, for example, gives point (540, 300), and the projection
                    // turns that point into latitude and longitude.
                    updateLocation(projection.fromScreenLocation(new Point(centerX, centerY)), "");
                }
            }
        }
    }

    private void sendResultData() {
        // Both fields are checked first, so the message names both when both are empty. Only a
        // name and an address that are both non-empty lead to a result.
        if (salon_work_name.isEmpty() && salon_work_address.isEmpty()) {
            showSneckBar(mainLayout, "Enter Salon Name And Salon Address Both");
        } else if (salon_work_name.isEmpty()) {
            showSneckBar(mainLayout, "Enter Salon Name");
        } else if (salon_work_address.isEmpty()) {
            showSneckBar(mainLayout, "Enter Salon Address");
        } else {
            // Uses the same extra keys that getDataFromIntent reads.
            Intent intent = new Intent();
            intent.putExtra("name", salon_work_name);
            intent.putExtra("address", salon_work_address);
            intent.putExtra("id", salon_work_id);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets the choice fields and then the two views. The text watchers then write the same name
     * and address into the fields again.
     */
    public void saveState(Integer salon_work_id, String salon_work_name, String salon_work_address) {
        this.salon_work_id = salon_work_id;
        this.salon_work_name = salon_work_name;
        this.salon_work_address = salon_work_address;
        etSalonNames.setText(salon_work_name);
        etAddress.setText(this.salon_work_address);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            sendResultData();
        } else if (id == R.id.ivClearAdd) {
            // Clearing returns to an empty entry with id 0, lets suggestions open after one
            // character, and keeps the address and map locked until a row is picked.
            salon_work_name = "";
            salon_work_address = "";
            salon_work_id = 0;
            latitude = 0;
            longitude = 0;
            etSalonNames.setText("");
            etSalonNames.setThreshold(1);
            etAddress.setText("");
            etAddress.setEnabled(false);
            etAddress.setClickable(false);
            gMap.getUiSettings().setAllGesturesEnabled(false);
        } else if (id == R.id.etAddress) {
            // Request code 11 is handled in onActivityResult, which takes the address and
            // coordinates from the search screen.
            startActivityForResult(new Intent(this, SearchPlaces.class), 11);
        }
    }

    /**
     * Sends the same list request as getSalonList2, but shows the result in a selection dialog and
     * does not log out on "207".
     */
    private void getSalonList() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<UserSalonWorkModel> call = apiInterface.getSalonYouWorkAtList(Preference.getInstance(this).getString("token"));
        call.enqueue(new Callback<UserSalonWorkModel>() {
            @Override
            public void onResponse(Call<UserSalonWorkModel> call, Response<UserSalonWorkModel> response) {
                showProgress(false, "");
                try {
                    // "200" is treated as success and "207" as an expired session; for any other
                    // code the server message is shown. Any exception inside, including one from a
                    // null body, is caught and only printed.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        hideKeyBoard();
                        openSalonSelectDialog(response.body().getDataList());
                    } else if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("207")) {
                        showToast(getString(R.string.session_expire));
                    } else {
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            showToast(response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserSalonWorkModel> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    void openSalonSelectDialog(List<UserSalonWorkModel.Data> list) {
        // Removes any earlier dialog with the same tag in the same transaction, so at most one of
        // these dialogs is on screen.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("salon_you_work_at");
        if (prev != null)
            fragmentTransaction.remove(prev);
        // Passes the current name and id along with the list.
        SalonWorkListDialog salonWorkListDialog = SalonWorkListDialog.newInstance("Select Salon", list, salon_work_name, salon_work_id);
        salonWorkListDialog.show(fragmentTransaction, "salon_you_work_at");
        // Set after show, so the dialog cannot be closed by back press or an outside touch.
        salonWorkListDialog.setCancelable(false);
    }

    private void getSalonList2() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<UserSalonWorkModel> call = apiInterface.getSalonYouWorkAtList(Preference.getInstance(this).getString("token"));
        call.enqueue(new Callback<UserSalonWorkModel>() {
            @Override
            public void onResponse(Call<UserSalonWorkModel> call, Response<UserSalonWorkModel> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        hideKeyBoard();
                        // The adapter starts with the full list and no "Enter Manually" row; that
                        // row first appears when the filter publishes results.
                        completeCustomAdapter = new AutoCompleteCustomAdapter(ProfSalonDetailActivity.this, response.body().getDataList());
                        etSalonNames.setAdapter(completeCustomAdapter);
                        myTextWatcher = new MyTextWatcher(completeCustomAdapter);
                        // Adds a second watcher next to the one from setAllListeners, so every
                        // edit both updates salon_work_name and runs the filter.
                        etSalonNames.addTextChangedListener(myTextWatcher);
                    } else if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("207")) {
                        showToast(getString(R.string.session_expire));
                        // On an expired session this path also logs the user out.
                        logoutUser();
                    } else {
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            showToast(response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserSalonWorkModel> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    private void updateLocation(LatLng latLng, String location) {
        if (latLng != null) {
            // Latitude and longitude are set before the geocoder call, so they change even when
            // the lookup throws and the address text stays as it was.
            Geocoder gcd = new Geocoder(ProfSalonDetailActivity.this, Locale.getDefault());
            List<Address> addresses = new ArrayList<Address>();
            try {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                addresses = gcd.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String address_zero;
                String address_one;
                String address_two;
                String city;
                String state;
                String zipcode;
                // Each piece is null when the geocoder result lacks it, and later steps append
                // only the non-null pieces.
                if (addresses.get(0).getAddressLine(0) != null) {
                    address_zero = addresses.get(0).getAddressLine(0);
                } else {
                    address_zero = null;
                }

                if (addresses.get(0).getAddressLine(1) != null) {
                    address_one = addresses.get(0).getAddressLine(1);
                } else {
                    address_one = null;
                }

                if (addresses.get(0).getAddressLine(2) != null) {
                    address_two = addresses.get(0).getAddressLine(2);
                } else {
                    address_two = null;
                }

                if (addresses.get(0).getAdminArea() != null) {
                    city = addresses.get(0).getAdminArea();
                } else {
                    city = null;
                }
                if (addresses.get(0).getCountryName() != null) {
                    state = addresses.get(0).getCountryName();
                } else {
                    state = null;
                }
                if (addresses.get(0).getPostalCode() != null) {
                    zipcode = addresses.get(0).getPostalCode();
                } else {
                    zipcode = null;
                }
                // The string is built as address lines joined by commas, then "#" plus
                // getCountryName, then "," plus getAdminArea and "," plus the postal code. For
                // line "A", country "C", admin area "B" and postal code "9", the result is
                // "A#C,B,9".
                String strAdd1 = location;
                // A non-empty location argument replaces the geocoded address lines. Both callers
                // here pass "", so the lines are always used.
                if (TextUtils.isEmpty(location)) {
                    if (address_one != null) {
                        strAdd1 = address_zero + "," + address_one;
                    } else {
                        strAdd1 = address_zero;
                    }
                    if (address_two != null) {
                        strAdd1 = strAdd1 + "," + address_two;
                    }
                }
                if (state != null) {
                    strAdd1 = strAdd1 + "#" + state;
                }
                if (city != null) {
                    strAdd1 = strAdd1 + "," + city;
                }
                if (zipcode != null) {
                    strAdd1 = strAdd1 + "," + zipcode;
                }
                // Null only when there are no address lines and no country, admin area or postal
                // code.
                if (strAdd1 != null) {
                    // the part from the last '#' on is not shown in the address field
                    if (strAdd1.contains("#")) {
                        // The field shows the text before the last '#', so "A#C,B,9" displays as
                        // "A". The stored address keeps the whole string.
                        etAddress.setText(strAdd1.substring(0, strAdd1.lastIndexOf("#")));
                    } else {
                        etAddress.setText(strAdd1);
                    }
                    address = strAdd1;
                    salon_work_address = strAdd1;
                }
            }
        }
    }

    /*----------------Location service Listener------------------------*/
    public void searchOnLocationPrefrence() {
        // Clears the "last_id" preference before any permission check.
        Preference.getInstance(this).put("last_id", "");
        // Permission is requested only when both fine and coarse location are denied. If either
        // one is granted, the code goes straight to connecting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                AlertDialogFactory.alertBox(this, "", "Application Needs Location Permission To Get Your Current Location. Please Allow Permission Or You Can Enable It From Application Settings.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for both permissions with request code 1 after the user accepts the
                        // explanation. The negative button does nothing.
                        ActivityCompat.requestPermissions(ProfSalonDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, false);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        } else {
            connectToGooglePlayServices();
        }

    }

    private void connectToGooglePlayServices() {
        // A second call while a client exists builds no new one, so there is at most one
        // connection.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();

            googleApiClient.connect();
        }
    }

    private void disconnectFromPlayService() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            // Set to null so that the next connect builds a fresh client.
            googleApiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Play services connection, if one is still open, when the screen is
        // destroyed.
        disconnectFromPlayService();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // May be null when no fix is available. Location settings are checked next, and updates
        // start only if those settings pass.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        createLocationRequest();
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        updateUI();
    }

    private void updateUI() {

        // Only zero coordinates are replaced by the device position. With latitude 0 and longitude
        // 5, for example, only the latitude changes.
        if (latitude == 0) {
            latitude = currentLocation.getLatitude();
        }
        if (longitude == 0) {
            longitude = currentLocation.getLongitude();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        gMap.animateCamera(cameraUpdate);
        // Reverse-geocodes the chosen point into the address field, the same way a map drag does.
        updateLocation(latLng, "");
        // Makes this path one-shot: after the first fix, updates are removed and then the client
        // is disconnected. Removal comes first because it needs the still-connected client.
        stopLocationUpdates();
        disconnectFromPlayService();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    protected void createLocationRequest() {
        // Asks for high-accuracy fixes every ten seconds, though updateUI stops updates after the
        // first one.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(10000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Shows the settings dialog without an option to never ask again.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Updates start only on SUCCESS. RESOLUTION_REQUIRED opens the system dialog with
                // request code 10, and SETTINGS_CHANGE_UNAVAILABLE ends the path without a
                // location.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(ProfSalonDetailActivity.this, 10);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    protected void startLocationUpdates() {

        // The same permission check as in onConnected, repeated here because the settings callback
        // arrives later.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Moves the camera to the given coordinates at zoom level 15
     *
     * @param lat will be the latitude value
     * @param lng will be the longitude value
     */
    void markOnlyCoordinatesOnMap(double lat, double lng) {

        // Uses zoom level 15, the same level updateUI uses for the device position.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                new LatLng(lat, lng), 15);
        gMap.animateCamera(cu);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is dropped here, whatever the request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK) {
                    if ((data != null && null != data.getExtras())) {
                        // Missing extras fall back to an empty address and zero coordinates.
                        String address = data.getExtras().getString("address", "");
                        double latitude = data.getExtras().getDouble("latitude", 0D);
                        double longitude = data.getExtras().getDouble("longitude", 0D);
                        salon_work_address = address;
                        // A searched address is a manual entry, so the id returns to 0 and map
                        // drags work again. The typed name is kept.
                        salon_work_id = 0;
                        this.latitude = latitude;
                        this.longitude = longitude;
                        etAddress.setText(salon_work_address);
                        markOnlyCoordinatesOnMap(this.latitude, this.longitude);
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Suggestion adapter: dataList holds the full server list, and filteredItems holds the rows
     * shown. After each filter result, row 0 is a synthetic "Enter Manually"
     * entry with id 0.
     */
    class AutoCompleteCustomAdapter extends BaseAdapter implements Filterable {

        private Context context;
        private List<UserSalonWorkModel.Data> dataList;
        private LayoutInflater inflater;

        public AutoCompleteCustomAdapter(Context context, List<UserSalonWorkModel.Data> dataList) {

            this.context = context;
            inflater = LayoutInflater.from(context);
            this.dataList = dataList;
            // filteredItems is initialised where it is declared before this body runs, so addAll
            // adds to an empty list.
            filteredItems.addAll(dataList);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public UserSalonWorkModel.Data getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_auto_complete_text, viewGroup, false);
                holder = new ViewHolder();

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String name = filteredItems.get(position).getTitle();
            if (!name.isEmpty() || holder != null) {
                holder.tv_name.setText(name);
            }
            String add = filteredItems.get(position).getAddress();
            // Copies the row values now, because the click lambda runs later, after the list may
            // have been filtered again.
            Integer id = filteredItems.get(position).getId();
            String lat = filteredItems.get(position).getLatitude();
            String lon = filteredItems.get(position).getLongitude();
            // Clicks are handled on each row view rather than through the drop-down's item
            // listener, and each click writes the shared choice fields directly.
            view.setOnClickListener(v1 -> {
                hideKeyBoard();
                // The synthetic row is recognised by id 0 together with its title, matching what
                // publishResults inserts.
                if (id == 0 && name.equalsIgnoreCase("Enter Manually")) {
                    gMap.getUiSettings().setAllGesturesEnabled(true);
                    etAddress.setEnabled(true);
                    etAddress.setClickable(true);
                    etSalonNames.dismissDropDown();
                    // A threshold of 1000 keeps suggestions from reopening while a manual name is
                    // typed. The name the user typed stays in salon_work_name.
                    etSalonNames.setThreshold(1000);
                    etAddress.setText("");
                    salon_work_address = "";
                    salon_work_id = 0;
                    latitude = 0;
                    longitude = 0;
                } else {
                    gMap.getUiSettings().setAllGesturesEnabled(false);
                    etAddress.setEnabled(false);
                    etAddress.setClickable(false);
                    salon_work_name = name;
                    salon_work_address = add;
                    salon_work_id = id;
                    // Server coordinates arrive as strings and are parsed here for the map and the
                    // result.
                    latitude = Double.parseDouble(lat);
                    longitude = Double.parseDouble(lon);

                    // This setText call also runs both watchers, which reset salon_work_name to
                    // the same text and start a new filter pass.
                    etSalonNames.setText(salon_work_name);
                    etAddress.setText(salon_work_address);
                    etSalonNames.dismissDropDown();
                    markOnlyCoordinatesOnMap(latitude, longitude);
                }
            });

            return view;
        }

        /**
         * One filter instance is shared by every filter call on this adapter.
         */
        private Filter listFilter = new ItemFilter();

        @Override
        public Filter getFilter() {
            return listFilter;
        }

        /**
         * Holds the rows shown in the drop-down, and getCount, getItem and getView all read from
         * it.
         */
        private List<UserSalonWorkModel.Data> filteredItems = new ArrayList<UserSalonWorkModel.Data>();

        public class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                synchronized (results) {
                    List<UserSalonWorkModel.Data> filteredList = new ArrayList<UserSalonWorkModel.Data>();
                    // Case-insensitive substring match on titles: "ha" matches both "Hair Hub" and
                    // "Shah Studio". A null or empty constraint returns the full list.
                    if (constraint != null && !constraint.toString().isEmpty()) {
                        constraint = constraint.toString().toLowerCase();
                        int count = dataList.size();
                        for (int i = 0; i < count; i++) {
                            if (dataList.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(dataList.get(i));
                            }
                        }
                    } else {
                        filteredList.addAll(dataList);
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();
                    return results;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Even when nothing matches, the "Enter Manually" row is shown, and the count
                // reported to the drop-down includes it.
                if (results != null) {
                    // the first entry lets the user enter the salon manually
                    filteredItems.clear();
                    // A new "Enter Manually" row with id 0 is put at the top on every publish.
                    UserSalonWorkModel.Data data=new UserSalonWorkModel.Data();
                    data.setId(0);
                    data.setTitle("Enter Manually");
                    filteredItems.add(data);
                    filteredItems.addAll((ArrayList<UserSalonWorkModel.Data>) results.values);
                    // The count includes the synthetic row, so three matches give 4 rows, and no
                    // match still gives 1.
                    results.count = filteredItems.size();
                    // Notifies through the completeCustomAdapter field, which holds the adapter
                    // that getSalonList2 built along with this filter.
                    completeCustomAdapter.notifyDataSetChanged();
                } else {
                    completeCustomAdapter.notifyDataSetInvalidated();
                }
            }
        }

        public class ViewHolder {
            TextView tv_name;
        }
    }

    /**
     * Starts a new filter pass on each edit, using the lowercased text.
     */
    public class MyTextWatcher implements TextWatcher {

        private AutoCompleteCustomAdapter adapter;

        public MyTextWatcher(AutoCompleteCustomAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Filter runs performFiltering off the main thread and publishResults back on it, and
            // filteredItems changes only in publishResults.
            adapter.getFilter().filter(editable.toString().toLowerCase());
        }
    }
}
