/*
 * Fourth page of the job application: it collects highest education, training, certifications and
 * four social profile links. It reports step index 3 to ApplyNowActivity, shows the education hint
 * with a red asterisk, and moves that hint between the field and its TextInputLayout label as
 * focus and content change. On Next, saveStep4 requires only the education field, copies all seven
 * trimmed values into ApplyNowActivity.jobModel and replaces itself with ApplyJobStep5.
 */
package com.org.app.lorvelor.fragments;

import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.material.textfield.TextInputLayout;
import com.org.app.lorvelor.ApplyNowActivity;
import com.lorvelor.R;

public class ApplyJobStep4 extends BaseFragment {

    private RelativeLayout mainLayout;
    private TextView tvSocialTags;
    private EditText etInstagram, etFb, etLinkedin, etOther, etCert, etTraining, etHighEdu;
    private TextInputLayout layout_high_edu;
    private Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_job_step4, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (getActivity() != null)
            ((ApplyNowActivity) getActivity()).updateStepsLayout(3);

        mainLayout = view.findViewById(R.id.mainLayout);
        tvSocialTags = view.findViewById(R.id.tvSocialTags);

        etHighEdu = view.findViewById(R.id.etHighEdu);
        etTraining = view.findViewById(R.id.etTraining);
        etCert = view.findViewById(R.id.etCert);
        etInstagram = view.findViewById(R.id.etInstagram);
        etFb = view.findViewById(R.id.etFb);
        etLinkedin = view.findViewById(R.id.etLinkedin);
        etOther = view.findViewById(R.id.etOther);
        btnNext = view.findViewById(R.id.btnNext);
        layout_high_edu = view.findViewById(R.id.layout_high_edu);

        // Unlike step 3, no asterisk is appended here; the span starts at the first '*' already
        // present in the high_edu_done resource. The text must therefore contain one, because
        // indexOf would return -1 and setSpan rejects a negative start. The SpannableString is
        // final so the focus listener can reuse the same styled hint.
        final String sHighEduDone = getString(R.string.high_edu_done);
        final SpannableString ssHighEduDone = new SpannableString(sHighEduDone);
        ssHighEduDone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                sHighEduDone.indexOf("*"), sHighEduDone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etHighEdu.setHint(ssHighEduDone);

        // Move the hint between the field and its floating label depending on focus and content
        etHighEdu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // There are three cases. Empty and focused puts the hint on the TextInputLayout
                // label and clears the field's own hint. Empty and unfocused moves it back after a
                // delay. Non-empty keeps it on the label in both focus states, so the hint and the
                // typed text are never shown in the field together.
                if (etHighEdu.getText().toString().isEmpty()) {
                    if (hasFocus) {
                        etHighEdu.setHint(null);
                        layout_high_edu.setHint(ssHighEduDone);
                    } else {
                        // The swap back runs 200 ms later on a Handler bound to the current
                        // thread's looper, which is the UI thread because focus callbacks run
                        // there. The field's text is not checked again when the Runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etHighEdu.setHint(ssHighEduDone);
                                layout_high_edu.setHint(null);
                            }
                        }, 200);
                    }
                } else {
                    etHighEdu.setHint(null);
                    layout_high_edu.setHint(ssHighEduDone);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStep4();
            }
        });
    }

    private void saveStep4() {
        // Only the highest-education field is required. Training, certifications and the four
        // profile links may be blank and are stored as empty strings.
        if (etHighEdu.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getString(R.string.please_enter_high_edu));
            return;
        }
        ApplyNowActivity.jobModel.setHigh_edu_done(etHighEdu.getText().toString().trim());
        ApplyNowActivity.jobModel.setTraining(etTraining.getText().toString().trim());
        ApplyNowActivity.jobModel.setCertifications(etCert.getText().toString().trim());
        ApplyNowActivity.jobModel.setInstagram(etInstagram.getText().toString().trim());
        ApplyNowActivity.jobModel.setFacebook(etFb.getText().toString().trim());
        ApplyNowActivity.jobModel.setLinkedin(etLinkedin.getText().toString().trim());
        ApplyNowActivity.jobModel.setOtherUrl(etOther.getText().toString().trim());

        // As in step 3, a detached fragment (null getActivity()) skips navigation after jobModel
        // has already been written.
        ApplyJobStep5 mStep5 = new ApplyJobStep5();
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flJobApplySteps, mStep5).commit();
    }
}
