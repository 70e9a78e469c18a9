/*
 * Shows a list of filter options, either salon types or profession types as chosen by the
 * "show_list_type" extra, loaded from the local database, and lets the user flip each one with a
 * switch icon. The adapters change the isSelect flags on the same lists the activity later saves,
 * so changes stay in memory until Apply or the nearby button writes them back with DBHelper. Apply
 * sets result 3 and goes back. The nearby button gets location permission, connects to Google Play
 * Services, checks location settings and waits for a fix, then stores the selected salon types and
 * coordinates in preferences and sets result 2. SalonActivity.IS_FILTER_ACTIVITY_OPEN is set true
 * in onStart and false on stop, destroy and back.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.ProfessionalTypeResponse;
import com.org.app.lorvelor.model.SalonTypeResponse;
import com.lorvelor.R;

import java.util.ArrayList;

import org.json.JSONException;

public class SalonTypeActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for the location permission request; onRequestPermissionsResult matches it with
     * the literal 1, so both values must stay equal.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private ListView list;
    private CustomAdapter adapter;
    private CustomAdapterProfType adapterProfType;
    /**
     * Only the list matching SHOW_LIST_TYPE is loaded in onCreate. The adapter click handlers
     * index into these fields directly, so they must stay the same objects handed to the adapters.
     */
    private ArrayList<SalonTypeResponse.Data> dataModels;
    private ArrayList<ProfessionalTypeResponse.Data> dataModelsProfType;
    private ImageButton applyFilter, closeFilter;
    private RelativeLayout btnearBy;
    /**
     * Null means no client exists. connectToGooglePlayServices uses that to avoid building a
     * second client, and disconnectFromPlayService sets it back to null.
     */
    private GoogleApiClient googleApiClient = null;
    /**
     * currentLocation holds the fix delivered to onLocationChanged and is read by updateUI.
     */
    private Location lastLocation = null, currentLocation = null;
    /**
     * 1 selects salon types and 2 selects profession types. It starts at 1, so a missing extra
     * shows salon types.
     */
    private int SHOW_LIST_TYPE = 1;
    private LinearLayout ll1, closeLL;
    private TextView reset, t1;
    /**
     * Built by createLocationRequest and reused by startLocationUpdates, so the settings check
     * must run before updates are requested.
     */
    private LocationRequest locationRequest;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_salon_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Must run before the SHOW_LIST_TYPE branch below, which picks the title, list and
        // adapter.
        getDataFromIntent();
        list = findViewById(R.id.list);
        applyFilter = findViewById(R.id.applyFilter);
        closeFilter = findViewById(R.id.closeFilter);
        btnearBy = findViewById(R.id.btnearBy);
        ll1 = findViewById(R.id.ll1);
        closeLL = findViewById(R.id.closeLL);
        reset = findViewById(R.id.reset);
        t1 = findViewById(R.id.t1);
        if (SHOW_LIST_TYPE == 1) {
            t1.setText(getResources().getString(R.string.salon_type));
            // Rows come with their stored isSelect flags, so earlier choices appear already
            // switched on.
            dataModels = DBHelper.getInstance(this).getSalonType();
            adapter = new CustomAdapter(dataModels, getApplicationContext());
            list.setAdapter(adapter);
        } else if (SHOW_LIST_TYPE == 2) {
            t1.setText(getResources().getString(R.string.profession_type));
            dataModelsProfType = DBHelper.getInstance(this).getProfessionalTypeList();
            adapterProfType = new CustomAdapterProfType(dataModelsProfType, getApplicationContext());
            list.setAdapter(adapterProfType);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View view, int position, long arg) {

            }
        });

        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, shows a snackbar and stays open without saving anything.
                if (Utils.getConnectivityStatus(SalonTypeActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {
                    Intent intent = new Intent();
                    if (SHOW_LIST_TYPE == 1) {
                        intent.putExtra("show_list_type", 1);
                        try {
                            // Writes the flags toggled in the adapter to the database. A
                            // JSONException is only printed, and the activity still goes back.
                            DBHelper.getInstance(SalonTypeActivity.this).updateSalonTypeData(dataModels);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (SHOW_LIST_TYPE == 2) {
                        intent.putExtra("show_list_type", 2);
                        try {
                            DBHelper.getInstance(SalonTypeActivity.this).updateProfessionTypeData(dataModelsProfType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Result 3 together with the show_list_type extra tells the caller which list
                    // was applied. The close button sets 4, and the location flow sets 2.
                    setResult(3, intent);
                    SalonActivity.IS_FILTER_ACTIVITY_OPEN = false;
                    onBackPressed();

                }
            }
        });

        closeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way saves nothing, so the database keeps its earlier flags.
                setResult(4);
                SalonTypeActivity.this.onBackPressed();

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SHOW_LIST_TYPE == 1) {
                    resetFilter();
                } else if (SHOW_LIST_TYPE == 2) {
                    resetFilterProfType();
                }
            }
        });

        btnearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(SalonTypeActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {
                    try {
                        // Saves the salon-type flags first because updateUI later reads the
                        // selected salon types back from the database.
                        DBHelper.getInstance(SalonTypeActivity.this).updateSalonTypeData(dataModels);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    searchOnLocationPrefrence();
                }
            }
        });

        if (SHOW_LIST_TYPE == 1) {
            Utils.logMyEvents(SalonTypeActivity.this, "Salon_Type", null);
        } else if (SHOW_LIST_TYPE == 2) {
            Utils.logMyEvents(SalonTypeActivity.this, "Profession_Type", null);
        }

    }

    /**
     * Keeps the default of 1 when there are no extras or the key is absent.
     */
    private void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            SHOW_LIST_TYPE = getIntent().getExtras().getInt("show_list_type", 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Besides the default back handling, plays the right-slide exit transition and clears the
        // shared open flag.
        super.onBackPressed();
        setResult(4);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        SalonActivity.IS_FILTER_ACTIVITY_OPEN = false;
    }

    /**
     * Clears the "last_id" preference. If neither fine nor coarse location is granted, it asks for
     * both. Otherwise it clears "search_csc" and connects. A grant continues in
     * onRequestPermissionsResult.
     */
    public void searchOnLocationPrefrence() {
        Preference.getInstance(SalonTypeActivity.this).put("last_id", "");
        // Either permission alone is enough to go ahead; the request is made only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before, so an explanation dialog comes
            // first. Its positive button repeats the request, and its negative button does
            // nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(SalonTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialogFactory.alertBox(SalonTypeActivity.this, "", "Application Needs Location Permission To Get Your Current Location. Please Allow Permission Or You Can Enable It From Application Settings.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SalonTypeActivity.this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, false);
            } else {
                ActivityCompat.requestPermissions(SalonTypeActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            Preference.getInstance(SalonTypeActivity.this).put("search_csc", "");
            connectToGooglePlayServices();
        }
    }

    /**
     * Connects to Google Play Services in order to use the LocationServices API
     */
    private void connectToGooglePlayServices() {
        // The null guard keeps a single client, so repeated taps while connecting start nothing
        // new. onConnected follows asynchronously.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects from Google Play services
     */
    private void disconnectFromPlayService() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client if the activity ends before a fix arrives. When updateUI has already
        // disconnected, the field is null and this does nothing.
        disconnectFromPlayService();
        SalonActivity.IS_FILTER_ACTIVITY_OPEN = false;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public void onConnectionSuspended(int i) {
    }

    /**
     * Runs once the client connects. Permission is checked again because the location calls need
     * it, then the settings check starts the chain toward location updates.
     */
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        createLocationRequest();
    }

    /**
     * Receives fixes from requestLocationUpdates. updateUI stops the updates and leaves the
     * screen, so only the first fix is used.
     */
    public void onLocationChanged(Location location) {
        currentLocation = location;
        updateUI();
    }

    private void updateUI() {
        // Hides the progress shown by startLocationUpdates. The selected salon types are joined
        // with commas, so selections "2" and "5" become "2,5". Coordinates are stored as strings
        // by concatenation, so 12.97 becomes "12.97".
        showProgress(false, "Fetching Location...");
        String businessType = TextUtils.join(",", DBHelper.getInstance(this).getSalonTypeSelected());
        Preference.getInstance(this).put("salon_type", businessType);
        Preference.getInstance(this).put("latitude", currentLocation.getLatitude() + "");
        Preference.getInstance(this).put("longitude", currentLocation.getLongitude() + "");
        // Updates must be removed while the client is still connected, so this comes before
        // disconnectFromPlayService.
        stopLocationUpdates();
        disconnectFromPlayService();
        setResult(2);
        onBackPressed();

    }

    /**
     * Creates a location request with a 10 second interval and high accuracy
     */
    protected void createLocationRequest() {
        // High accuracy, with both the normal and the fastest interval at 10000 ms, which is 10
        // seconds. setAlwaysShow asks Play Services to show its enable-location dialog when the
        // settings fall short.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000).setFastestInterval(10000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS starts updates at once. RESOLUTION_REQUIRED opens the system dialog with
                // request code 10, which is answered in onActivityResult. Any other status code
                // takes neither branch, so no updates start.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(
                                    SalonTypeActivity.this,
                                    10);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Shows the "Fetching Location..." progress that updateUI hides when the first fix
        // arrives.
        showProgress(true, "Fetching Location...");
        if (ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SalonTypeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Needs googleApiClient still set and connected, which updateUI ensures by calling this
        // before disconnecting.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 1 is REQUEST_ID_MULTIPLE_PERMISSIONS.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Checks the fine and coarse results in turn, where 0 is PERMISSION_GRANTED.
                    // One grant is enough to connect. If both are granted,
                    // connectToGooglePlayServices runs twice, but its null guard builds only one
                    // client.
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        if (grantResults[i] == 0) {
                            Preference.getInstance(SalonTypeActivity.this).put("search_csc", "");
                            connectToGooglePlayServices();
                        } else { // Permission Denied
                            int permission = grantResults[i];
                        }
                    }

                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code given to startResolutionForResult in createLocationRequest.
        switch (requestCode) {// Check for the integer request code originally supplied to startResolutionForResult().
            case 10:
                switch (resultCode) {
                    // RESULT_OK means the user turned location on, so updates start.
                    // RESULT_CANCELED runs the settings check again, which shows the dialog again
                    // while location stays off.
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        createLocationRequest();
                        break;
                }
                break;
        }
    }

    /**
     * Draws each salon type as a title with a switch icon. Tapping the icon flips isSelect between
     * 0 and 1 on the matching item in dataModels, the list given to the constructor, and then
     * redraws.
     */
    private class CustomAdapter extends ArrayAdapter<SalonTypeResponse.Data> implements View.OnClickListener {

        private int lastPosition = -1;
        Context mContext;

        // View lookup cache
        private class ViewHolder {
            TextView txtTitle;
            ImageView isSelect;
        }

        private CustomAdapter(ArrayList<SalonTypeResponse.Data> data, Context context) {
            super(context, R.layout.item_salon_type, data);
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView. Tapping the third row gives 2 and
            // flips dataModels.get(2).
            int position = (Integer) v.getTag();
            SalonTypeResponse.Data dataModel = dataModels.get(position);
            switch (v.getId()) {
                case R.id.selectType:
                    if (dataModel.getIsSelect() == 0) {
                        dataModel.setIsSelect(1);
                    } else {
                        dataModel.setIsSelect(0);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            SalonTypeResponse.Data dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_salon_type, parent, false);
                viewHolder.txtTitle = convertView.findViewById(R.id.title);
                viewHolder.isSelect = convertView.findViewById(R.id.selectType);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            lastPosition = position;
            viewHolder.txtTitle.setText(dataModel.getTitle());
            // The listener and tag are set on every bind because a recycled view may have shown
            // another row. A stale tag would flip the wrong item.
            viewHolder.isSelect.setOnClickListener(this);
            viewHolder.isSelect.setTag(position);
            // 0 shows the off icon and any other value shows the on icon, matching onClick, which
            // treats any non-zero value as selected and sets it to 0.
            if (dataModel.getIsSelect() == 0) {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            } else {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            }
            return convertView;
        }
    }

    /**
     * Works like CustomAdapter but over dataModelsProfType, reusing the same item_salon_type row
     * layout and selectType switch.
     */
    private class CustomAdapterProfType extends ArrayAdapter<ProfessionalTypeResponse.Data> implements View.OnClickListener {

        private int lastPosition = -1;
        Context mContext;

        // View lookup cache
        private class ViewHolder {
            TextView txtTitle;
            ImageView isSelect;
        }

        private CustomAdapterProfType(ArrayList<ProfessionalTypeResponse.Data> data, Context context) {
            super(context, R.layout.item_salon_type, data);
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // The position tag from getView indexes dataModelsProfType, the list given to this
            // adapter.
            ProfessionalTypeResponse.Data dataModel = dataModelsProfType.get(position);
            switch (v.getId()) {
                case R.id.selectType:
                    if (dataModel.getIsSelect() == 0) {
                        dataModel.setIsSelect(1);
                    } else {
                        dataModel.setIsSelect(0);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            ProfessionalTypeResponse.Data dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_salon_type, parent, false);
                viewHolder.txtTitle = convertView.findViewById(R.id.title);
                viewHolder.isSelect = convertView.findViewById(R.id.selectType);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            lastPosition = position;
            viewHolder.txtTitle.setText(dataModel.getTitle());
            // Set again on each bind so a recycled row flips its own item and not the one it
            // showed before.
            viewHolder.isSelect.setOnClickListener(this);
            viewHolder.isSelect.setTag(position);
            if (dataModel.getIsSelect() == 0) {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            } else {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            }
            return convertView;
        }
    }

    /**
     * Clears every salon-type flag in memory only. The database changes only when Apply or the
     * nearby button saves.
     */
    private void resetFilter() {
        for (SalonTypeResponse.Data d : dataModels) {
            d.setIsSelect(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every profession-type flag in memory only. Nothing is saved until Apply.
     */
    private void resetFilterProfType() {
        for (ProfessionalTypeResponse.Data d : dataModelsProfType) {
            d.setIsSelect(0);
        }
        adapterProfType.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static flag stays true from here until onStop, onDestroy or onBackPressed clears it.
        SalonActivity.IS_FILTER_ACTIVITY_OPEN = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SalonActivity.IS_FILTER_ACTIVITY_OPEN = false;
    }
}
