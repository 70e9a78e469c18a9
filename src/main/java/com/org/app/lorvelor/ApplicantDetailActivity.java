/*
 * Shows one job applicant's details, fetched from the server by the applicant id passed in the
 * launching intent. onCreate reads the id, then initView binds the views, hides the detail
 * sections and, when a connection is available, calls callDetailApi. On a "200" reply the callback
 * stores the resume path prefix and the applicant record in fields, then createViewAndAddData
 * inflates one tagged row per field and setDataInView fills each row according to its tag. Those
 * two fields are shared state, so they must be assigned before any row is built; a "207" reply
 * logs the user out instead.
 */
package com.org.app.lorvelor;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.model.JobApplicantDetailsResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicantDetailActivity extends BaseActivity {
    /**
     * Prefix joined in front of the resume file name; stays empty unless the detail response
     * supplies a path, and it is read when the resume click handler is set up.
     */
    private String RESUME_FILE_PATH = "";
    private RelativeLayout mainLayout;
    private Toolbar toolbar;
    private LinearLayout main_content, ref_content, social_content, work_content;
    private LinearLayout llRefLayout, llSocialLayout, llWorkLayout, llResumeLayout;
    private RelativeLayout rlApplicantData;
    private ImageView ivViewResume;

    /**
     * Null until a successful response arrives; both view-building methods dereference it, so they
     * are only reached from the response callback after this is assigned.
     */
    private JobApplicantDetailsResponse.Datum datum = null;
    /**
     * Sent to the server as the "id" parameter; stays 0 when the intent carries no extras.
     */
    private Integer jobApplicantId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView may start the request that sends
        // jobApplicantId.
        getDataFromIntent();
        initView();
        // The toolbar field is only assigned inside initView, so the listener can only be attached
        // after that call.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });
        // Records that this screen was opened, with no extra parameters.
        Utils.logMyEvents(ApplicantDetailActivity.this,
                "Applicant_Detail",
                null);
    }

    @Override
    public void onBackPressed() {
        // Simply closes this screen; the toolbar's back arrow routes here as well.
        finish();
    }

    private void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra requests id 0.
            jobApplicantId = getIntent().getExtras().getInt("applicant_job_id");
        }
    }

    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        // After setSupportActionBar the support action bar is this toolbar, which is why the
        // following getSupportActionBar result is used without a null check.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Applicant Detail");
        // The span covers the whole title, from 0 to its length, so every character uses the bold
        // font.
        s.setSpan(new TypefaceSpan(ApplicantDetailActivity.this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        main_content = (LinearLayout) findViewById(R.id.main_content);
        rlApplicantData = (RelativeLayout) findViewById(R.id.rlApplicantData);
        // Every detail section starts hidden and is only revealed by createViewAndAddData once
        // data has arrived, so a failed or empty response leaves a blank screen.
        rlApplicantData.setVisibility(View.GONE);
        llRefLayout = (LinearLayout) findViewById(R.id.llRefLayout);
        llRefLayout.setVisibility(View.GONE);
        ref_content = (LinearLayout) findViewById(R.id.ref_content);
        llSocialLayout = (LinearLayout) findViewById(R.id.llSocialLayout);
        llSocialLayout.setVisibility(View.GONE);
        social_content = (LinearLayout) findViewById(R.id.social_content);
        llWorkLayout = (LinearLayout) findViewById(R.id.llWorkLayout);
        llWorkLayout.setVisibility(View.GONE);
        work_content = (LinearLayout) findViewById(R.id.work_content);
        llResumeLayout = (LinearLayout) findViewById(R.id.llResumeLayout);
        // Unlike the other sections, the resume section's visibility is not set here; the code
        // below only ever sets it to VISIBLE, and only when a resume file name is present.
        ivViewResume = (ImageView) findViewById(R.id.ivViewResume);

        // With no connection only a snackbar is shown and no request is made; nothing in this
        // screen retries later.
        int status = Utils.getConnectivityStatus(this);
        if (status == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
        } else {
            callDetailApi();
        }
    }

    /**
     * Builds the detail list from datum, so it must only run after datum is set. Rows are added to
     * main_content in the order written, which is also their display order. Nothing removes views
     * that are already there, so calling this twice would duplicate every row. The last four
     * sections (references, social tags, work history and resume) appear only when their data is
     * non-empty.
     */
    private void createViewAndAddData() {
        rlApplicantData.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Salon
        View vSalon = inflater.inflate(R.layout.item_applicant_detail, null);
        // The tag is set before setDataInView because that method picks the title and value only
        // by comparing this tag string.
        vSalon.setTag("salon");
        main_content.addView(vSalon);
        setDataInView(vSalon);

        // AD Detail
        View vAdDetail = inflater.inflate(R.layout.item_applicant_detail, null);
        vAdDetail.setTag("ad_detail");
        main_content.addView(vAdDetail);
        setDataInView(vAdDetail);

        // User Name
        View vUserName = inflater.inflate(R.layout.item_applicant_detail, null);
        vUserName.setTag("user_name");
        main_content.addView(vUserName);
        setDataInView(vUserName);

        // Licensed Professional
        View vLicensedProfessional = inflater.inflate(R.layout.item_applicant_detail, null);
        vLicensedProfessional.setTag("lic_prof");
        main_content.addView(vLicensedProfessional);
        setDataInView(vLicensedProfessional);

        // Profession
        View vProfession = inflater.inflate(R.layout.item_applicant_detail, null);
        vProfession.setTag("prof");
        main_content.addView(vProfession);
        setDataInView(vProfession);

        // Availability
        View vAvailability = inflater.inflate(R.layout.item_applicant_detail, null);
        vAvailability.setTag("availability");
        main_content.addView(vAvailability);
        setDataInView(vAvailability);

        // Phone
        View vPhone = inflater.inflate(R.layout.item_applicant_detail, null);
        vPhone.setTag("phone");
        main_content.addView(vPhone);
        setDataInView(vPhone);

        // Other Phone
        View vOtherPhone = inflater.inflate(R.layout.item_applicant_detail, null);
        vOtherPhone.setTag("other_phone");
        main_content.addView(vOtherPhone);
        setDataInView(vOtherPhone);

        // Email
        View vEmail = inflater.inflate(R.layout.item_applicant_detail, null);
        vEmail.setTag("email");
        main_content.addView(vEmail);
        setDataInView(vEmail);

        // Other Email
        View vOtherEmail = inflater.inflate(R.layout.item_applicant_detail, null);
        vOtherEmail.setTag("other_email");
        main_content.addView(vOtherEmail);
        setDataInView(vOtherEmail);

        // Education
        View vEducation = inflater.inflate(R.layout.item_applicant_detail, null);
        vEducation.setTag("education");
        main_content.addView(vEducation);
        setDataInView(vEducation);

        // Training
        View vTraining = inflater.inflate(R.layout.item_applicant_detail, null);
        vTraining.setTag("training");
        main_content.addView(vTraining);
        setDataInView(vTraining);

        // Street
        View vAddress = inflater.inflate(R.layout.item_applicant_detail, null);
        vAddress.setTag("street");
        main_content.addView(vAddress);
        setDataInView(vAddress);

        // City
        View vCity = inflater.inflate(R.layout.item_applicant_detail, null);
        vCity.setTag("city");
        main_content.addView(vCity);
        setDataInView(vCity);

        // State
        View vState = inflater.inflate(R.layout.item_applicant_detail, null);
        vState.setTag("state");
        main_content.addView(vState);
        setDataInView(vState);

        // Country
        View vCountry = inflater.inflate(R.layout.item_applicant_detail, null);
        vCountry.setTag("country");
        main_content.addView(vCountry);
        setDataInView(vCountry);

        // Zipcode
        View vZipcode = inflater.inflate(R.layout.item_applicant_detail, null);
        vZipcode.setTag("zip_code");
        main_content.addView(vZipcode);
        setDataInView(vZipcode);

        // Certification
        View vCertification = inflater.inflate(R.layout.item_applicant_detail, null);
        vCertification.setTag("cert");
        main_content.addView(vCertification);
        setDataInView(vCertification);

        // Applied On
        View vAppliedOn = inflater.inflate(R.layout.item_applicant_detail, null);
        vAppliedOn.setTag("applied_on");
        main_content.addView(vAppliedOn);
        setDataInView(vAppliedOn);

        // Bio
        View vBio = inflater.inflate(R.layout.item_applicant_detail, null);
        vBio.setTag("bio");
        main_content.addView(vBio);
        setDataInView(vBio);

        // Business Hour
        View vBusinessHours = inflater.inflate(R.layout.item_applicant_detail, null);
        vBusinessHours.setTag("business_hours");
        main_content.addView(vBusinessHours);
        setDataInView(vBusinessHours);

        // References
        if (datum.getReferences() != null && datum.getReferences().size() > 0) {
            llRefLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < datum.getReferences().size(); i++) {
                View vRef = inflater.inflate(R.layout.item_applicant_detail_more, null);
                ref_content.addView(vRef);
                TextView dataView1 = (TextView) vRef.findViewById(R.id.tvData1);
                TextView dataView2 = (TextView) vRef.findViewById(R.id.tvData2);
                TextView dataView3 = (TextView) vRef.findViewById(R.id.tvData3);

                dataView1.setText("Name: " + datum.getReferences().get(i).getFirstName());
                dataView2.setText("Relation: " + datum.getReferences().get(i).getRelation());
                dataView3.setText("Phone: " + datum.getReferences().get(i).getPhone());

                dataView1.setVisibility(View.VISIBLE);
                dataView2.setVisibility(View.VISIBLE);
                dataView3.setVisibility(View.VISIBLE);
            }
        }

        // Social Tags
        if (datum.getSocialTags() != null && datum.getSocialTags().size() > 0) {
            llSocialLayout.setVisibility(View.VISIBLE);
            View vSocial = inflater.inflate(R.layout.item_applicant_detail_more, null);
            social_content.addView(vSocial);
            TextView dataView1 = (TextView) vSocial.findViewById(R.id.tvData1);
            TextView dataView2 = (TextView) vSocial.findViewById(R.id.tvData2);
            TextView dataView3 = (TextView) vSocial.findViewById(R.id.tvData3);
            TextView dataView4 = (TextView) vSocial.findViewById(R.id.tvData4);

            // Slot i receives entry i as "network: tag"; for example two tags fill tvData1 and
            // tvData2, and the other slots keep the visibility the layout gives them.
            for (int i = 0; i < datum.getSocialTags().size(); i++) {
                if (i == 0) {
                    dataView1.setText(datum.getSocialTags().get(i).getSocialNetwork() + ": " + datum.getSocialTags().get(i).getSocialNetworkTag());
                    dataView1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    dataView2.setText(datum.getSocialTags().get(i).getSocialNetwork() + ": " + datum.getSocialTags().get(i).getSocialNetworkTag());
                    dataView2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    dataView3.setText(datum.getSocialTags().get(i).getSocialNetwork() + ": " + datum.getSocialTags().get(i).getSocialNetworkTag());
                    dataView3.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    dataView4.setText(datum.getSocialTags().get(i).getSocialNetwork() + ": " + datum.getSocialTags().get(i).getSocialNetworkTag());
                    dataView4.setVisibility(View.VISIBLE);
                }
            }
        }

        // Work Histories
        if (datum.getWorkHistory() != null && datum.getWorkHistory().size() > 0) {
            llWorkLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < datum.getWorkHistory().size(); i++) {
                View vWorkHistory = inflater.inflate(R.layout.item_applicant_detail_more, null);
                work_content.addView(vWorkHistory);

                TextView dataView1 = (TextView) vWorkHistory.findViewById(R.id.tvData1);
                TextView dataView2 = (TextView) vWorkHistory.findViewById(R.id.tvData2);
                TextView dataView3 = (TextView) vWorkHistory.findViewById(R.id.tvData3);
                TextView dataView4 = (TextView) vWorkHistory.findViewById(R.id.tvData4);
                TextView dataView5 = (TextView) vWorkHistory.findViewById(R.id.tvData5);

                dataView1.setText("Company: " + datum.getWorkHistory().get(i).getCompany());
                dataView2.setText("Position: " + datum.getWorkHistory().get(i).getPosition());
                dataView3.setText("Start Date: " + Utils.convertServerDateOnlyToUserTimeZone(datum.getWorkHistory().get(i).getStartDate()));
                dataView4.setText("End Date: " + Utils.convertServerDateOnlyToUserTimeZone(datum.getWorkHistory().get(i).getEndDate()));
                dataView5.setText("Reason For Leaving: " + datum.getWorkHistory().get(i).getReasonForLeaving());

                dataView1.setVisibility(View.VISIBLE);
                dataView2.setVisibility(View.VISIBLE);
                dataView3.setVisibility(View.VISIBLE);
                dataView4.setVisibility(View.VISIBLE);
                dataView5.setVisibility(View.VISIBLE);

            }
        }

        // Resume File
        if (datum.getResumeFile() != null && !datum.getResumeFile().isEmpty()) {
            llResumeLayout.setVisibility(View.VISIBLE);
            // Built by plain concatenation, for example prefix "files/" and name "cv.pdf" give
            // "files/cv.pdf"; the value is fixed here, so a later change to RESUME_FILE_PATH does
            // not affect it.
            String resume_url = RESUME_FILE_PATH + datum.getResumeFile();
            ivViewResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("title", "Resume File");
                    b.putString("content", resume_url);
                    // Hands the built URL to the PDF screen as "content", with "title" as its
                    // heading.
                    redirectTo(ShowPDFActivity.class, b);
                }
            });
        }
    }

    /**
     * Fills a row inflated from item_applicant_detail, choosing title and value by the view's tag
     * string. The tag must be non-null, and a tag that matches no branch leaves the row as
     * inflated. Values are read straight from datum, and most are passed to setText without any
     * null handling.
     */
    private void setDataInView(View view) {
        if (view.getTag().equals("salon")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("SALON");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getSalon().getTitle());
        } else if (view.getTag().equals("ad_detail")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("AD DETAIL");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getJobTitle());
        } else if (view.getTag().equals("user_name")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("USER NAME");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getUser().getUserName());
        } else if (view.getTag().equals("lic_prof")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Licensed Professional");
            tvTitle.setAllCaps(true);
            // Only the value 1 shows "Yes"; 0 or any other number shows "No".
            if (datum.getLicensedProfessional() == 1) {
                tvData.setText("Yes");
            } else {
                tvData.setText("No");
            }
        } else if (view.getTag().equals("prof")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Profession");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getProfession());
        } else if (view.getTag().equals("availability")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Availablity");
            tvTitle.setAllCaps(true);
            // Availability arrives as a code string: "1" is part time, "2" is full time, and "1,2"
            // or "2,1" mean both. Any other value, such as "", leaves the data text as it was
            // inflated.
            if (datum.getAvailablity().equals("1")) {
                tvData.setText("Part Time (PT)");
            } else if (datum.getAvailablity().equals("2")) {
                tvData.setText("Full Time (FT)");
            } else if (datum.getAvailablity().equals("1,2")) {
                tvData.setText("Part Time (PT) and Full Time (FT)");
            } else if (datum.getAvailablity().equals("2,1")) {
                tvData.setText("Part Time (PT) and Full Time (FT)");
            }
        } else if (view.getTag().equals("phone")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Phone");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getPhone());
        } else if (view.getTag().equals("other_phone")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Other Phone");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getOtherPhone());
        } else if (view.getTag().equals("email")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Email");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getEmail());
        } else if (view.getTag().equals("other_email")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Other Email");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getOtherEmail());
        } else if (view.getTag().equals("education")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Education");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getEducation());
        } else if (view.getTag().equals("training")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Training");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getTraining());
        } else if (view.getTag().equals("street")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Address");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getStreet());
        } else if (view.getTag().equals("city")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("City");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getCity());
        } else if (view.getTag().equals("state")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("State");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getState());
        } else if (view.getTag().equals("country")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Country");
            tvTitle.setAllCaps(true);
            // Null or empty country is shown as an empty string; it is the only single-value field
            // checked this way here.
            if (datum.getCountry() != null && !datum.getCountry().isEmpty()) {
                tvData.setText(datum.getCountry());
            } else {
                tvData.setText("");
            }

        } else if (view.getTag().equals("zip_code")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Zipcode");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getZipcode());
        } else if (view.getTag().equals("cert")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Certification");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getCertification());
        } else if (view.getTag().equals("applied_on")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Applied On");
            tvTitle.setAllCaps(true);
            // The created timestamp is converted to the user's time zone before display.
            tvData.setText(Utils.convertServerDateToUserTimeZone(datum.getCreated()));
        } else if (view.getTag().equals("bio")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Bio");
            tvTitle.setAllCaps(true);
            tvData.setText(datum.getBio());
        } else if (view.getTag().equals("business_hours")) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvData = (TextView) view.findViewById(R.id.tvData);
            tvTitle.setText("Business Hours");
            tvTitle.setAllCaps(true);
            // Collects one "day: hours" line per entry whose isAvailable is 1; for example Mon 9-5
            // available and Tue unavailable give "Mon: 9-5 \n". A null or empty list leaves the
            // text "".
            String str = "";
            if (datum.getHours() != null && datum.getHours().size() > 0) {
                for (int i = 0; i < datum.getHours().size(); i++) {
                    if (datum.getHours().get(i).getIsAvailable() == 1) {
                        str = str + datum.getHours().get(i).getDay() + ": " + datum.getHours().get(i).getHours() + " \n";
                    }
                }
            }
            tvData.setText(str);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout used for this screen; the view ids looked up in initView are expected to be in
        // it.
        return R.layout.activity_applicant_detail;
    }

    /**
     * Shows a progress dialog, then queues an asynchronous detail request carrying the stored
     * "token" preference and a one-entry map {"id": jobApplicantId}. The callback hides the
     * progress in both outcomes.
     */
    private void callDetailApi() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiinterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(jobApplicantId));
        Call<JobApplicantDetailsResponse> jobApplicantDetailsResponseCall = apiinterface.getJobApplicantDetails(Preference.getInstance(ApplicantDetailActivity.this).getString("token"), params);
        jobApplicantDetailsResponseCall.enqueue(new Callback<JobApplicantDetailsResponse>() {
            @Override
            public void onResponse(Call<JobApplicantDetailsResponse> call, Response<JobApplicantDetailsResponse> response) {
                // The progress is hidden before the body is inspected, so it closes for every
                // response code.
                showProgress(false, "");
                // Only a non-null body whose code string equals "200" counts as success; the code
                // is checked for emptiness before it is compared.
                if (response.body() != null && !TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                    // A null path keeps the previous value, which is the empty string on first
                    // load.
                    if (response.body().getResumeFilePath() != null) {
                        RESUME_FILE_PATH = response.body().getResumeFilePath();
                    }
                    // A success reply without data draws nothing, and the sections hidden in
                    // initView stay hidden.
                    if (response.body().getData() != null) {
                        datum = response.body().getData();
                        createViewAndAddData();
                    }
                } else if (response.body() != null && "207".equals(response.body().getCode())) {
                    logoutUser();
                } else {
                    // Any other reply shows the server's message when one is present; otherwise it
                    // fails silently.
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JobApplicantDetailsResponse> call, Throwable t) {
                showProgress(false, "");
                // Any transport failure, not only a timeout, shows this same fixed message.
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

}
