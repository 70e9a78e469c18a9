/*
 * Lets the user view and edit a salon's service price text in two fields, "Services" and "Other".
 * On create it registers with EventBus and queues GetServicePriceJob for the salon id from the
 * intent. The GetServiceEvent result, handled on the main thread, builds both fields either from
 * the DBHelper record for that salon or empty. Edits set hasChanges, which decides whether going
 * back asks to save. Saving requires a non-empty Services field and posts both trimmed values, the
 * salon id and any stored record id through Retrofit. It finishes on code 200 and logs out on code
 * 207.
 */
package com.org.app.lorvelor.addsalon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetServiceEvent;
import com.org.app.lorvelor.job.GetServicePriceJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddServicePricesActivity extends BaseActivity {

    /**
     * Both EditTexts stay null until setDetailView runs from the fetch result; submitForm checks
     * retail_TextView for exactly that.
     */
    private EditText retail_TextView, other_TextView;
    private ProgressBar pB;
    private RelativeLayout ll1;
    private LinearLayout retail_container, other_container;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleTx;
    /**
     * salonID comes from the intent extra "salon_id". iD holds the stored record's id as text, or
     * stays empty when none was found, and is sent as "id" only when non-empty.
     */
    private String salonID, iD;
    /**
     * Replaced by the DBHelper lookup in createProductList, which may leave it null.
     */
    private Services.Datum dataModels = new Services.Datum();
    /**
     * Set by any keystroke in either field. The initial text is filled before the watchers are
     * attached, so loading alone leaves it false.
     */
    private Boolean hasChanges = false;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_products;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // salonID must be set here before callWs hands it to the job; without extras getExtras()
        // returns null and this line throws.
        getDataFromIntent();
        // The toolbar is created here, before the navigation listener below is attached to it.
        inItUI();
        // The fetch result arrives only through GetServiceEvent, so the bus is registered before
        // the fetch and stays registered until onDestroy.
        EventBus.getDefault().register(this);
        callWs();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        Utils.logMyEvents(this, "Add_Service_Price", null);
    }

    @Override
    public void onBackPressed() {
        if (!hasChanges) {
            finish();
        } else {
            AlertDialogFactory.alertBox(this, getString(R.string.save_changes), getString(R.string.save_changes_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            submitForm();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }, false);
        }
    }

    private void getDataFromIntent() {
        salonID = getIntent().getExtras().getString("salon_id");
        // Starts empty, so a save made before any stored record is found sends no "id".
        iD = "";
    }

    private void inItUI() {
        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Services");
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    private void createProductList() {
        // Called only after a code-200 event, so it reads the prices from the local database
        // rather than from the event, and keeps the record's id for later saves.
        dataModels = DBHelper.getInstance(this).getServicePrice(salonID);
        // When nothing is stored for this salon, empty fields are shown.
        if (dataModels == null) {
            setDetailView("", "");
        } else {
            // String concatenation turns the id into text, e.g. 12 becomes "12".
            iD = dataModels.getId() + "";
            setDetailView(dataModels.getGeneral(), dataModels.getOther());

        }
    }

    private void callWs() {
        int status = Utils.getConnectivityStatus(this);
        // When offline, only a snackbar shows. No progress bar or job starts, so the fields stay
        // unbuilt until a later fetch.
        if (status == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            showProgressBar(true, pB);
            // The job gets the type "service", the saved token and the salon id. Its outcome
            // returns only as GetServiceEvent.
            GetServicePriceJob getCityListJob = new GetServicePriceJob("service", Preference.getInstance(AddServicePricesActivity.this).getString("token"), salonID);
            AppJobManager.getJobManager().addJobInBackground(getCityListJob);
        }


    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is handled; every other item returns false so other handlers may take
        // it.
        if (id == R.id.action_save) {
            hideKeyBoard();
            submitForm();

            return true;
        }
        return false;
    }

    private void submitForm() {
        int status = Utils.getConnectivityStatus(this);
        if (status == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {

            // A null field means the fetch result has not built the form yet, so a save request
            // re-runs the fetch instead of submitting.
            if (retail_TextView == null) {
                callWs();
                return;
            }

            if (!validateFields()) {
                return;
            }

            AddServicePricingApi(salonID, iD);
        }
    }

    private boolean validateFields() {
        // Only the Services field is required; Other may be blank. Because of the trim, a field of
        // spaces alone counts as empty.
        if (retail_TextView.getText().toString().trim().isEmpty()) {
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_services));
            return false;
        }
        return true;
    }

    /**
     * Rebuilds both containers from scratch on each call. Old rows are removed and new ones
     * inflated, so earlier EditTexts and their watchers are dropped and the fields point at the
     * new views.
     */
    private void setDetailView(String reg, String other) {
        retail_container = (LinearLayout) findViewById(R.id.retail_container);
        retail_container.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = mInflater.inflate(R.layout.item_add_products, null);
        retail_container.addView(view);
        retail_TextView = (EditText) retail_container.findViewById(R.id.editText);
        // The text is set here, before the watcher below is added, so filling the field does not
        // count as a change.
        setExpendaleEvent(titleTx = (TextView) retail_container.findViewById(R.id.txTitle), retail_TextView, "Services", reg);
        retail_TextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        other_container = (LinearLayout) findViewById(R.id.other_container);
        other_container.removeAllViews();

        final View more_View = mInflater.inflate(R.layout.item_add_products, null);
        other_container.addView(more_View);
        other_TextView = (EditText) other_container.findViewById(R.id.editText);
        // titleTx is reassigned here and ends up holding the Other row's title.
        setExpendaleEvent(titleTx = (TextView) other_container.findViewById(R.id.txTitle), other_TextView, "Other", other);
        other_TextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setExpendaleEvent(TextView txtTitle, EditText txtDesciption, String title, String str) {
        txtTitle.setText(title);
        txtDesciption.setCursorVisible(true);
        txtDesciption.setText(str);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent ev) {
        showProgressBar(false, pB);
        if (ev.getCode().equals("200")) {
            createProductList();
        } else if (ev.getCode().equals("207")) {
            showToast(ev.getMessage());
            logoutUser();
        } else {
            // Any other code still builds empty fields, so the user can enter prices.
            setDetailView("", "");

        }
    }

    public void AddServicePricingApi(String salon_id, String ID) {

        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> params = new HashMap<String, String>();

        // Empty values are left out of the map. For example, with iD "" the request carries only
        // salon_id, general and other.
        if (!TextUtils.isEmpty(salon_id)) {
            params.put("salon_id", salon_id);
        }
        if (!TextUtils.isEmpty(ID)) {
            params.put("id", ID);
        }
        params.put("general", retail_TextView.getText().toString().trim());
        params.put("other", other_TextView.getText().toString().trim());

        // The token is passed as its own argument, apart from the form map.
        Call<LoginResponse> call1 = apiService.addServicePrices(Preference.getInstance(AddServicePricesActivity.this).getString("token"), params);

        call1.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");

                // Retrofit gives a null body for non-2xx responses. The resulting exception is
                // caught here, a message is shown and the screen stays open.
                try {

                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {

                        showToast("Services Added Successfully");
                        // Finishing here skips the unsaved-changes dialog, since the edits are now
                        // stored.
                        finish();


                    } else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    } else {
                        if (!TextUtils.isEmpty(response.body().getMessage())) {

                            showSneckBar(ll1, response.body().getMessage());

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network or conversion failure the progress closes and the form stays filled
                // for a retry.
                showProgress(false, "");
                showSneckBar(ll1, getString(R.string.try_again));
            }
        });

    }
}
