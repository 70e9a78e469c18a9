/*
 * Lets the signed-in user pick a user type from a radio group and, for some types, a sub-type in a
 * dialog, then sends both to the server and stores them in the local database. onCreate reads the
 * launch mode from the intent and the current type from DBHelper, and initView preselects the
 * matching button. The group listener keeps selected_type and check_subtype current; the save
 * button runs saveTypeAndSubtype, which either calls updateUserTypeAndSubtype directly or opens
 * SelectUserCategory, which fills select_sub_type and makes the same call. After a successful
 * update, one of three modes decides what follows: return to the manage flow, run a two-step salon
 * claim ending in claimSalon, or open MyProfileActivity.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.job.FetchMessageListJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.UserTypeUpdateModel;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.HashMap;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Switch User Type
 */
public class SwitchUserType extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Root view that every snackbar in this screen, including the ones raised from the dialog, is
     * anchored to.
     */
    private RelativeLayout mainLayout;

    private RadioButton rbClient, rbStudent, rbProfessional, rbEstOwner, rbOwnerAndProfBoth;

    private RadioGroup rgUserType;

    private Button btn_save;

    /**
     * selected_type is the code of the checked top-level button ("4" to "8"), and empty means
     * nothing is checked; select_sub_type is filled by the dialog just before it is sent.
     */
    String selected_type = "", select_sub_type = "";
    SelectUserCategory selectUserCategory;

    /**
     * True for the types whose sub-type must be picked in SelectUserCategory (6, 4 and 8), false
     * for 5 and 7.
     */
    Boolean check_subtype = false;
    /**
     * Value of the "show_selpopup" extra, forwarded to MyProfileActivity after a first-login save.
     */
    String dataforfirstlogin = "";
    /**
     * from_manage and switch_to_claim_status choose the action after a successful update;
     * getDataFromIntent never sets both to true.
     */
    Boolean from_manage = false;
    Boolean switch_to_claim_status = false;

    /**
     * Current user values read from DBHelper in onCreate; they fall back to 0 and "" if that read
     * throws.
     */
    Integer user_id, user_type;
    /**
     * salon_id and salon_name are filled only in claim mode and are used by the confirmation
     * dialogs and claimSalon.
     */
    String user_sub_type, salon_id = "", salon_name = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_switch_user_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the mode flags first, so they are set before any save can happen.
        getDataFromIntent();

        // Any exception here, for example when no user row is stored, leaves user_type 0, so
        // initView checks no button and the user must pick one.
        try {
            user_id = DBHelper.getInstance(this).getUserInfo().getId();
            user_type = DBHelper.getInstance(this).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(this).getUserInfo().getSubType();
        } catch (Exception e) {
            user_id = 0;
            user_type = 0;
            user_sub_type = "";
        }

        initView();

        Utils.logMyEvents(this, "Switch_User_Type", null);
    }

    /**
     * from_manage takes precedence: the claim extras are read only when it is false, and
     * "show_selpopup" only when neither mode is active. Bundle.getBoolean returns false for a
     * missing key. Any exception is swallowed, which leaves the field defaults in place.
     */
    private void getDataFromIntent() {
        try {
            if (null != getIntent() && null != getIntent().getExtras()) {
                from_manage = getIntent().getExtras().getBoolean("from_manage");

                if (!from_manage) {
                    if (getIntent().getExtras().containsKey("switch_to_claim"))
                        switch_to_claim_status = getIntent().getExtras().getBoolean("switch_to_claim");
                    else switch_to_claim_status = false;

                    // salon_id and salon_name can become null here if the extras are missing.
                    if (switch_to_claim_status) {
                        salon_id = getIntent().getExtras().getString("salon_id");
                        salon_name = getIntent().getExtras().getString("salon_name");
                    }

                    if (!switch_to_claim_status)
                        dataforfirstlogin = getIntent().getExtras().getString("show_selpopup");
                }
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // Assumes setSupportActionBar above has installed the toolbar, so getSupportActionBar is
        // not null.
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("You are a");
        // The span covers the whole title, from 0 to the string length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(s);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        // The toolbar arrow hides the keyboard and then takes the same path as the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        btn_save = (Button) findViewById(R.id.btn_save);

        rgUserType = (RadioGroup) findViewById(R.id.rgUserType);

        rbClient = (RadioButton) findViewById(R.id.rbClient);
        rbStudent = (RadioButton) findViewById(R.id.rbStudent);
        rbProfessional = (RadioButton) findViewById(R.id.rbProfessional);
        rbEstOwner = (RadioButton) findViewById(R.id.rbEstOwner);
        rbOwnerAndProfBoth = (RadioButton) findViewById(R.id.rbOwnerAndProfBoth);

        // Listeners must be attached before the preselection below. Calling setChecked on a button
        // inside a RadioGroup fires onCheckedChanged, which fills selected_type and check_subtype.
        // In the other order a user who saves without touching the group would get "Please Select
        // A Type.".
        setListeners();

        // user_type is an Integer, and parseInt returns an int, so == unboxes and compares values.
        // Two Integer objects would be compared by reference instead. Example: a stored type 6
        // checks rbProfessional, which sets selected_type to "6" and check_subtype to true.
        if (user_type == (Integer.parseInt("4"))) {
            rbEstOwner.setChecked(true);
        } else if (user_type == (Integer.parseInt("6"))) {
            rbProfessional.setChecked(true);
        } else if (user_type == (Integer.parseInt("7"))) {
            rbStudent.setChecked(true);
        } else if (user_type == (Integer.parseInt("5"))) {
            rbClient.setChecked(true);
        } else if (user_type == (Integer.parseInt("8"))) {
            rbOwnerAndProfBoth.setChecked(true);
        }
    }


    private void setListeners() {

        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the type code that is sent to the server. The same
                // codes are used by the preselection in initView and by the dialog branches.
                if (checkedId == rbClient.getId()) {
                    check_subtype = false;
                    selected_type = "5";
                } else if (checkedId == rbStudent.getId()) {
                    check_subtype = false;
                    selected_type = "7";
                } else if (checkedId == rbProfessional.getId()) {
                    check_subtype = true;
                    selected_type = "6";
                } else if (checkedId == rbEstOwner.getId()) {
                    check_subtype = true;
                    selected_type = "4";
                } else if (checkedId == rbOwnerAndProfBoth.getId()) {
                    check_subtype = true;
                    selected_type = "8";
                } else {
                    selected_type = "";
                }
            }

        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTypeAndSubtype();
            }
        });

    }


    /**
     * finish is called after super so the activity closes even if the base class handles back
     * differently.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Checks connectivity first, then that a type is chosen, then routes by type. Example: client
     * ("5") outside claim mode sends ("5", "") straight away. Student ("7") in claim mode only
     * shows the claim message, and no request is made. So claim mode can reach the server only
     * through types 4 and 8.
     */
    private void saveTypeAndSubtype() {
        if (Utils.getConnectivityStatus(SwitchUserType.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }
        if (TextUtils.isEmpty(selected_type)) {
            showSneckBar(mainLayout, "Please Select A Type.");
            return;
        }
        if (!check_subtype) {
            if (switch_to_claim_status) {
                showSnackbarLonText(mainLayout, getResources().getString(R.string.claim_salon_msg_student));
            } else {
                // Clears any sub-type left over from an earlier dialog, so a type without
                // sub-types is saved with an empty sub_type.
                select_sub_type = "";
                updateUserTypeAndSubtype(selected_type, "");
            }
        } else if (selected_type.equalsIgnoreCase("6")) {

            if (switch_to_claim_status) {
                showSnackbarLonText(mainLayout, getResources().getString(R.string.claim_salon_msg_student));
                return;
            }

            // The dialog gets the newly selected type but the stored sub-type, so the stored
            // sub-type is preselected only when its code belongs to that type's options. It is not
            // cancelable, so only its buttons close it.
            selectUserCategory = new SelectUserCategory(this, selected_type, user_sub_type);
            selectUserCategory.setCancelable(false);
            selectUserCategory.show();

        } else if (selected_type.equalsIgnoreCase("4")) {

            selectUserCategory = new SelectUserCategory(this, selected_type, user_sub_type);
            selectUserCategory.setCancelable(false);
            selectUserCategory.show();

        } else if (selected_type.equalsIgnoreCase("8")) {

            selectUserCategory = new SelectUserCategory(this, selected_type, user_sub_type);
            selectUserCategory.setCancelable(false);
            selectUserCategory.show();

        }

    }


    /**
     * Shows progress, then posts type and sub_type with the stored "token" and handles the reply
     * asynchronously; Retrofit on Android runs these callbacks on the main thread. On code "200"
     * the local row is updated with the same values that were sent, so the database matches what
     * the server accepted.
     */
    private void updateUserTypeAndSubtype(final String type, final String sub_type) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> mapString = new HashMap<>();
        mapString.put("type", type);
        mapString.put("sub_type", sub_type);

        Call<UserTypeUpdateModel> apiResponseCall = apiInterface.updateUserType(Preference.getInstance(SwitchUserType.this).getString("token"), mapString);
        apiResponseCall.enqueue(new retrofit2.Callback<UserTypeUpdateModel>() {
            @Override
            public void onResponse(Call<UserTypeUpdateModel> call, Response<UserTypeUpdateModel> response) {
                // Progress is hidden before the body is inspected, so it is cleared even when the
                // parsing below throws.
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {

                        DBHelper.getInstance(SwitchUserType.this).updateUserTypeAndSubtype(user_id, type, sub_type);
                        showToast("User Type Updated Successfully");

                        // Manage mode sets "fromprofileupdate" to "1", queues a message-list
                        // refresh only if chat is available for this user, and closes the screen.
                        if (from_manage) {
                            Preference.getInstance(SwitchUserType.this).put("fromprofileupdate", "1");
                            if (AppUsersAuth.getInstance(SwitchUserType.this).isChatFeatureAvailable()) {
                                AppJobManager.getJobManager().addJobInBackground(new FetchMessageListJob(Preference.getInstance(SwitchUserType.this).getString("token")));
                            }
                            finish();
                        } else if (switch_to_claim_status) {
                            Preference.getInstance(SwitchUserType.this).put("fromprofileupdate", "1");
                            // In claim mode the dialog was opened by saveTypeAndSubtype, because
                            // only types 4 and 8 get here, so selectUserCategory is set.
                            selectUserCategory.dismiss();
                            claimSalonConfirmation(salon_id);
                        } else {
                            // First-login mode forwards "show_selpopup" unchanged and closes this
                            // screen, so back does not return to it.
                            Bundle mBundle = new Bundle();
                            mBundle.putString("from", "login");
                            mBundle.putString("show_selpopup", dataforfirstlogin);

                            redirectTo(MyProfileActivity.class, mBundle);
                            finish();
                        }

                    } else if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("207")) {
                        showToast(getString(R.string.session_expire));
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showToast(response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserTypeUpdateModel> call, Throwable t) {
                showProgress(false, "");
                // Network errors and timeouts both show the same snackbar, and nothing is written
                // locally.
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    /**
     * One dialog layout serves types 6, 4 and 8 by relabelling and hiding rbCat1 to rbCat4. rbCat2
     * has two sub options in a separate group inside exp_layout_SubCat2. Codes written to
     * select_sub_type: type 6 gives rbCat1→5 and rbCat2→6; type 4 gives rbCat1→1, rbCat2+Sub1→2,
     * rbCat2+Sub2→3, while rbCat3 only shows a toast; type 8 gives rbCat1→7, rbCat2+Sub1→8,
     * rbCat2+Sub2→9.
     */
    private class SelectUserCategory extends Dialog implements
            android.view.View.OnClickListener {
        private Button btn_save, btn_cancel;
        private Context context;

        private TextView tvTitle, tvUserMainType;
        private RadioButton rbCat1, rbCat2, rbCat3, rbCat4, rbCat2Sub1, rbCat2Sub2;

        private ExpandableLayout exp_layout_SubCat2;

        private RadioGroup rgUserCategory, groupRbCat2Sub1;

        private String currUserType, currUserSubType = "";

        /**
         * CurrUserType is the type just chosen in the activity; CurrUserSubType is the stored
         * sub-type, used only for preselection.
         */
        public SelectUserCategory(Context ctx, String CurrUserType, String CurrUserSubType) {
            super(ctx);
            this.context = ctx;
            this.currUserType = CurrUserType;
            this.currUserSubType = CurrUserSubType;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, which Android requires
            // for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_user_categories);

            tvTitle = findViewById(R.id.tvTitle);
            tvUserMainType = findViewById(R.id.tvUserMainType);
            rbCat1 = findViewById(R.id.rbCat1);
            rbCat2 = findViewById(R.id.rbCat2);
            rbCat3 = findViewById(R.id.rbCat3);
            rbCat4 = findViewById(R.id.rbCat4);
            rbCat2Sub1 = findViewById(R.id.rbCat2Sub1);
            rbCat2Sub2 = findViewById(R.id.rbCat2Sub2);
            exp_layout_SubCat2 = findViewById(R.id.exp_layout_SubCat2);
            rgUserCategory = findViewById(R.id.rgUserCategory);
            groupRbCat2Sub1 = findViewById(R.id.groupRbCat2Sub1);
            btn_save = findViewById(R.id.btn_save);
            btn_cancel = findViewById(R.id.btn_cancel);

            // The cancel button is forced visible so the dialog can always be closed, since it is
            // not cancelable by back or an outside touch.
            btn_cancel.setVisibility(View.VISIBLE);

            if (currUserType.equalsIgnoreCase("6")) {
                tvTitle.setText(getResources().getString(R.string.select_professional_type));
                tvUserMainType.setText(getResources().getString(R.string.beauty_professional));

                rbCat1.setText(getResources().getString(R.string.employee));
                rbCat2.setText(getResources().getString(R.string.renter));
                // Unused buttons get empty text and GONE visibility, so labels from another type
                // cannot show through.
                rbCat3.setText("");
                rbCat4.setText("");

                rbCat1.setVisibility(View.VISIBLE);
                rbCat2.setVisibility(View.VISIBLE);
                rbCat3.setVisibility(View.GONE);
                rbCat4.setVisibility(View.GONE);

                rbCat2Sub1.setText("");
                rbCat2Sub2.setText("");

                rbCat2Sub1.setVisibility(View.GONE);
                rbCat2Sub2.setVisibility(View.GONE);

                // Type 6 has no sub options, so the sub area is collapsed and its buttons hidden.
                exp_layout_SubCat2.collapse();

                // Only stored sub-types 5 and 6 preselect here; any other value leaves both
                // categories unchecked.
                if (currUserSubType.equalsIgnoreCase("5")) {
                    rbCat1.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("6")) {
                    rbCat2.setChecked(true);
                }

            } else if (currUserType.equalsIgnoreCase("4")) {
                tvTitle.setText(getResources().getString(R.string.select_owner_type));
                tvUserMainType.setText(getResources().getString(R.string.beauty_est_owner));

                rbCat1.setText(getResources().getString(R.string.est_owner));
                rbCat2.setText(getResources().getString(R.string.salon_suite_owner));
                rbCat3.setText(getResources().getString(R.string.suite_cop_franchise));
                rbCat4.setText("");

                rbCat1.setVisibility(View.VISIBLE);
                rbCat2.setVisibility(View.VISIBLE);
                rbCat3.setVisibility(View.VISIBLE);
                rbCat4.setVisibility(View.GONE);

                rbCat2Sub1.setText(getResources().getString(R.string.one_person_ot));
                rbCat2Sub2.setText(getResources().getString(R.string.multiple_person_ot));

                rbCat2Sub1.setVisibility(View.VISIBLE);
                rbCat2Sub2.setVisibility(View.VISIBLE);

                // Type 4 keeps the sub area expanded and shows three categories; the sub options
                // are meant only for rbCat2.
                exp_layout_SubCat2.expand();

                // Sub-types 2 and 3 check both rbCat2 and the matching sub option, so the whole
                // stored choice is shown again.
                if (currUserSubType.equalsIgnoreCase("1")) {
                    rbCat1.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("4")) {
                    rbCat3.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("2")) {
                    rbCat2.setChecked(true);
                    rbCat2Sub1.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("3")) {
                    rbCat2.setChecked(true);
                    rbCat2Sub2.setChecked(true);
                }
            } else if (currUserType.equalsIgnoreCase("8")) {
                tvTitle.setText(getResources().getString(R.string.select_owner_type));
                tvUserMainType.setText(getResources().getString(R.string.est_owner_and_prof));

                rbCat1.setText(getResources().getString(R.string.est_owner));
                rbCat2.setText(getResources().getString(R.string.salon_suite_owner));
                rbCat3.setText("");
                rbCat4.setText("");

                rbCat1.setVisibility(View.VISIBLE);
                rbCat2.setVisibility(View.VISIBLE);
                rbCat3.setVisibility(View.GONE);
                rbCat4.setVisibility(View.GONE);

                rbCat2Sub1.setText(getResources().getString(R.string.one_person_ot));
                rbCat2Sub2.setText(getResources().getString(R.string.multiple_person_ot));

                rbCat2Sub1.setVisibility(View.VISIBLE);
                rbCat2Sub2.setVisibility(View.VISIBLE);

                exp_layout_SubCat2.expand();

                if (currUserSubType.equalsIgnoreCase("7")) {
                    rbCat1.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("8")) {
                    rbCat2.setChecked(true);
                    rbCat2Sub1.setChecked(true);
                } else if (currUserSubType.equalsIgnoreCase("9")) {
                    rbCat2.setChecked(true);
                    rbCat2Sub2.setChecked(true);
                }
            }

            // Choosing a category other than rbCat2 clears the sub group, so a stale sub choice
            // cannot be read later.
            rbCat1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupRbCat2Sub1.clearCheck();
                }
            });

            rbCat3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupRbCat2Sub1.clearCheck();
                }
            });

            rbCat4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupRbCat2Sub1.clearCheck();
                }
            });

            // The sub options live in groupRbCat2Sub1, not rgUserCategory, so choosing one checks
            // rbCat2 by hand to keep the two groups consistent.
            rbCat2Sub1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rgUserCategory.check(rbCat2.getId());
                }
            });
            rbCat2Sub2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rgUserCategory.check(rbCat2.getId());
                }
            });

            btn_save.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Cancel drops the sub-type but keeps selected_type, so pressing save in the activity
            // opens the dialog again.
            if (id == R.id.btn_cancel) {
                select_sub_type = "";
                dismiss();

            } else if (id == R.id.btn_save) {
                if (currUserType.equalsIgnoreCase("6")) {

                    // -1 is what RadioGroup returns when nothing in the group is checked.
                    if (rgUserCategory.getCheckedRadioButtonId() == -1) {
                        showToast(getResources().getString(R.string.select_one_type));

                    } else {

                        // Connectivity is checked again because the network can drop while the
                        // dialog is open; on failure the dialog stays open.
                        if (Utils.getConnectivityStatus(SwitchUserType.this) == Utils.TYPE_NOT_CONNECTED) {
                            hideKeyBoard(v);
                            showSneckBar(mainLayout, getString(R.string.no_internet));
                            return;
                        }

                        hideKeyBoard(v);

                        if (rgUserCategory.getCheckedRadioButtonId() == rbCat1.getId()) {
                            select_sub_type = "5";
                        } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat2.getId()) {
                            select_sub_type = "6";
                        }

                        // In claim mode this branch keeps the dialog open and sends nothing.
                        if (switch_to_claim_status) {
                            return;
                        }

                        // The dialog is dismissed before the request is queued; progress and the
                        // result are then shown by the activity.
                        dismiss();
                        updateUserTypeAndSubtype(selected_type, select_sub_type);


                        // "firsttimekey" is written only in first-login mode, as soon as the
                        // request is queued and before any reply arrives.
                        if (!from_manage && !switch_to_claim_status)
                            Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                    }
                } else if (currUserType.equalsIgnoreCase("4")) {

                    if (rgUserCategory.getCheckedRadioButtonId() == -1) {
                        showToast(getResources().getString(R.string.select_one_type));

                    } else {

                        if (Utils.getConnectivityStatus(SwitchUserType.this) == Utils.TYPE_NOT_CONNECTED) {
                            hideKeyBoard(v);
                            showSneckBar(mainLayout, getString(R.string.no_internet));
                            return;
                        }

                        hideKeyBoard(v);

                        // rbCat2 needs a sub option. Example: rbCat2 with rbCat2Sub2 gives "3" and
                        // sends ("4", "3"), while rbCat2 with no sub option only shows a toast.
                        if (rgUserCategory.getCheckedRadioButtonId() == rbCat2.getId()) {
                            if (groupRbCat2Sub1.getCheckedRadioButtonId() == -1) {
                                showToast(getResources().getString(R.string.select_one_sub_type));
                            } else {
                                if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub1.getId()) {
                                    select_sub_type = "2";

                                    // In claim mode sub-type 2 is refused and the dialog stays
                                    // open; sub-types 1 and 3 go on to the request and then to the
                                    // claim confirmation.
                                    if (switch_to_claim_status) {
                                        showToast(getResources().getString(R.string.alert_select_owner_multi));
                                        return;
                                    }

                                    dismiss();
                                    updateUserTypeAndSubtype(selected_type, select_sub_type);

                                    if (!from_manage && !switch_to_claim_status)
                                        Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                                } else if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub2.getId()) {
                                    select_sub_type = "3";

                                    dismiss();
                                    updateUserTypeAndSubtype(selected_type, select_sub_type);

                                    if (!from_manage && !switch_to_claim_status)
                                        Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                                } else {
                                    showToast(getResources().getString(R.string.select_one_sub_type));
                                }
                            }
                        } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat1.getId()) {
                            select_sub_type = "1";

                            dismiss();
                            updateUserTypeAndSubtype(selected_type, select_sub_type);

                            if (!from_manage && !switch_to_claim_status)
                                Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                        } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat3.getId()) {
                            // rbCat3 is shown for type 4 but never sends a request; the dialog
                            // stays open after the toast.
                            showToast("This Platform Is For Salon Owners Only");

                        }
                    }
                } else if (currUserType.equalsIgnoreCase("8")) {

                    if (rgUserCategory.getCheckedRadioButtonId() == -1) {
                        showToast(getResources().getString(R.string.select_one_type));

                    } else {

                        if (Utils.getConnectivityStatus(SwitchUserType.this) == Utils.TYPE_NOT_CONNECTED) {
                            hideKeyBoard(v);
                            showSneckBar(mainLayout, getString(R.string.no_internet));
                            return;
                        }

                        hideKeyBoard(v);

                        // Same rules as type 4 with codes 7, 8 and 9; in claim mode sub-type 8 is
                        // refused.
                        if (rgUserCategory.getCheckedRadioButtonId() == rbCat2.getId()) {
                            if (groupRbCat2Sub1.getCheckedRadioButtonId() == -1) {
                                showToast(getResources().getString(R.string.select_one_sub_type));
                            } else {
                                if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub1.getId()) {
                                    select_sub_type = "8";

                                    if (switch_to_claim_status) {
                                        showToast(getResources().getString(R.string.alert_select_owner_multi));
                                        return;
                                    }

                                    dismiss();
                                    updateUserTypeAndSubtype(selected_type, select_sub_type);

                                    if (!from_manage && !switch_to_claim_status)
                                        Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                                } else if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub2.getId()) {
                                    select_sub_type = "9";

                                    dismiss();
                                    updateUserTypeAndSubtype(selected_type, select_sub_type);

                                    if (!from_manage && !switch_to_claim_status)
                                        Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                                } else {
                                    showToast(getResources().getString(R.string.select_one_sub_type));
                                }
                            }
                        } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat1.getId()) {
                            select_sub_type = "7";

                            dismiss();
                            updateUserTypeAndSubtype(selected_type, select_sub_type);

                            if (!from_manage && !switch_to_claim_status)
                                Preference.getInstance(SwitchUserType.this).put("firsttimekey", "0");

                        }
                    }
                }
            }
        }
    }


    /**
     * Posts salon_id with the stored token. Only code "200" sets RESULT_OK with
     * "go_to_manage_screen" true and closes the screen. Other codes, parse errors and failures
     * only hide progress and leave the screen open.
     */
    private void claimSalon(String businessId) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> mapString = new HashMap<>();
        mapString.put("salon_id", businessId);

        Call<JsonElement> apiResponseCall = apiInterface.claimSalon(Preference.getInstance(SwitchUserType.this).getString("token"), mapString);

        apiResponseCall.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                showProgress(false, "");
                try {
                    // getAsJsonObject and get("code") throw if the body is null, is not an object,
                    // or has no "code"; the catch below absorbs this.
                    String code = response.body().getAsJsonObject().get("code").getAsString();

                    if (code != null && code.equals("200")) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("go_to_manage_screen", true);
                        setResult(Activity.RESULT_OK, mIntent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }


    /**
     * Runs after the type update has already succeeded and two confirmations are shown in a row.
     * Confirming the first opens the second, and confirming the second calls claimSalon. Declining
     * either closes the screen, and the new type stays saved.
     */
    private void claimSalonConfirmation(String salonId) {

        // Both alerts append salon_name on a new line after the resource message.
        AlertDialogFactory.alertBox(this, "", getResources().getString(R.string.claim_business_msg) + "\n" + salon_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AlertDialogFactory.alertBox(SwitchUserType.this, "", getResources().getString(R.string.claim_salon_msg) + "\n" + salon_name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        claimSalon(salonId);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        }, false);


    }

}
