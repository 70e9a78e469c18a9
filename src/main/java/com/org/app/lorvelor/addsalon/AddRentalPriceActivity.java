/*
 * Lets the user view and edit a salon's rental opportunities and current opportunities, then save
 * them to the server. It follows the same flow as the products screen: onCreate reads the salon
 * id, registers for events and queues a GetServicePriceJob of type "rental". GetServiceEvent then
 * loads the stored rental record from the local database into two editors. Saving checks
 * connectivity and requires the first field, then posts both fields with the record id when one is
 * known. Whether leaving prompts to save depends on whether either editor holds non-blank text,
 * not on tracking edits.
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
import retrofit2.Callback;
import retrofit2.Response;

public class AddRentalPriceActivity extends BaseActivity {


    private ProgressBar pB;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleTx;

    /**
     * iD holds the stored rental record's id. It stays empty until createProductList sets it, and
     * is sent as "id" only when non-empty.
     */
    private String salonID, iD;
    /**
     * Replaced by the database result in createProductList; that result may be null.
     */
    private Services.Datum dataModels = new Services.Datum();

    /**
     * Both editors are null until setDetailView runs after the first GetServiceEvent.
     */
    private EditText retail_TextView;
    private LinearLayout retail_container;
    private EditText other_TextView;
    private LinearLayout other_container;
    private RelativeLayout ll1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // salonID must be set before callWs queues the job, and the toolbar must exist before its
        // listener is attached.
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

        Utils.logMyEvents(this,"Add_Rental_Opportunities",null);
    }



    @Override
    protected int getLayoutResourceId() {
        // Uses the products layout, which provides the retail_container and other_container rows
        // filled in by setDetailView.
        return R.layout.activity_add_products;
    }



    @Override
    public void onBackPressed() {
        // Closes at once only when both editors are missing or blank. If stored text such as
        // "Chair rental" was loaded and not changed, back still prompts, because the check reads
        // the current text.
        if((retail_TextView == null || retail_TextView.getText().toString().trim().isEmpty())&&(other_TextView == null || other_TextView.getText().toString().trim().isEmpty())){
            finish();
        }
        else {
            AlertDialogFactory.alertBox(AddRentalPriceActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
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
    /**
     * this method to get data from intent
     */
    private void getDataFromIntent() {
        // The launching intent must carry extras, because getExtras() is used without a check.
        salonID =  getIntent().getExtras().getString("salon_id");
        iD ="";
    }


    /**
     * this method to init ui componants
     */
    private void inItUI() {
        pB = findViewById(R.id.progressBar);
        ll1 = findViewById(R.id.ll1);
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout =  findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Rental");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);

    }

    /**
     * this method to read rental prices from database
     */
    private void createProductList() {

        // Null means no rental data is stored, so empty editors are shown.
        dataModels = DBHelper.getInstance(this).getRentalPrice(salonID);
        if(dataModels == null){
            setDetailView("","");
        }
        else {
            // The id is converted to text by concatenation; an id of 7 becomes "7" and is then
            // sent as "id".
            iD=""+dataModels.getId();
            setDetailView(dataModels.getGeneral(), dataModels.getOther());
        }


    }


    /**
     * this method to request the rental prices from server
     */
    private void callWs() {

        // When offline, the editors are never built, so validateFields will later return false
        // without showing a message.
        if(Utils.getConnectivityStatus(AddRentalPriceActivity.this)==Utils.TYPE_NOT_CONNECTED){
            showSneckBar(ll1,getString(R.string.no_internet));
            return;
        }

        showProgressBar(true,pB);
        //add job in queue
        AppJobManager.getJobManager().addJobInBackground(new GetServicePriceJob("rental", Preference.getInstance(AddRentalPriceActivity.this).getString("token"), salonID));

    }



    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed activity.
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
        // Handle item selection
        switch (item.getItemId()) {
            // The keyboard is hidden before submitting so that errors and snackbars stay visible.
            case R.id.action_save: {
                hideKeyBoard();
                submitForm();
                return true;
            }
            default:
                return false;
        }
    }


    /**
     * this method to validate and send the rental prices to server
     */
    private void submitForm() {
        if(Utils.getConnectivityStatus(AddRentalPriceActivity.this)==Utils.TYPE_NOT_CONNECTED){
            showSneckBar(ll1,getString(R.string.no_internet));
            return;
        }

        // Failed validation leaves the screen open; when the editors were never built, nothing is
        // shown at all.
        if (!validateFields()) {
            return;
        }
        AddRentalPricingApi(salonID, iD);

    }

    /**
     * this method to validate form fields
     */
    private boolean validateFields() {
        boolean result = true;


        // With no editors yet there is nothing to send, so the save stops here.
        if (retail_TextView == null) {
            return false;
        }

        // The rental-opportunities field is required; the current-opportunities field may be
        // blank.
        if (retail_TextView.getText().toString().trim().isEmpty()) {
            result = false;
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_rentals));
            return result;
        }



        return result;
    }




    /**
     * Builds the two editor rows from the shared row layout, clearing each container first so that
     * a repeated event replaces the rows. No text watchers are attached, since onBackPressed reads
     * the text directly.
     */
    private void setDetailView(String general,
                               String other) {

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        retail_container = (LinearLayout) findViewById(R.id.retail_container);
        retail_container.removeAllViews();
        View showView1 = li.inflate(R.layout.item_add_products, null);
        retail_container.addView(showView1);
        // The editor and title are looked up inside their own container because both rows reuse
        // the same ids.
        retail_TextView = (EditText) retail_container.findViewById(R.id.editText);
        titleTx = retail_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, retail_TextView, "Rental Opportunities", general);


        LayoutInflater li2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        other_container = (LinearLayout) findViewById(R.id.other_container);
        other_container.removeAllViews();
        View showView4 = li2.inflate(R.layout.item_add_products, null);
        other_container.addView(showView4);
        other_TextView = (EditText) other_container.findViewById(R.id.editText);
        titleTx = other_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, other_TextView, "Current Opportunities", other);

    }


    /**
     * Puts the row's title label on it and sets the editor's starting text, with the cursor
     * visible.
     */
    private void setExpendaleEvent(TextView titleTx, EditText editText, String title,String setText) {

        titleTx.setText(title);
        editText.setCursorVisible(true);
        editText.setText(setText);

    }




    /**
     * Delivered on the main thread. "200" loads the stored record, "207" shows a toast and logs
     * out, and any other code shows empty editors so the user can still enter values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        showProgressBar(false, pB);
        if (event.getCode().equals("200")) {
            createProductList();

        }
        else if(event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        }else {
            setDetailView("","");
        }




    }

    /**
     * salon_id and id are added only when non-empty. Both text fields are always sent, trimmed,
     * even when "other" is blank.
     */
    public void AddRentalPricingApi(
                                String salon_id,
                                String id) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> checkoutRequestMap = new HashMap<>();
        if (!TextUtils.isEmpty(salon_id)) {
            checkoutRequestMap.put("salon_id", salon_id);
        }
        if(!TextUtils.isEmpty(id)){
            checkoutRequestMap.put("id", id);
        }


        checkoutRequestMap.put("general", retail_TextView.getText().toString().trim());

        checkoutRequestMap.put("other", other_TextView.getText().toString().trim());


        // The token saved in preferences is sent as its own argument, apart from the field map.
        Call<LoginResponse> call = apiService.addRentalPrices(Preference.getInstance(AddRentalPriceActivity.this).getString("token"), checkoutRequestMap);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // A null body, as Retrofit gives for non-2xx responses, throws here and is
                    // caught below, where a message is shown.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        showToast("Rental Opportunities Added Successfully");
                        finish();

                    } else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    } else {
                        // For other codes the server's message is shown only when it is non-empty;
                        // otherwise the screen stays as it was.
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
                // On network failure the form stays open with its text intact, and a message is
                // shown.
                showProgress(false, "");
                showSneckBar(ll1, getString(R.string.try_again));
            }
        });

    }





}
