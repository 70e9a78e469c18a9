/*
 * Lets the user view and edit a salon's retail brands and other brands, then save them to the
 * server. onCreate reads the salon id, sets up the toolbar, registers for events and queues a
 * background fetch; the GetProductEvent handler then reads the salon's product record from the
 * local database and builds the two editors through setDetailView. Saving, from the menu or the
 * back prompt, checks connectivity, checks that the editors exist and that the retail field is
 * filled in, then posts a field map through Retrofit. hasChanges, set by the editors' text
 * watchers, decides whether leaving the screen asks to save first.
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
import com.org.app.lorvelor.event.GetProductEvent;
import com.org.app.lorvelor.job.FetchSalonProductJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.Product;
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

public class AddProductsActivity extends BaseActivity {


    private ProgressBar pB;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleTx;

    /**
     * salonID comes from the "salon_id" intent extra. productID starts empty and is filled from
     * the stored record, so it is sent only when a record exists.
     */
    private String salonID, productID;
    /**
     * Starts as an empty Datum, but createProductList replaces it with the database result, which
     * may be null; AddProductApi checks for null before reading it.
     */
    private Product.Datum dataModels = new Product.Datum();

    /**
     * Created by setDetailView, so it stays null until the first GetProductEvent arrives;
     * submitForm tests it to tell whether the form has been built.
     */
    private EditText retail_TextView;
    private LinearLayout retail_container;
    private EditText color_TextView;
    private LinearLayout color_container;
    private EditText backBar_TextView;
    private LinearLayout backBar_container;
    private EditText other_TextView;
    private LinearLayout other_container;
    /**
     * Becomes true on any edit in either editor and is never set back to false in this class;
     * onBackPressed reads it.
     */
    private Boolean hasChanges = false;

    /**
     * Parent view for every snackbar this screen shows.
     */
    private RelativeLayout ll1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The salon id must be read before callWs uses it. The toolbar must be set up by inItUI
        // before its click listener is attached below.
        getDataFromIntent();
        inItUI();

        // The fetch result arrives as a GetProductEvent, so the activity registers before the
        // fetch and stays registered until onDestroy.
        EventBus.getDefault().register(this);
        callWs();

        // The toolbar arrow goes through onBackPressed, so the unsaved-changes prompt applies to
        // it as well as to the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        Utils.logMyEvents(this,"Add Product",null);
    }



    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_products;
    }



    @Override
    public void onBackPressed() {
        // When there are edits, the dialog offers save, which closes the screen only after the
        // server answers "200", or discard, which closes at once.
        if(hasChanges){
            AlertDialogFactory.alertBox(AddProductsActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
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
        }else {
            finish();
        }
    }
    /**
     * this method to get data from intent
     */
    private void getDataFromIntent() {
        // The launching intent must carry extras, because the result of getExtras() is used
        // without a check.
        salonID =  getIntent().getExtras().getString("salon_id");
        // An empty productID means a first save sends no product_id field.
        productID ="";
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
        SpannableString s = new SpannableString("Products");
        // The bold typeface span covers the whole title string, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);

    }

    /**
     * this method to read product list from database
     */
    private void createProductList() {

        // A null result means nothing is stored for this salon, so empty editors are shown.
        dataModels = DBHelper.getInstance(this).getSalonProduct(salonID);
       if (dataModels == null){
            setDetailView("","","","");
        }
        else {
            // Concatenating with "" turns the id into text; an id of 42 becomes "42" and is later
            // sent as product_id.
            productID=""+dataModels.getProductId();
            setDetailView(dataModels.getRetailBrand(),
                    dataModels.getColorBrand(),
            dataModels.getBackBarBrand(),
            dataModels.getOther());
        }




    }


    /**
     * this method to request the salon products from server
     */
    private void callWs() {

        // When offline, no fetch is queued and the editors are never built, so retail_TextView
        // stays null.
        if(Utils.getConnectivityStatus(AddProductsActivity.this)==Utils.TYPE_NOT_CONNECTED){
            showSneckBar(ll1,getString(R.string.no_internet));
            return;
        }

        // The progress bar stays visible until GetProductEvent hides it. The job is given the
        // token saved in preferences and the salon id.
        showProgressBar(true,pB);
        //add job in queue
        AppJobManager.getJobManager().addJobInBackground(new FetchSalonProductJob(Preference.getInstance(AddProductsActivity.this).getString("token"), salonID));

    }



    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being
        // destroyed.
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
            // The keyboard is hidden before submitting so that field errors and snackbars are not
            // covered.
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
     * this method to validate and send the products to server
     */
    private void submitForm() {
        // Connectivity is checked before anything else, so an offline save neither refetches nor
        // validates.
        if(Utils.getConnectivityStatus(AddProductsActivity.this)==Utils.TYPE_NOT_CONNECTED){
            showSneckBar(ll1,getString(R.string.no_internet));
            return;
        }

        // validateFields and AddProductApi read the editors created in setDetailView; until it has
        // run, the fields are fetched instead.
        if (retail_TextView == null) {
            callWs();
            return;
        }
        if (!validateFields()) {
            return;
        }

        AddProductApi(salonID, productID);
    }

    /**
     * this method to validate form fields
     */
    private boolean validateFields() {
        // Only the retail field is required; other may be left blank. Input that is all spaces
        // trims to empty and fails.
        boolean result = true;

        if (retail_TextView.getText().toString().trim().isEmpty()) {
            result = false;
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_retail_brands));
            return result;
        }


        return result;
    }





    /**
     * Builds one editor row in each of two containers. removeAllViews comes first, so a repeated
     * event replaces the rows instead of stacking them. titleTx ends up pointing at the last row's
     * title.
     */
    private void setDetailView(String retail_brand,
                               String color_brand,
                               String back_bar_brand,
                               String other) {


        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        retail_container = (LinearLayout) findViewById(R.id.retail_container);
        retail_container.removeAllViews();
        View showView1 = li.inflate(R.layout.item_add_products, null);
        retail_container.addView(showView1);
        // The editor is looked up inside its own container because both rows share the ids
        // editText and txTitle.
        retail_TextView = (EditText) retail_container.findViewById(R.id.editText);
        titleTx = retail_container.findViewById(R.id.txTitle);
        // The stored text is set before the watcher is attached, so loading the values does not
        // count as a change.
        setExpendaleEvent(titleTx, retail_TextView, "Retail Brands",retail_brand);
        retail_TextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke sets the flag, even one that puts back the original text.
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The other-brands row is built the same way as the retail row.
        LayoutInflater li2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        other_container = (LinearLayout) findViewById(R.id.other_container);
        other_container.removeAllViews();
        View showView4 = li2.inflate(R.layout.item_add_products, null);
        other_container.addView(showView4);
        other_TextView = (EditText) other_container.findViewById(R.id.editText);
        titleTx = other_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, other_TextView, "Other Brands",other);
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


    /**
     * Puts the title label on a row and sets the editor's starting text, with the cursor visible.
     */
    private void setExpendaleEvent(TextView titleTx, EditText editText, String title,String setText) {

        titleTx.setText(title);
        editText.setCursorVisible(true);
        editText.setText(setText);

    }




    /**
     * Runs on the main thread, so it can update views directly. "200" loads the stored record,
     * "207" shows the message and logs out, and any other code shows empty editors so the user can
     * still type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetProductEvent(GetProductEvent event) {
        showProgressBar(false, pB);
        if (event.getCode().equals("200")) {
            createProductList();

        } else if (event.getCode().equals("207")) {
            showSneckBar(ll1, event.getMessage());
            logoutUser();
        }else {
            setDetailView("","","","");
        }

    }


    /**
     * Builds the form map. salon_id and product_id are added only when non-empty; for example,
     * with no stored record productID is "", so only salon_id identifies the target.
     */
    public void AddProductApi(String salon_id,
                              String product_id) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> checkoutRequestMap = new HashMap<>();
        if (!TextUtils.isEmpty(salon_id)) {
            checkoutRequestMap.put("salon_id", salon_id);
        }
        if (!TextUtils.isEmpty(product_id)) {
            checkoutRequestMap.put("product_id", product_id);
        }

        checkoutRequestMap.put("retail_brand", retail_TextView.getText().toString().trim());
        // This screen has no editors for color and back-bar brands, so the stored ones are sent
        // back as they were, or empty when none are stored.
        checkoutRequestMap.put("color_brand", dataModels == null || dataModels.getColorBrand() == null ? "" : dataModels.getColorBrand());
        checkoutRequestMap.put("back_bar_brand", dataModels == null || dataModels.getBackBarBrand() == null ? "" : dataModels.getBackBarBrand());
        checkoutRequestMap.put("other", other_TextView.getText().toString().trim());


        // The token saved in preferences goes with the request as a separate argument, not in the
        // map.
        Call<LoginResponse> call = apiService.addSalonProduct(Preference.getInstance(AddProductsActivity.this).getString("token"), checkoutRequestMap);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The progress dialog is hidden before the response is looked at, whatever its
                // outcome.
                showProgress(false, "");
                try {
                    // Only code "200" closes the screen. Exceptions thrown while reading the body
                    // are caught and only logged.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        showToast("Products Added Successfully");
                        finish();

                    } else if (response.body().getCode().equals("207")) {
                        // Code "207" logs the user out, as in the fetch handler.
                        logoutUser();
                    } else {
                        // For other codes the server's message is shown only when it is non-empty.
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            showSneckBar(ll1, response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure only the progress dialog is hidden; the form keeps its
                // text.
                showProgress(false, "");
            }
        });

    }






}
