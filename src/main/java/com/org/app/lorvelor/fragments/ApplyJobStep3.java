/*
 * Third page of the job application flow: it collects contact details (cell phone, optional other
 * phone, email, optional other email) and two references, each with a name, relation and phone. On
 * creation it reports its step index to ApplyNowActivity, marks the required section titles with a
 * red asterisk, pre-fills the email from the stored user record in DBHelper and attaches a
 * UsPhoneNumberFormatter to each of the four phone fields. Pressing Next runs the checks in
 * saveStep3, writes the trimmed values into the shared static ApplyNowActivity.jobModel and swaps
 * ApplyJobStep4 into the same container.
 */
package com.org.app.lorvelor.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.app.lorvelor.ApplyNowActivity;
import com.org.app.lorvelor.common.UsPhoneNumberFormatter;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.LoginResponse;
import com.lorvelor.R;

public class ApplyJobStep3 extends BaseFragment {

    private RelativeLayout mainLayout;
    private Button btnNext;
    private TextView tvCellPhone, tvEmail, tvReferences;
    /**
     * Input fields read by saveStep3, which checks them in this order: cell phone, other phone,
     * email, other email, then reference one and reference two.
     */
    private EditText etCellPhone, etOtherPhone, etEmail, etOtherEmail, etName, etRelation1,
            etRelation1Phone, etName2, etRelation2, etRelation2Phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_job_step3, container, false);
        // initView binds every field from the freshly inflated view, so it must run before the
        // view is returned; until then the fields are still null.
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Passes 2 as the step index; steps 4 and 5 pass 3 and 4, so the index is one below the
        // class's step number.
        if (getActivity() != null)
            ((ApplyNowActivity) getActivity()).updateStepsLayout(2);

        mainLayout = view.findViewById(R.id.mainLayout);
        btnNext = view.findViewById(R.id.btnNext);
        tvCellPhone = view.findViewById(R.id.tvCellPhone);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvReferences = view.findViewById(R.id.tvReferences);

        etCellPhone = view.findViewById(R.id.etCellPhone);
        etOtherPhone = view.findViewById(R.id.etOtherPhone);
        etEmail = view.findViewById(R.id.etEmail);
        etOtherEmail = view.findViewById(R.id.etOtherEmail);
        etName = view.findViewById(R.id.etName);
        etRelation1 = view.findViewById(R.id.etRelation1);
        etRelation1Phone = view.findViewById(R.id.etRelation1Phone);
        etName2 = view.findViewById(R.id.etName2);
        etRelation2 = view.findViewById(R.id.etRelation2);
        etRelation2Phone = view.findViewById(R.id.etRelation2Phone);


        // Appends a space and an asterisk, then colors red from the first '*' to the end. For a
        // title of "Cell Phone" the text is "Cell Phone *", which has length 12; indexOf gives 11,
        // so only the asterisk (11..12) turns red. If the resource text already held a '*', the
        // red span would start there instead.
        String sCellPhone = getString(R.string.cell_phone) + " *";
        SpannableString ssCellPhone = new SpannableString(sCellPhone);
        ssCellPhone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                sCellPhone.indexOf("*"), sCellPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCellPhone.setText(ssCellPhone);

        String sEmail = getString(R.string.hint_email) + " *";
        SpannableString ssEmail = new SpannableString(sEmail);
        ssEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                sEmail.indexOf("*"), sEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmail.setText(ssEmail);

        String sReferences = getString(R.string.two_references) + " *";
        SpannableString ssReferences = new SpannableString(sReferences);
        ssReferences.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                sReferences.indexOf("*"), sReferences.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReferences.setText(ssReferences);

        // Both helpers dereference the EditText fields, so they run only after all the
        // findViewById calls above.
        preFillUserData();
        setListeners();
    }

    private void preFillUserData() {
        // Reads the stored user record and copies only its email. The field stays editable, and
        // saveStep3 validates whatever it holds when Next is pressed. The record is used without a
        // null check, so one must be stored before this step opens.
        LoginResponse.Data model = DBHelper.getInstance(getActivity()).getUserInfo();
        etEmail.setText(model.getEmail());
    }

    private void setListeners() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStep3();
            }
        });

        // Each phone field gets its own UsPhoneNumberFormatter bound to that field and registered
        // as a text watcher, so it runs on every edit; the email and name fields get none.
        etCellPhone.addTextChangedListener(new UsPhoneNumberFormatter(etCellPhone));
        etOtherPhone.addTextChangedListener(new UsPhoneNumberFormatter(etOtherPhone));
        etRelation1Phone.addTextChangedListener(new UsPhoneNumberFormatter(etRelation1Phone));
        etRelation2Phone.addTextChangedListener(new UsPhoneNumberFormatter(etRelation2Phone));
    }

    /**
     * Checks run top to bottom and stop at the first failure. Each failure shows one message and
     * returns without touching jobModel or changing fragments, so the user sees the earliest
     * problem.
     */
    private void saveStep3() {
        if (etCellPhone.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_phone_num));
            return;
        }

        // The blank check above trims the text, but the text passed to Utils.isValidPhone here is
        // untrimmed.
        if (!Utils.isValidPhone(etCellPhone.getText().toString())) {
            showSnackbarLonText(mainLayout, "Cell Number Should Be Ten Digits Long");
            return;
        }

        // Other phone is optional and is validated only when non-empty. This emptiness test does
        // not trim, so text made only of spaces is still passed to Utils.isValidPhone.
        if (!etOtherPhone.getText().toString().isEmpty()) {
            if (!Utils.isValidPhone(etOtherPhone.getText().toString())) {
                showSnackbarLonText(mainLayout, "Other Cell Number Should Be Ten Digits Long");
                return;
            }
        }

        if (etEmail.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_email));
            return;
        }

        if (!Utils.isValidEmail(etEmail.getText().toString().trim())) {
            showSneckBar(mainLayout, getString(R.string.alert_valid_email));
            return;
        }

        // Other email is optional as well. A trimmed length of zero skips the check; otherwise the
        // trimmed text must pass Utils.isValidEmail.
        if (etOtherEmail.getText().toString().trim().length() > 0 && !Utils.isValidEmail(etOtherEmail.getText().toString().trim())) {
            showSneckBar(mainLayout, "Enter Valid Other Email");
            return;
        }

        // Both references are required in full: name, relation, and a phone that passes
        // Utils.isValidPhone, checked in that order for reference one and then reference two.
        if (etName.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref1_name));
            return;
        }

        if (etRelation1.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref1_relation));
            return;
        }

        if (etRelation1Phone.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref1_num));
            return;
        }

        if (!Utils.isValidPhone(etRelation1Phone.getText().toString())) {
            showSnackbarLonText(mainLayout, "First Reference Relation Cell Number Should Be Ten Digits Long");
            return;
        }

        if (etName2.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref2_name));
            return;
        }

        if (etRelation2.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref2_relation));
            return;
        }

        if (etRelation2Phone.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_ref2_num));
            return;
        }

        if (!Utils.isValidPhone(etRelation2Phone.getText().toString())) {
            showSnackbarLonText(mainLayout, "Second Reference Relation Cell Number Should Be Ten Digits Long");
            return;
        }

        // Reached only when every check passed. All values are trimmed before storing, and
        // optional fields left blank are stored as empty strings. jobModel is a static field on
        // ApplyNowActivity, so the later step fragments write into the same object.
        ApplyNowActivity.jobModel.setPhone(etCellPhone.getText().toString().trim());
        ApplyNowActivity.jobModel.setOtherPhone(etOtherPhone.getText().toString().trim());
        ApplyNowActivity.jobModel.setEmail(etEmail.getText().toString().trim());
        ApplyNowActivity.jobModel.setOtherEmail(etOtherEmail.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef1_name(etName.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef1_relation(etRelation1.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef1_phone(etRelation1Phone.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef2_name(etName2.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef2_relation(etRelation2.getText().toString().trim());
        ApplyNowActivity.jobModel.setRef2_phone(etRelation2Phone.getText().toString().trim());

        // replace swaps this fragment out of flJobApplySteps for step 4. If the fragment is
        // detached, getActivity() returns null and no navigation happens, even though jobModel was
        // already updated above.
        ApplyJobStep4 mStep4 = new ApplyJobStep4();
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flJobApplySteps, mStep4).commit();
    }
}
