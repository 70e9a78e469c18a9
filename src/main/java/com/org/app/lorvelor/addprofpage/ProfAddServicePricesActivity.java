/*
 * Lets the user edit two text values of a professional page, a required general "Services" entry
 * and an optional "Other" entry, and save them to the server. On create it reads the page id from
 * the intent, sets up the toolbar, registers on the EventBus and queues a background job that
 * fetches the current values. When the job's GetServiceEvent arrives, the two input rows are built
 * from the locally stored record, or left blank if none is found. Save, or confirming the
 * back-press dialog, validates the fields and posts both values. The fields iD and hasChanges link
 * the loading path to the saving path.
 */
package com.org.app.lorvelor.addprofpage;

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
import com.org.app.lorvelor.job.GetProfPageServiceJob;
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

public class ProfAddServicePricesActivity extends BaseActivity {

    private RelativeLayout ll1;
    private LinearLayout retail_container, other_container;
    private TextView titleTx;
    private EditText retail_TextView, other_TextView;
    private ProgressBar pB;
    /**
     * iD stays empty unless a stored record is found, and it decides whether the save request
     * carries a service_id.
     */
    private String page_id, iD;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Replaced by the database lookup in createProductList, so it may become null there.
     */
    private Services.Datum dataModels = new Services.Datum();
    /**
     * Set by any keystroke in either field and never cleared here, so it decides whether leaving
     * the screen asks to save.
     */
    private boolean hasChanges = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_products;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before callWs, because the fetch job is built from page_id.
        getDataFromIntent();
        inItUI();

