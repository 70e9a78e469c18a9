/*
 * Edits the product brands of one professional page. onCreate registers with EventBus and queues a
 * background fetch job. The resulting GetProductEvent, handled on the main thread, either loads
 * the stored record from the local database into the fields, shows empty fields, or logs the user
 * out on code "207". The retail and other brand fields are rebuilt on each load, and any edit to
 * them sets hasChanges, which makes back press ask whether to save. Saving requires a non-empty
 * retail brand, posts the values through Retrofit and closes the screen on "200".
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
import com.org.app.lorvelor.event.GetProductEvent;
import com.org.app.lorvelor.job.FetchProfPageProductJob;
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

public class ProfAddProductsActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Starts as an empty Datum and is replaced by the database lookup, which may return null.
     * AddProductApi reads the color and back-bar brands from it, so both null cases are handled
     * there.
     */
    private Product.Datum dataModels = new Product.Datum();
    private String prof_page_id;
    /**
     * Stays "" until createProductList finds a stored record. While it is empty, the save request
     * carries no product_id.
     */
    private String productID;
    private LinearLayout retail_container, backBar_container, color_container, other_container;
    private EditText retail_TextView, backBar_TextView, color_TextView, other_TextView;
    private TextView titleTx;
    /**
     * Set only by the text watchers on the two visible fields; onBackPressed reads it to choose
     * between finishing and asking.
     */
    private boolean hasChanges = false;
    private ProgressBar pB;
    private RelativeLayout ll1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        inItUI();
        // The job's reply arrives as a GetProductEvent, so the activity registers before the fetch
        // and stays registered until onDestroy.
        EventBus.getDefault().register(this);
        callWs();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving, for the toolbar arrow only; the system back
                // button goes straight to onBackPressed.
                hideKeyBoard();
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Add_Prof_Product", null);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_products;
    }

    @Override
    public void onBackPressed() {
        // With changes, the positive button submits, which leaves the screen open if the device is
        // offline, validation fails or the server rejects the save. The negative button discards
        // the edits and finishes.
        if (!hasChanges) {
            finish();
        } else {
            AlertDialogFactory.alertBox(this,
                    getString(R.string.save_changes),
                    getString(R.string.save_changes_msg),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            submitForm();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
        }
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        prof_page_id = bundle.getString("prof_page_id");
        // Reset here so that a page with no stored record sends no product id.
        productID = "";

    }

    private void inItUI() {
        pB = findViewById(R.id.progressBar);
        ll1 = findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString mNewTitle = new SpannableString("Products");
        mNewTitle.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(mNewTitle);
    }

    /**
     * Runs after a "200" fetch event. If no record is stored for this page, it shows empty fields;
     * otherwise it fills the fields from the stored record.
     */
    private void createProductList() {
        // The record is read from the local database, not from the event, which this class only
        // reads for a code and a message.
        dataModels = DBHelper.getInstance(ProfAddProductsActivity.this).getProfPageProduct(prof_page_id);
        if (dataModels == null) {
            setDetailView("", "", "", "");
        } else {
            // Concatenating with "" turns the id into the string sent as product_id.
            productID = dataModels.getProductId() + "";
            setDetailView(dataModels.getRetailBrand(), dataModels.getColorBrand(), dataModels.getBackBarBrand(), dataModels.getOther());
        }

    }

    private void callWs() {
        // When offline, no job is queued and no fields are inflated, so retail_TextView stays null
        // until a later retry.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            showProgressBar(true, pB);
            AppJobManager.getJobManager().addJobInBackground(new FetchProfPageProductJob
                    (Preference.getInstance(this).getString("token"), prof_page_id));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                hideKeyBoard();
                submitForm();
                return true;
        }

        return false;
    }

    private void submitForm() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // A null field means the form was never built, because the fetch has not returned or
            // never ran. Instead of saving, the fetch is retried and the user must save again once
            // the fields appear.
            if (retail_TextView == null) {
                callWs();
                return;
            }
            if (!validateFields())
                return;
            AddProductApi(prof_page_id, productID);
        }
    }

    private boolean validateFields() {
        // Only the retail brand is required. Trimming means a value of spaces alone also fails,
        // and focus moves to the field so its error shows.
        if (retail_TextView.getText().toString().trim().isEmpty()) {
            retail_TextView.requestFocus();
            retail_TextView.setError(getString(R.string.err_msg_retail_brands));
            return false;
        }

        return true;
    }

    private void setDetailView(String retail_brand, String color_brand, String backbar_brand, String other) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        retail_container = findViewById(R.id.retail_container);
        // Clearing first keeps repeated loads, such as a fetch retried from submitForm, from
        // stacking duplicate rows.
        retail_container.removeAllViews();
        View layout1 = vi.inflate(R.layout.item_add_products, null);
        retail_container.addView(layout1);
        // The lookup is scoped to this container because both rows use the same layout and so
        // share the same view ids.
        retail_TextView = retail_container.findViewById(R.id.editText);
        titleTx = retail_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, retail_TextView, "Retail Brands", retail_brand);
        // The watcher is attached after setExpendaleEvent has set the text, so filling in stored
        // values does not count as a change.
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
        View layout4 = vi.inflate(R.layout.item_add_products, null);
        other_container.addView(layout4);
        other_TextView = other_container.findViewById(R.id.editText);
        // titleTx is reused for both rows and ends up pointing at the other-brands title.
        titleTx = other_container.findViewById(R.id.txTitle);
        setExpendaleEvent(titleTx, other_TextView, "Other Brands", other);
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

    private void setExpendaleEvent(TextView textView, EditText editText, String value, String productName) {
        textView.setText(value);
        // Sets the row's label and its starting text, which is an empty string when nothing is
        // stored.
        editText.setCursorVisible(true);
        editText.setText(productName);
    }

    /**
     * Runs on the main thread because it touches views and the progress bar. EventBus finds it
     * through the annotation, not through its name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetProductEvent(GetProductEvent event) {
        showProgressBar(false, pB);
        if (event.getCode().equals("200")) {
            createProductList();
        } else if (event.getCode().equals("207")) {
            showSneckBar(ll1, event.getMessage());
            logoutUser();
        } else {
            // Any other code still builds empty fields so the user can enter values; productID
            // keeps whatever it held before.
            setDetailView("", "", "", "");
        }
    }

    public void AddProductApi(String prof_pageId, String prof_productID) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> values = new HashMap<>();
        // page_id and product_id are left out of the map when empty, so the server sees a missing
        // key rather than a blank one.
        if (!TextUtils.isEmpty(prof_pageId))
            values.put("page_id", prof_pageId);
        if (!TextUtils.isEmpty(prof_productID))
            values.put("product_id", prof_productID);
        // Both retail_TextView and other_TextView are set by the same setDetailView call, and
        // submitForm only reaches here when retail_TextView is non-null.
        values.put("retail_brand", retail_TextView.getText().toString().trim());
        // Color and back-bar brands have no input on this screen, so the stored ones are sent back
        // as they were, or empty when none are stored.
        values.put("color_brand", dataModels == null || dataModels.getColorBrand() == null ? "" : dataModels.getColorBrand());
        values.put("back_bar_brand", dataModels == null || dataModels.getBackBarBrand() == null ? "" : dataModels.getBackBarBrand());
        values.put("other", other_TextView.getText().toString().trim());

        Call<LoginResponse> call = apiService.addProfPageProduct
                (Preference.getInstance(this).getString("token"), values);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // If the body or its code is null, an exception is thrown inside the try and
                    // the catch logs it. The progress is already hidden, and the screen stays open
                    // with no message.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        showToast("Products Added Successfully");
                        finish();
                    } else if (response.body().getCode().equals("207")) {
                        // Code "207" logs the user out without showing the server's message,
                        // unlike the same code in GetProductEvent.
                        logoutUser();
                    } else {
                        if (!TextUtils.isEmpty(response.body().getMessage()))
                            showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure the progress is hidden and nothing else happens; the form
                // stays as it was so the user can save again.
                showProgress(false, "");
            }
        });
    }
}
