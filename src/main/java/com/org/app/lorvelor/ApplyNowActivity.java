/*
 * Hosts a six-step job application flow: onCreate builds a fresh static ApplyJobModel, reads the
 * salon id and the JSON job-post list from the launching Intent into it and into ads, then places
 * ApplyJobStep1 in the flJobApplySteps container. A horizontal row of six step indicators is built
 * once in initView, and updateStepsLayout later repaints it for the current step. Because jobModel
 * is static, it is reached through the class rather than an instance and is replaced each time the
 * activity is created. Activity results are passed on to ApplyJobStep6 only while it is the
 * fragment in the container.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.fragments.ApplyJobStep1;
import com.org.app.lorvelor.fragments.ApplyJobStep6;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.ApplyJobModel;
import com.lorvelor.R;

import java.lang.reflect.Type;
import java.util.List;

public class ApplyNowActivity extends BaseActivity {

    private Toolbar toolbar;

    private LinearLayout llStepsLayout;

    public static int CURR_JOB_POS_LIST_SIZE;
    private FrameLayout flJobApplySteps;
    private RelativeLayout mainLayout;
    private String salon_id = "", job_posts = "";
    private List<AdBean> ads;

    Integer user_id = 0;
    /**
     * Static, so it outlives this instance; onCreate replaces it before getDataFromIntent writes
     * the salon id into it.
     */
    public static ApplyJobModel jobModel;

    @Override
    protected int getLayoutResourceId() {

        return R.layout.activity_apply_now;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before getDataFromIntent, which calls setSalon_id on this model.
        jobModel = new ApplyJobModel();
        try{
            // Any failure in the stored-user lookup, such as no user row being returned, falls
            // back to id 0.
            user_id = DBHelper.getInstance(ApplyNowActivity.this).getUserInfo().getId();
        }catch (Exception e){
            user_id = 0;
        }

        getDataFromIntent();

        initView();

        // The first step starts the flow; it matches step 1 being highlighted by addStepsToLayout.
        getSupportFragmentManager().beginTransaction().replace(R.id.flJobApplySteps, new ApplyJobStep1()).commit();

        Utils.logMyEvents(ApplyNowActivity.this, "Apply_Job", null);
    }

    private void initView(){

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString ss = new SpannableString("Apply Now");
        ss.setSpan(new TypefaceSpan(ApplyNowActivity.this, "Ubuntu-Bold.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(ss);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving so it does not stay open over the
                // previous screen.
                hideKeyBoard();
                ApplyNowActivity.this.onBackPressed();
            }
        });

        flJobApplySteps = (FrameLayout) findViewById(R.id.flJobApplySteps);


        llStepsLayout = (LinearLayout) findViewById(R.id.llStepsLayout);
        addStepsToLayout();
    }

    /*
     * getting the data which is transfer from intent
     */
    private void getDataFromIntent()
    {
        try {


            if (getIntent() != null && getIntent().getExtras() != null)
            {

                // getString returns null when the extra is absent, so salon_id can be null here
                // and is passed to the model as is.
                salon_id = getIntent().getExtras().getString("salon_id");
                job_posts = getIntent().getExtras().getString("job_posts");
                Log.e("salon id : ", salon_id + " , jobs :"+ job_posts);


                // With a missing or empty list, ads stays null and getAds returns null.
                if (job_posts != null && !job_posts.isEmpty())
                {


                    /**----Parse the job posts JSON into a list----**/
                    Type listType = new TypeToken<List<AdBean>>() {
                    }.getType();
                    ads = new Gson().fromJson(job_posts, listType);

                }
                jobModel.setSalon_id(salon_id);
            }
        }catch (Exception e){
            // Any exception, including malformed job-post JSON, resets the salon id to empty; ads
            // stays as it was before the parse.
            salon_id = "";
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes at once, so any fragment back stack in the container is not popped first.
        finish();
    }

    public List<AdBean> getAds(){
        return ads;
    }

    private void addStepsToLayout(){
        // A weight sum of 6 with each child at width 0 and weight 1 gives each step exactly one
        // sixth of the row.
        llStepsLayout.setWeightSum(6);
        llStepsLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        for(int i=0; i<6; i++) {

            // Inflated with no parent, so the layout params set on the next line are the ones
            // used.
            View viewStep = inflater.inflate(R.layout.item_apply_now_steps, null);

            viewStep.setLayoutParams(layoutParams);
            // The tag 0 to 5 is how updateStepsLayout finds each indicator again with
            // findViewWithTag.
            viewStep.setTag(i);
            RelativeLayout numLayout = (RelativeLayout) viewStep.findViewById(R.id.numLayout);
            numLayout.setVisibility(View.VISIBLE);

            TextView tvStepNum = (TextView) viewStep.findViewById(R.id.tvStepNumber);
            tvStepNum.setText("" + (i+1));

            // Only the first step starts in the highlight color, since step 1 is shown first.
            if(i == 0)
                tvStepNum.setTextColor(getResources().getColor(R.color.iconColor));
            else
                tvStepNum.setTextColor(getResources().getColor(R.color.colorTextview));

            llStepsLayout.addView(viewStep);
        }
    }

    /**
     * Takes a zero-based step index and relies on the tags set in addStepsToLayout. For pos 2,
     * steps 0 and 1 show a tick, step 2 shows its number in the highlight color, and steps 3 to 5
     * show numbers in the normal color. Any pos of 6 or more ticks all six.
     */
    public void updateStepsLayout(int pos){

        for(int i=0; i<6; i++) {

            if(i < pos) {  // Show Tick (gone step nums)

                View viewStep = llStepsLayout.findViewWithTag(i);

                RelativeLayout numLayout = (RelativeLayout) viewStep.findViewById(R.id.numLayout);
                numLayout.setVisibility(View.GONE);

                RelativeLayout tickLayout = (RelativeLayout) viewStep.findViewById(R.id.tickLayout);
                tickLayout.setVisibility(View.VISIBLE);
            }
            else if(i == pos){  // Show Step Num

                View viewStep = llStepsLayout.findViewWithTag(i);

                RelativeLayout numLayout = (RelativeLayout) viewStep.findViewById(R.id.numLayout);
                numLayout.setVisibility(View.VISIBLE);

                RelativeLayout tickLayout = (RelativeLayout) viewStep.findViewById(R.id.tickLayout);
                tickLayout.setVisibility(View.GONE);

                TextView tvStepNum = (TextView) viewStep.findViewById(R.id.tvStepNumber);
                tvStepNum.setTextColor(getResources().getColor(R.color.iconColor));
            }
            else {  // Show Step Num

                View viewStep = llStepsLayout.findViewWithTag(i);

                RelativeLayout numLayout = (RelativeLayout) viewStep.findViewById(R.id.numLayout);
                numLayout.setVisibility(View.VISIBLE);

                RelativeLayout tickLayout = (RelativeLayout) viewStep.findViewById(R.id.tickLayout);
                tickLayout.setVisibility(View.GONE);

                TextView tvStepNum = (TextView) viewStep.findViewById(R.id.tvStepNumber);
                tvStepNum.setTextColor(getResources().getColor(R.color.colorTextview));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.flJobApplySteps);
        // Forwards the result only while ApplyJobStep6 occupies the container; results arriving
        // during other steps are not passed on.
        if (currentFragment instanceof ApplyJobStep6) {
            ((ApplyJobStep6)getSupportFragmentManager().findFragmentById(R.id.flJobApplySteps))
                    .onActivityResult(requestCode, resultCode, data);
        }
    }
}