        // The edit fields are created only in setDetailView, which runs only after a
        // GetServiceEvent arrives on the main thread. The bus is registered before the fetch and
        // stays registered until onDestroy.
        EventBus.getDefault().register(this);
        callWs();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();

            }
        });

        Utils.logMyEvents(this, "Add_Prof_Service_Price", null);
    }

    @Override
    public void onBackPressed() {
        // With no edits the screen closes at once without a prompt.
        if (!hasChanges) {
            finish();
        } else {
            // Choosing to save calls submitForm, which closes the screen only when the server
            // replies 200; on a failed validation or an error reply the user stays here.
            AlertDialogFactory.alertBox(ProfAddServicePricesActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitForm();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
    }

    private void getDataFromIntent() {

        // Requires the launching intent to carry extras, because getExtras is dereferenced
        // directly.
        page_id = getIntent().getExtras().getString("prof_page_id");
        iD = "";
    }

    private void inItUI() {
        pB = findViewById(R.id.progressBar);
        ll1 = findViewById(R.id.ll1);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Services");
        // The span covers the whole title string, from index 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    private void createProductList() {
        // The job is expected to have stored the fetched record; if no row exists for page_id,
        // empty fields are shown.
        dataModels = DBHelper.getInstance(this).getProfPageServicePrice(page_id);
        if (dataModels == null) {
            setDetailView("", "");
        } else {
            // The numeric id is turned into a string. For example, id 42 becomes "42", which is
            // later sent as service_id.
            iD = dataModels.getId() + "";
            setDetailView(dataModels.getGeneral(), dataModels.getOther());

        }
    }

    private void callWs() {

        // When offline, only a snackbar is shown and no job is queued, so no event arrives and the
        // input rows are never built.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));

        } else {
            showProgressBar(true, pB);
            // The job is given the "service" type, the saved token and page_id, and it reports
            // back through a GetServiceEvent handled below.
            AppJobManager.getJobManager().addJobInBackground(new GetProfPageServiceJob("service", Preference.getInstance(this).getString("token"), page_id));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so events are not delivered to a
        // destroyed activity.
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

        // The save item hides the keyboard first, then runs the same path as the dialog's save
        // choice.
        if (id == R.id.action_save) {
            hideKeyBoard();
            submitForm();
            return true;
        }

        // Returning false leaves any other item, such as the toolbar's up arrow, to default
        // handling.
        return false;
    }

    private void submitForm() {

        // Connectivity is checked before validation, so an offline save shows the message without
        // flagging any field.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {

            if (!validateFields()) {
                return;
            }
            AddServicePricingApi(page_id, iD);
        }
    }

    private boolean validateFields() {

        // The field is null until setDetailView has run, for example when the fetch was skipped
        // while offline, so saving does nothing.
        if (retail_TextView == null) {
            return false;
        }
        // Only the general field is required; a blank "Other" value passes and is sent as an empty
        // string.
        if (retail_TextView.getText().toString().trim().isEmpty()) {
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_services));
            return false;
        }

        return true;
    }

    private void setDetailView(String retailPrice, String other) {

        retail_container = findViewById(R.id.retail_container);
        // Clearing the container first means a second call replaces the row instead of adding
        // another one.
        retail_container.removeAllViews();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View retail = layoutInflater.inflate(R.layout.item_add_products, null);
        retail_container.addView(retail);
        // Lookups are scoped to each container because both inflated rows use the same editText
        // and txTitle ids.
        retail_TextView = retail_container.findViewById(R.id.editText);
        titleTx = retail_container.findViewById(R.id.txTitle);
        // The initial text is set before the watcher is attached, so loading stored values does
        // not mark the screen as changed.
        setExpendaleEvent(titleTx, retail_TextView, "Services", retailPrice);
        retail_TextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }
        });

        other_container = findViewById(R.id.other_container);
        other_container.removeAllViews();
        View others = layoutInflater.inflate(R.layout.item_add_products, null);
        other_container.addView(others);
        other_TextView = other_container.findViewById(R.id.editText);
        titleTx = other_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, other_TextView, "Other", other);
        other_TextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }
        });
    }


    private void setExpendaleEvent(TextView txtView, EditText textView, String value, String price) {

        // Fills in the row's label and its starting text, and keeps the cursor visible in the edit
        // field.
        txtView.setText(value);
        textView.setCursorVisible(true);
        textView.setText(price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        showProgressBar(false, pB);
        // Code "200" means the job succeeded, and the fields are then filled from the database
        // rather than from the event.
        if (event.getCode().equals("200")) {
            createProductList();
        } else if (event.getCode().equals("207")) {
            // Code "207" shows the server's message and then logs the user out.
            showToast(event.getMessage());
            logoutUser();
        } else {
            // Any other code still builds blank rows, so the user can enter values from scratch.
            setDetailView("", "");
        }
    }

    public void AddServicePricingApi(String page_id, String id) {

        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        // An empty page_id is left out of the request instead of being sent as an empty value.
        if (!TextUtils.isEmpty(page_id)) {
            params.put("page_id", page_id);
        }

        // service_id is added only when a stored record was loaded. For example, iD "42" sends
        // service_id=42, while "" leaves the key out.
        if (!TextUtils.isEmpty(id)) {
            params.put("service_id", id);
        }
        // Both values are trimmed before sending, so "  Cut  " is sent as "Cut".
        params.put("general", retail_TextView.getText().toString().trim());
        params.put("other", other_TextView.getText().toString().trim());

        // The saved token is passed along with the form map, and the reply is handled on
        // Retrofit's callback.
        apiService.addProfPageServicePrices(Preference.getInstance(this).getString("token"), params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The wait dialog is dismissed first, whatever the reply contains.
                showProgress(false, "");
                // Any exception thrown while reading the reply body (a null body on a non-2xx reply)
                // is caught, a message is shown and the screen stays open.
                try {

                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        // On success the screen closes without resetting hasChanges, so no save
                        // prompt appears.
                        showToast("Services Added Successfully");
                        finish();

                    } else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    } else {
                        // For other codes, a snackbar is shown only when the server sent a
                        // non-empty message.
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
                // A network failure only dismisses the wait dialog; the edits stay in place so the
                // user can try again.
                showProgress(false, "");
            }
        });
    }
}
