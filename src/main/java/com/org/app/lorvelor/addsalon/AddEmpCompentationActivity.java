/*
 * Lets the user edit two free-text fields for one salon's employee section and send them to the
 * server. onCreate reads the salon id, builds the toolbar, registers on the EventBus and queues a
 * background fetch. The GetServiceEvent handler then builds both editors, filled from the local
 * DBHelper record on a "200" reply and empty otherwise. Saving, from the menu or the back-press
 * dialog, checks connectivity, requires the first field and posts both texts through Retrofit; a
 * "200" reply closes the screen. The iD field is shared state: it stays empty until a stored
 * record supplies it, and is sent only when non-empty.
 */
package com.org.app.lorvelor.addsalon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import retrofit2.Response;

public class AddEmpCompentationActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout ll1;
    private AppBarLayout appBarLayout;
    private ProgressBar pB;
    private LinearLayout other_container;
    private LinearLayout retail_container;
    private EditText retail_TextView, other_TextView;
    private TextView titleTx;
    /**
     * iD is set only in createProductList from a stored record, so a save made before any record
     * was loaded posts without an "id" key.
     */
    private String salonID, iD;
    /**
     * Replaced by the DBHelper lookup on each "200" event, and may then become null.
     */
    private Services.Datum dataModels = new Services.Datum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        inItUI();
        // The result comes back as a GetServiceEvent, so the activity registers before the fetch
        // and stays registered until onDestroy.
        EventBus.getDefault().register(this);
        callWs();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Add_Employee_Opportunities", null);
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so each null check guards only its own editor. Both editors
        // are null until the first event arrives, and then back closes the screen directly. The
        // positive button saves, and the screen closes only if the server accepts; the negative
        // button leaves without saving.
        if (retail_TextView != null && !retail_TextView.getText().toString().trim().isEmpty() ||
                other_TextView != null && !other_TextView.getText().toString().trim().isEmpty())
            AlertDialogFactory.alertBox(this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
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
        else
            finish();
    }

    private void getDataFromIntent() {
        // The launching intent must carry extras, and salonID is null when "salon_id" is absent.
        salonID = getIntent().getExtras().getString("salon_id");

        // A new screen always starts with no record id, even if one was used on an earlier visit.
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
        SpannableString s = new SpannableString("Employee");
        // The span covers the whole title, from 0 to its length, so every character uses the
        // bundled font.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    private void createProductList() {
        // On a "200" event the values come from the local store, not from the event. A missing
        // record gives empty editors.
        dataModels = DBHelper.getInstance(AddEmpCompentationActivity.this).getEmpCompensation(salonID);
        if (dataModels == null) {
            setDetailView("", "");
        } else {
            // Appending "" turns the id into text, so an id of 12 becomes "12", which
            // AddEmpCompensationApi sends as "id".
            iD = dataModels.getId()+"";
            setDetailView(dataModels.getGeneral(), dataModels.getOther());
        }
    }

    private void callWs() {
        // When offline, no progress bar is shown and no job is queued, so the editors stay unbuilt
        // until submitForm calls this again.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            showProgressBar(true, pB);
            // The job is told the section "emp" and given the stored token and the salon id. Its
            // outcome reaches GetServiceEvent on the main thread.
            AppJobManager.getJobManager().addJobInBackground(new GetServicePriceJob("emp", Preference.getInstance(this).getString("token"), salonID));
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
        // Only the save item is handled here; returning false for any other item leaves it to
        // default handling.
        switch (id) {
            case R.id.action_save:
                hideKeyBoard();
                submitForm();
                return true;
        }
        return false;
    }

    /**
     * The checks run in order: connectivity, then whether the editors exist, then validation. This
     * way the request is only built when both EditTexts are present.
     */
    private void submitForm() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        // Editors that were never built start the fetch again instead of saving.
        if (retail_TextView == null) {
            callWs();
            return;
        }
        if (!validateFields()) {
            return;
        }

        AddEmpCompensationApi(salonID, iD);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_products;
    }

    /**
     * Only the first field is required; the second may be empty and is then sent as "".
     */
    private boolean validateFields() {
        if (retail_TextView.getText().toString().trim().isEmpty()) {
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_emp_opp));
            return false;
        }
        return true;
    }

    /**
     * Each call clears both containers before inflating, so repeated events replace the editors
     * instead of stacking them. The fields are then re-pointed at the new EditTexts, and titleTx
     * ends up holding the second title view.
     */
    private void setDetailView(String get_emp_opp, String get_email_opp) {
        retail_container = findViewById(R.id.retail_container);
        retail_container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View retailView = null;
        retailView = inflater.inflate(R.layout.item_add_products, null);
        retail_container.addView(retailView);
        retail_TextView = retail_container.findViewById(R.id.editText);
        titleTx = retail_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, retail_TextView, "Employee Opportunities", get_emp_opp);


        other_container = findViewById(R.id.other_container);
        other_container.removeAllViews();
        View otherView = null;
        otherView = inflater.inflate(R.layout.item_add_products, null);
        other_container.addView(otherView);
        other_TextView = other_container.findViewById(R.id.editText);
        titleTx = other_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, other_TextView, "Current Opportunities", get_email_opp);
    }

    /**
     * The title is set and the editor made editable with a visible cursor, prefilled with
     * textValue, which may be "".
     */
    private void setExpendaleEvent(TextView titleTx, EditText editText_et, String title, String textValue) {
        titleTx.setText(title);
        editText_et.setCursorVisible(true);
        editText_et.setText(textValue);
    }

    /**
     * Called on the main thread for each GetServiceEvent, so it can touch views directly.
     * getCode() must not be null. Any code other than "200" or "207" still builds empty editors so
     * the user can type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        showProgressBar(false, pB);
        if (event.getCode().equals("200")) {
            createProductList();
        } else if (event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else {
            setDetailView("", "");
        }

    }

    /**
     * Sends the employee opportunities of the salon to the server
     */
    public void AddEmpCompensationApi(String salonId, String iD) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface ApiService = ApiClient.getClient().create(ApiInterface.class);
        // salon_id and id are sent only when non-empty. For example, a first save with iD "" posts
        // only salon_id, general and other, while after a record with id 12 is loaded it also
        // posts id="12". The first editor maps to "general" and the second to "other", both
        // trimmed.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(salonId))
            map.put("salon_id", salonId);

        if (!TextUtils.isEmpty(iD))
            map.put("id", iD);
        map.put("general", retail_TextView.getText().toString().trim());
        map.put("other", other_TextView.getText().toString().trim());

        // The stored token is passed as the first argument, next to the form map.
        Call<LoginResponse> call = ApiService.addEmpCompensation(Preference.getInstance(AddEmpCompentationActivity.this).getString("token"), map);
        call.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // A "207" reply logs the user out. Other non-"200" replies show the server
                    // message, or a general one when there is none.
                    LoginResponse body = response.body();
                    if (body == null || TextUtils.isEmpty(body.getCode()) || !body.getCode().equals("200")) {
                        if (body != null && "207".equals(body.getCode())) {
                            logoutUser();

                        } else
                            showSneckBar(ll1, body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : getString(R.string.try_again));
                    } else {
                        showToast("Employee Opportunities Added Successfully");
                        // Finishing skips onBackPressed, so no save prompt appears after a
                        // successful save.
                        finish();
                    }
                } catch (Exception e) {
                    // The progress dialog was already hidden before the try, so a failure here
                    // only logs the trace and leaves the form open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network failure hides the progress dialog and shows a message. The form keeps
                // its text.
                showProgress(false, "");
                showSneckBar(ll1, getString(R.string.try_again));
            }
        });
    }
}
