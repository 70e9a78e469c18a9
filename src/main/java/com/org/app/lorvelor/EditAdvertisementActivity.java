/*
 * Loads one salon's advertisement, lets the user edit its description and opportunity list, and
 * saves it back. onCreate reads the token and salon ID and queues GetAdDetailsJob. The job's
 * result comes back as a GetAdDetailsEvent, delivered on the main thread while the activity is
 * registered between onResume and onPause. On success the loaded data becomes adData, the single
 * object that later edits change and callUpdateAdApi sends. New or changed opportunities arrive
 * from AddOpportunityActivity through onActivityResult, and the static
 * AddOpportunityActivity.isOpportunitiesUpdated flag decides whether leaving first asks to save.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.org.app.lorvelor.adapters.OpportunitiesAdapter;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.event.GetAdDetailsEvent;
import com.org.app.lorvelor.job.GetAdDetailsJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.AdDetailsResponse;
import com.org.app.lorvelor.model.OpportunitiesResponse;
import com.lorvelor.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAdvertisementActivity extends BaseActivity {
    /**
     * Request code for AddOpportunityActivity; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private final int FLAG_UPDATE_POSITIONS = 100;
    private Toolbar toolbar;
    private LinearLayout root, dataLayout;
    private RelativeLayout messageLayout;
    private ImageView addMore;
    private EditText adDescription;
    private OpportunitiesAdapter opportunitiesAdapter;
    private RecyclerView opportunitiesRecyclerView;

    /**
     * Stays null until the success event arrives; every edit and the save request then work on
     * this one object.
     */
    private AdDetailsResponse.Data adData;
    private Bundle bundle;
    private String token, salonId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_advertisement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored session token is sent with both the details job and the update call.
        token = Preference.getInstance(this).getString("token");
        // The salon ID must be read before callAdDetails passes it to the job, and the views must
        // exist before the listeners below are attached.
        getIntentData();
        inItUI();
        Log.i("SalonID", salonId);
        callAdDetails();
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAdvertisementActivity.this, AddOpportunityActivity.class);
                startActivityForResult(intent, FLAG_UPDATE_POSITIONS);
            }
        });

        adDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text other than the loaded one marks the ad as edited. The flag is static on
                // AddOpportunityActivity, which can also set it, and onBackPressed reads it.
                if (!s.toString().equals(adData.getDetails())) {
                    AddOpportunityActivity.isOpportunitiesUpdated = true;
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before back handling, which may open the save dialog.
                hideKeyBoard();
                onBackPressed();
            }
        });
    }

    private void inItUI() {
        toolbar = findViewById(R.id.toolbar);
        root = (LinearLayout) findViewById(R.id.root);
        addMore = (ImageView) findViewById(R.id.add_more_opportunities);
        adDescription = (EditText) findViewById(R.id.ad_description);
        opportunitiesRecyclerView = (RecyclerView) findViewById(R.id.opportunitiesRecyclerView);
        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Edit Advertisement");
        // The span applies the font named Ubuntu-Bold.ttf to the whole title.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    private void getIntentData() {
        salonId = getIntent().getStringExtra("salon_id");
    }

    private void callAdDetails() {
        // When offline, only a snackbar appears; nothing is queued and there is no retry.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(root, getString(R.string.no_internet));
        } else {
            // Runs off the main thread; the outcome comes back through the GetAdDetailsEvent
            // subscriber below.
            AppJobManager.getJobManager().addJobInBackground(new GetAdDetailsJob(token, salonId));
        }
    }

    private void setDataInAdViews(AdDetailsResponse.Data adDetails) {
        // This setText fires the description TextWatcher; it leaves the edited flag alone only
        // because adData already holds these same details.
        adDescription.setText(adDetails.getDetails());
        // onActivityResult later changes adData's opportunities and then calls
        // notifyDataSetChanged on this adapter.
        opportunitiesAdapter = new OpportunitiesAdapter(this, adDetails.getOpportunities());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        opportunitiesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        opportunitiesRecyclerView.setLayoutManager(manager);
        opportunitiesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        opportunitiesRecyclerView.setAdapter(opportunitiesAdapter);
    }

    private void callUpdateAdApi() {
        // Until the ad has loaded there is nothing to send.
        if (adData == null) {
            return;
        }
        // The edited description is copied into adData just before sending; opportunity changes
        // are already in it from onActivityResult.
        adData.setDetails(adDescription.getText().toString());
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        AppRetrofitManager.getApiInterface().updateAdDetails(token, adData).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                showProgress(false, "");
                // Only HTTP 200 counts as saved, and the dialog's OK button then closes the
                // screen; any other code or a network failure keeps the screen open with a
                // snackbar, so the user can try again.
                if (response.code() == 200) {
                    AlertDialogFactory.alertBox(EditAdvertisementActivity.this
                            , getResources().getString(R.string.title_employment_rental_ad)
                            , getResources().getString(R.string.update_ad_success)
                            , getString(R.string.ok)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            }, false);
                } else {
                    Snackbar.make(root, "Some error occurred. Please try again later", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.i("body", "Failed");
                showProgress(false, "");
                Snackbar.make(root, "Some error occurred. Please try again later", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_advertisement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Save item starts the update request; the item is still passed to the superclass, and
        // its result is returned.
        int id = item.getItemId();
        if (id == R.id.action_save) {
            callUpdateAdApi();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume keeps the subscriber on the bus only
        // while the activity is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetAdDetailsEvent(GetAdDetailsEvent getAdDetailsEvent) {
        // Codes are compared as strings: "200" fills the views and swaps the message layout for
        // the data layout, "207" is treated as an expired session and logs out, and anything else
        // only shows a toast.
        if (getAdDetailsEvent.getCode().equals("200")) {
            // adData must be assigned before the views are filled, because the TextWatcher reads
            // it when setText runs.
            adData = getAdDetailsEvent.getAdData();
            setDataInAdViews(adData);
            messageLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        } else if (getAdDetailsEvent.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            Toast.makeText(this, "Something Went Wrong. Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == FLAG_UPDATE_POSITIONS && resultCode == Activity.RESULT_OK) {
            // The result carries the opportunity and the index it was edited at; a missing
            // position extra defaults to -1.
            OpportunitiesResponse opportunitiesBean = (OpportunitiesResponse) data.getSerializableExtra("opportunitiesBean");
            List<OpportunitiesResponse> opportunitiesList = adData.getOpportunities();
            int position = data.getIntExtra("position", -1);
            // -1 marks a new opportunity, which is appended; any other value replaces that index,
            // so a result with position 2 overwrites the third entry.
            if (position != -1) {
                opportunitiesList.set(position, opportunitiesBean);
            } else {
                adData.getOpportunities().add(opportunitiesBean);
            }
            opportunitiesAdapter.notifyDataSetChanged();
            // Scrolls to the last row, where an appended item lands.
            opportunitiesRecyclerView.smoothScrollToPosition(opportunitiesAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The static flag can be set by the description watcher here or by AddOpportunityActivity,
        // so an unsaved change from either one asks before leaving.
        if (AddOpportunityActivity.isOpportunitiesUpdated) {
            AlertDialogFactory.alertBox(this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving does not finish right away; the screen closes from the OK button in
                    // the success dialog.
                    callUpdateAdApi();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding also clears the static flag, so a later edit screen does not
                    // prompt without a new change.
                    EditAdvertisementActivity.this.finish();
                    AddOpportunityActivity.isOpportunitiesUpdated = false;
                }
            }, true);
        } else {
            super.onBackPressed();
        }
    }
}
