/*
 * Asks the user to confirm switching between user types 4 and 5, then sends the new type to the
 * server and refreshes the stored profile before closing. onCreate reads the current type from the
 * local database, falling back to 4 on any error, and shows a dialog offering the other type;
 * declining finishes the activity. Confirming runs changeusertypeApi, and any reply to it chains
 * into getProfileApi2. A 200 reply there writes the returned profile into Preference and DBHelper,
 * and every reply or failure of that call finishes the activity.
 */
package com.org.app.lorvelor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.job.FetchMessageListJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowChangeUserActivity extends BaseActivity {

    private Toolbar toolbar;
    private String title, url;

    /**
     * Current user type: 4 until it is read from DBHelper, and 4 again if that read throws. Only
     * the value 5 gets special handling.
     */
    int usrtype = 4;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_changeusertype_view;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get data from bundle
        getDataFromIntent();
        // Any exception during the read leaves usrtype at 4, so the dialog then offers switching
        // to 5.
        try {
            usrtype = DBHelper.getInstance(this).getUserInfo().getType();
        }catch (Exception e){
            e.printStackTrace();
            usrtype = 4;
        }
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Search preferences are reset as soon as the screen opens, before the user confirms or
        // cancels.
        Utility.resetSearchPreference(ShowChangeUserActivity.this);

        // Type 5 offers a switch to "4", and every other type offers a switch to "5"; the negative
        // button finishes without sending any request.
        if(usrtype==5){
            AlertDialogFactory.alertBox(ShowChangeUserActivity.this, getString(R.string.save_changes), getString(R.string.youhaveselectedbeautyprofessional)+" "+getString(R.string.areyousureto), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeusertypeApi("4");

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
        else{
            AlertDialogFactory.alertBox(ShowChangeUserActivity.this, getString(R.string.save_changes), getString(R.string.youselecttoswitchtoclient)+" "+getString(R.string.areyousureto), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeusertypeApi("5");

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
    }

    private void inItUI() {

        //set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        //set font to title
        Spannable titleFont = new SpannableString("Switch User Type");
        titleFont.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, titleFont.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(titleFont);
    }

    private void getDataFromIntent() {
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("content");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void showLoader() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    protected void hideLoader() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Sends the target type as the "type" field with the stored token. A code other than 200 only
     * shows a toast: session expiry for 207, otherwise the server message. Processing then
     * continues, so the fromprofileupdate flag is set and the profile is reloaded whatever the
     * code.
     */
    public void changeusertypeApi(String userType) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> changeuserreq = new HashMap<>();

        changeuserreq.put("type", userType);

        Call<LoginResponse> loginResponseCall = apiService.changeusertype(Preference.getInstance(ShowChangeUserActivity.this).getString("token"),changeuserreq);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {

                    if (response.body() != null && (TextUtils.isEmpty(response.body().getCode()) || !response.body().getCode().equals("200"))) {
                        if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("207")) {
                            showToast(getString(R.string.session_expire));
                        } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                            showToast(response.body().getMessage());
                        }
                    }
                    Preference.getInstance(ShowChangeUserActivity.this).put("fromprofileupdate", "1");
                    // usrtype still holds the type from before the switch, so the message-list job
                    // is queued only when switching from 5 to 4.
                    if(usrtype==5){
                        AppJobManager.getJobManager().addJobInBackground(new FetchMessageListJob(Preference.getInstance(ShowChangeUserActivity.this).getString("token")));
                    }
                    getProfileApi2();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                // A network failure closes the screen without reloading the profile.
                finish();
            }
        });
    }

    /**
     * Only code 200 stores the id, token, status, email (under remember_login) and type in
     * Preference and saves the full profile through DBHelper, replacing the stored token with the
     * returned one. Any other code, or a null body that throws and is caught, just hides the
     * progress and finishes.
     */
    public void getProfileApi2() {
        try {
            showProgress(true, getResources().getString(R.string.msg_please_wait));
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<LoginResponse> loginResponseCall = apiService.getProfile(Preference.getInstance(getApplicationContext()).getString("token"));
            loginResponseCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    try {
                        LoginResponse loginResponse = response.body();
                        String resCode = loginResponse.getCode();

                        switch (resCode) {
                            case "200":
                                LoginResponse.Data datas = loginResponse.getData();
                                // intValue on a null id or status throws; the catch below still
                                // hides the progress and finishes.
                                Preference.getInstance(ShowChangeUserActivity.this).put("id", datas.getId().intValue());
                                Preference.getInstance(ShowChangeUserActivity.this).put("token", datas.getToken());
                                Preference.getInstance(ShowChangeUserActivity.this).put("status", datas.getStatus().intValue());
                                Preference.getInstance(ShowChangeUserActivity.this).put("remember_login", datas.getEmail());
                                Preference.getInstance(ShowChangeUserActivity.this).put("pref_type", datas.getType());
                                DBHelper.getInstance(ShowChangeUserActivity.this).insertUserInfo(datas);
                                break;
                        }
                        showProgress(false, "");
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        showProgress(false, "");
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgress(false, "");
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
