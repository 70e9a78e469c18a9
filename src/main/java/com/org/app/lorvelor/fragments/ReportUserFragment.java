/*
 * Dialog in which the user picks a report reason or types one, then sends it to the server
 * together with userId. Picking the last radio option shows a text card, and the other options
 * hide the card and the keyboard. On submit, onClick checks connectivity and then asks
 * getReportContent for a non-empty reason. reportUser then posts content and user_id with the
 * stored token through Retrofit and closes the dialog only on a success code. userId is kept
 * across recreation through saved state.
 */
package com.org.app.lorvelor.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.org.app.lorvelor.common.Preference;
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

public class ReportUserFragment extends DialogFragment implements View.OnClickListener {

    private RadioGroup radio_group;
    private RadioButton rb_reason1, rb_reason2, rb_reason4, rb_reason5, rb_reason6, rb_reason_other;
    private EditText et_reason;
    private CardView cv_reason;
    private ImageView iv_cancel;
    private Button btn_send;
    /**
     * Sent as user_id; it stays 0 unless newInstance or setUserId supplies a value or saved state
     * restores one.
     */
    private int userId;

    public ReportUserFragment() {
        // Required empty public constructor
    }

    /**
     * The id is kept in a field and carried across recreation through saved instance state.
     */
    public static ReportUserFragment newInstance(int userId) {
        ReportUserFragment fragment = new ReportUserFragment();
        fragment.setUserId(userId);
        return fragment;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current field value when the key is absent.
            userId = savedInstanceState.getInt("user_id", userId);
        }
        // setStyle must be called before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_user, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by this point, so init can look up children. callbacks must come after
        // init because it uses the fields that init assigns.
        init();
        callbacks();
    }

    private void init() {
        radio_group = getView().findViewById(R.id.radio_group);
        rb_reason1 = getView().findViewById(R.id.rb_reason1);
        rb_reason2 = getView().findViewById(R.id.rb_reason2);
        rb_reason4 = getView().findViewById(R.id.rb_reason4);
        rb_reason5 = getView().findViewById(R.id.rb_reason5);
        rb_reason6 = getView().findViewById(R.id.rb_reason6);
        rb_reason_other = getView().findViewById(R.id.rb_reason_other);
        cv_reason = getView().findViewById(R.id.cv_reason);
        et_reason = getView().findViewById(R.id.et_reason);
        btn_send = getView().findViewById(R.id.btnSubmit);
        iv_cancel = getView().findViewById(R.id.iv_cancel);

    }

    private void callbacks() {
        btn_send.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The five preset reasons hide the text card and the keyboard; only the other
                // option shows the card. Typed text stays in the field while the card is hidden,
                // but getReportContent ignores it unless the other option is checked.
                switch (checkedId) {
                    case R.id.rb_reason1:
                    case R.id.rb_reason2:
                    case R.id.rb_reason4:
                    case R.id.rb_reason5:
                    case R.id.rb_reason6:
                        hideKeyBoard(et_reason);
                        cv_reason.setVisibility(View.GONE);
                        break;
                    case R.id.rb_reason_other:
                        cv_reason.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private String getReportContent() {
        String report_content = "";
        // When nothing is checked, the id is -1 and falls to the default case, giving "".
        switch (radio_group.getCheckedRadioButtonId()) {
            case R.id.rb_reason1:
            case R.id.rb_reason2:
            case R.id.rb_reason4:
            case R.id.rb_reason5:
            case R.id.rb_reason6:
                // For a preset option, the reason sent is the button's own label.
                RadioButton rb_reason1 = getView().findViewById(radio_group.getCheckedRadioButtonId());
                report_content = rb_reason1.getText().toString();
                break;
            case R.id.rb_reason_other:
                // Typed text is trimmed, so "  spam  " becomes "spam", and text made only of
                // spaces leaves the result empty.
                if (!TextUtils.isEmpty(et_reason.getText().toString().trim())) {
                    report_content = et_reason.getText().toString().trim();
                }
                break;
            default:
                report_content = "";
                break;
        }

        return report_content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String reason = getReportContent();

                // Connectivity is checked first, so being offline with no reason shows the offline
                // message rather than the reason prompt.
                if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                    showPrompt(getString(R.string.no_internet));
                } else if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.report_user_reason), Toast.LENGTH_SHORT).show();
                } else {
                    reportUser(reason);
                }
                break;

            case R.id.iv_cancel:
                hideKeyBoard(et_reason);
                dismiss();
                break;
        }
    }

    private void reportUser(String reason) {
        hideKeyBoard(et_reason);
        // The loader stays visible until the callback below receives a reply or a failure.
        showLoader();

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        // The reason goes out as content and the id as a decimal string, so 42 is sent as "42".
        map.put("content", reason);
        map.put("user_id", userId + "");

        Call<LoginResponse> call = apiService.reportUser(
                Preference.getInstance(getActivity()).getString("token"), map
        );

        // On Android, Retrofit runs the request off the main thread and delivers these callbacks
        // on the main thread, so they may touch views.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The dialog may be gone before the reply arrives; with no view there is nothing
                // to update, and hideLoader needs a view.
                if (getView() == null) {
                    return;
                }
                hideLoader();

                try {
                    // Only code "200" counts as success and closes the dialog. Otherwise the
                    // server message is shown if present. A null body throws inside the try and a
                    // failure message is shown.
                    if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals("200")) {
                        showPrompt("Report sent successfully");
                        Utils.logMyEvents(getActivity(), "Report_User", null);
                        dismiss();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showPrompt(response.body().getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showPrompt(getString(R.string.try_again));
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network failure only hides the loader; no message is shown and the dialog
                // stays open for another try.
                if (getView() == null) {
                    return;
                }
                hideLoader();
            }
        });
    }

    public void showLoader() {
        // Needs a live view, so it can be called only after onCreateView has returned one.
        getView().findViewById(R.id.pBar).setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        getView().findViewById(R.id.pBar).setVisibility(View.GONE);
    }

    private void showPrompt(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    private void hideKeyBoard(View v) {
        // The keyboard is closed for the window that holds the given view, found through its
        // window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
