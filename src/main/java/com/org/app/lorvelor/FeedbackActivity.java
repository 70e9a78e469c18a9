/*
 * Collects a typed message and a category chosen from a radio group, then posts both with the
 * stored token through the sendFeedBack call. The send menu item and the back-press dialog both
 * lead into sendDataToServer. It checks for a connection and a non-blank message, then disables
 * the send item and calls callWs. The category lives in the type field, set by the radio listener
 * and read only when the request is built. A "200" reply closes the screen, "207" logs the user
 * out, and other replies are shown as a snackbar.
 */
package com.org.app.lorvelor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private RelativeLayout ll1;
    private EditText et;
    /**
     * Held from onCreateOptionsMenu so sendDataToServer can disable it while a request runs and
     * both callbacks can re-enable it. It stays null until the menu has been created.
     */
    private MenuItem menu_action_send;
    /**
     * Category sent as the type parameter: 1 when the checked button's label is exactly
     * "Feedback", 2 for any other checked button. It starts at 1, so an untouched group sends
     * feedback.
     */
    private int type=1;
    private RadioGroup radioGroup;
    private RadioButton radioButton;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inItUI();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utility.resetSearchPreference(this);
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        // Blank or whitespace-only text leaves without asking. Any real text asks whether to
        // submit it. Submit runs the same checks as the send item, so with no connection the
        // dialog closes and the screen stays open. Cancel discards the text and finishes.
        if (et.getText().toString().trim().length() > 0) {
            AlertDialogFactory.alertBox(this, getString(R.string.submit_changes), getString(R.string.submit_changes_msg), getString(R.string.submit), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDataToServer();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        } else {
            super.onBackPressed();
        }
    }

    private void inItUI() {
        radioGroup=findViewById(R.id.radioGroup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        et = (EditText) findViewById(R.id.edit);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString spannableString = new SpannableString(getString(R.string.header_feedback));
        // Applies the bold font to the whole title, from index 0 to its length, before the title
        // is set on the action bar below.
        spannableString.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                // Compares the label with the literal text "Feedback", so the layout's label must
                // read exactly that for type 1 to be chosen.
                if(radioButton.getText().equals("Feedback")){
                    type=1;
                }else{
                    type=2;
                }
            }
        });

        actionBar.setTitle(spannableString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        menu_action_send = menu.findItem(R.id.action_send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the send item is handled here; returning false leaves every other item to the
        // framework.
        if (id == R.id.action_send) {
            sendDataToServer();
            return true;
        }

        return false;
    }

    private void sendDataToServer() {
        // Checks run in order: connectivity first, then a non-blank message. Only when both pass
        // is the send item disabled, so a second tap cannot start another request while this one
        // is pending.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED)
            showSneckBar(ll1, getString(R.string.no_internet));
        else if (TextUtils.isEmpty(et.getText().toString().trim())) {
            showSneckBar(ll1, "Enter Your Message");
        } else {
            hideKeyBoard();
            menu_action_send.setEnabled(false);
            callWs();
        }

    }
    /**
     * API Call
     */
    public void callWs() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        // Sends the raw text, not the trimmed text used for the emptiness check.
        params.put("content",et.getText().toString());
        // Sent as a string, e.g. type 2 becomes "2".
        params.put("type", ""+type);
        Call<LoginResponse> call1 = apiService.sendFeedBack(Preference.getInstance(this).getString("token"), params);
        call1.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // Re-enabled before the body is read, so send stays usable whatever the
                    // response holds.
                    menu_action_send.setEnabled(true);
                    // A missing body or empty code shows a generic retry message. "200" thanks the
                    // user, clears the field and closes the screen; "207" logs out. Any other code
                    // shows the server's message if there is one, and nothing otherwise.
                    if (response.body() == null || TextUtils.isEmpty(response.body().getCode())) {
                        showSneckBar(ll1, getString(R.string.try_again));
                    } else if (response.body().getCode().equals("200")) {
                        showToast(getString(R.string.thanks));
                        et.setText("");
                        Utils.logMyEvents(FeedbackActivity.this,"Give_Us_Feedback",null);
                        finish();
                    } else if (response.body().getCode().equals("207")) {
                        showToast(getString(R.string.session_expire));
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                // On failure no message is shown; only the progress indicator is dismissed and
                // send becomes tappable again.
                menu_action_send.setEnabled(true);
            }
        });
    }
}
